/*
 * Bridges FileDownloader task callbacks to status-bar notifications on the given channel. The base
 * listener asks create for one NotificationItem per task, keyed by the task id and titled with the
 * String tag stored under KEY_TASK_NAME, and later forwards progress to that item. On each fresh
 * connection the task's save path is moved into the media directory, and completion logs the
 * resulting paths. Cancelling is intercepted, so the item's own show method decides when its
 * notification disappears.
 */
package com.zalmevel.app.businesskit.module.message.event;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.zalmevel.app.businesskit.module.message.model.NotificationItem;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;

/**
 * @Description: 通知栏监听器
 */
public class NotificationListener extends FileDownloadNotificationListener {

    /**
     * Tag key under which callers store the display name; create casts that tag to String, so
     * anything else stored there throws ClassCastException.
     */
    public static final int KEY_TASK_NAME = (1);

    public static final String TAG = "NotificationListener";

    private final String channelId;

    public NotificationListener(FileDownloadNotificationHelper<NotificationItem> notificationHelper, String channelId) {
        super(notificationHelper);
        this.channelId = channelId;
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        // The description starts empty; NotificationItem.show replaces it with a status text each
        // time it posts.
        return new NotificationItem(
                task.getId(),
                (String) task.getTag(KEY_TASK_NAME),
                "",
                this.channelId);
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);
    }

    @Override
    public void destroyNotification(BaseDownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);
        AppLog.d(TAG, "completed: get path: " + task.getPath());
        AppLog.d(TAG, "completed: get fileName: " + task.getFilename());
        AppLog.d(TAG, "completed: get targetFilePath: " + task.getTargetFilePath());
    }

    /**
     * 只要连接了就进行重命名去重。
     *
     * @param task Task
     * @param etag Etag
     * @param isContinue Is Continue
     * @param soFarBytes So Far bytes
     * @param totalBytes total bytes
     */
    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        // Runs on every fresh connect; a resumed one keeps its path and its own .temp file. It moves
        // the target into the media dir under a name that neither an existing file nor a .temp
        // download already uses.
        if (!isContinue) {
            task.setPath(renameDuplication(AppUtils.getMediaDir() + File.separator + task.getFilename()));
        }
    }

    /**
     * 命名去重
     */
    private String renameDuplication(String filePath) {
        File file = new File(filePath);

        // 如果存在.temp，也需要去重复，避免扫描到一个完整的文件。
        File downloadingFile = new File(filePath + ".temp");

        int index = 1;
        // Probes numbered names until both the file and its .temp are free: if report.pdf exists,
        // it tries report.pdf(1), then report.pdf(2), so the number lands after the extension.
        while (file.exists() || downloadingFile.exists()) {
            AppLog.d(TAG, "文件" + file.getPath() + "存在，添加编号" + index);
            file = new File(filePath + "(" + index + ")");
            downloadingFile = new File(filePath + "(" + index + ")" + ".temp");
            index++;
        }

        return file.getAbsolutePath();
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        return super.disableNotification(task);
    }

    @Override
    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
        // Returning true stops the base listener from cancelling the item itself;
        // NotificationItem.show already cancels on the completed, paused, error, retry and warn
        // statuses.
        return true;
    }
}
