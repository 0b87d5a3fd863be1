/*
 * Renders one download as a status-bar notification keyed by the task id. The constructor prepares
 * a single NotificationCompat builder that opens the main screen on tap. show then maps each
 * FileDownloader status to a localized text and either posts the builder with updated progress or
 * cancels the notification. Pending, started and progress keep it visible, while completed,
 * paused, error, retry and warn remove it.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.utils.Utils;

/**
 * @Description: 通知栏列表项
 */
public class NotificationItem extends BaseNotificationItem {

    private final NotificationCompat.Builder builder;

    public NotificationItem(int id, String title, String desc, String channelId) {
        super(id, title, desc);
        // A launcher-style intent for MainActivity, so tapping the notification brings up the
        // app's main screen.
        Intent intent = Intent.makeMainActivity(new ComponentName(AppApplication.getInstance(), MainActivity.class));
        PendingIntent pendingIntent = Utils.getPendingIntent(AppApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O a notification needs a channel, so the id goes to the builder; older
        // versions have no channels and get lights plus minimum priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channelId);
        }else {
            this.builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MIN);
        }
        this.builder
                .setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification_small);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        String desc = "";
        switch (status) {
            case FileDownloadStatus.pending:
                // 等待
                desc = ResourcesUtils.getString(R.string.et_pending);
                // The bar is indeterminate for pending and started, whatever the byte counts are.
                builder.setProgress(getTotal(), getSofar(), true);
                invalidateNotification(desc);
                break;
            case FileDownloadStatus.progress:
                // 下载中
                desc = ResourcesUtils.getString(R.string.et_downloading);
                // The bar is determinate only when the size is known: total 1000 and sofar 250
                // shows a quarter-filled bar, while a total of 0 or -1 switches to an
                // indeterminate bar.
                builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
                invalidateNotification(desc);
                break;
            case FileDownloadStatus.completed:
                // 完成
                desc = ResourcesUtils.getString(R.string.et_complete);
                builder.setProgress(getTotal(), getSofar(), false);
                // These statuses drop the notification by id instead of posting it; the builder
                // keeps the progress set just above for any later post.
                cancelNotification();
                break;
            case FileDownloadStatus.paused:
                // 停止
                desc = ResourcesUtils.getString(R.string.et_pause);
                builder.setProgress(getTotal(), getSofar(), false);
                cancelNotification();
                break;
            case FileDownloadStatus.error:
                // 错误
                desc = ResourcesUtils.getString(R.string.et_error);
                builder.setProgress(getTotal(), getSofar(), false);
                cancelNotification();
                break;
            case FileDownloadStatus.started:
                // 开始
                desc = ResourcesUtils.getString(R.string.et_start);
                builder.setProgress(getTotal(), getSofar(), true);
                invalidateNotification(desc);
                break;
            case FileDownloadStatus.retry:
                // 重试
                desc = ResourcesUtils.getString(R.string.et_retry);
                builder.setProgress(getTotal(), getSofar(), true);
                // Retry also removes the notification; a later pending, started or progress status
                // posts it again under the same id.
                cancelNotification();
                break;
            case FileDownloadStatus.warn:
                // 警告
                desc = ResourcesUtils.getString(R.string.et_warn);
                builder.setProgress(0, 0, true);
                cancelNotification();
                break;
            default:
                break;
        }
    }

    private void invalidateNotification(String desc) {
        // The title is read again on each post, so a title changed on the base item after
        // construction shows up in the next update.
        builder.setContentTitle(getTitle())
                .setContentText(desc);
        // Posting with the same id replaces the previous notification instead of stacking a new
        // one.
        getManager().notify(getId(), builder.build());
    }

    private void cancelNotification() {
        getManager().cancel(getId());
    }
}
