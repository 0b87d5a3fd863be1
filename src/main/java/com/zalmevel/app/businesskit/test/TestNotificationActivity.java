/*
 * Exercises each kind of notification offered by NotificationHelper through public methods that
 * take the tapped View: plain, heads-up, message, big picture, progress, partly and fully custom
 * RemoteViews, plus cancelling. Most kinds are posted twice, once by a short call and once by an
 * overload that passes a NotificationCompat.Builder to a Utils.Consumer so extra settings can be
 * applied. The only state kept between taps is flagId, the id returned for the plain notification,
 * which cancelSingle uses to dismiss that one notification.
 */
package com.zalmevel.app.businesskit.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.notification.NotificationHelper;

public class TestNotificationActivity extends PBaseActivity {

    /**
     * Id from the latest sendNotify call; 0 means none has been sent yet, and cancelSingle then
     * does nothing.
     */
    private int flagId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_notification;
    }

    public void sendNotify(View view) {
        // Each tap overwrites the stored id, so cancelSingle can only reach the most recent plain
        // notification.
        flagId = NotificationHelper.notifyMsg("你好");
    }

    public void HeadUp(View view) {
        //方法一
        NotificationHelper.notifyHeadUp("浮动通知");

        //方法二
        NotificationHelper.notifyHeadUp(null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override
            public void accept(NotificationCompat.Builder builder) {
                NotificationHelper.setBuilder(builder)
                        .setContentText("浮动通知");
            }
        });
    }

    public void MessageType(View view) {
        //方法一
        NotificationHelper.notifyMessageType("发送者", "消息类的通知内容", null);

        //方法二
        NotificationHelper.notifyMessageType("发送者", "消息类的通知内容", null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override
            public void accept(NotificationCompat.Builder builder) {
                NotificationHelper.setBuilder(builder)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        });
    }



    public void BigPic(View view) {
        //方法一
        NotificationHelper.notifyBigPic(R.drawable.ec_custom_img, "这是大图", "这是大图的Summary", null);

        //方法二
        NotificationHelper.notifyBigPic(null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override
            public void accept(NotificationCompat.Builder builder) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                options.inScaled = true;
                // Decodes the image with the resources of whatever activity AppActivityManager
                // reports as current; the one bitmap serves as both the expanded large icon and
                // the big picture.
                Bitmap bg = BitmapFactory.decodeResource(AppActivityManager.getInstance().getCurrentActivity().getResources(), R.drawable.ec_custom_img);
                bigPictureStyle.bigLargeIcon(bg);
                bigPictureStyle.bigPicture(bg);
                bigPictureStyle.setBigContentTitle("这是大图");// 大内容标题
                bigPictureStyle.setSummaryText("这是大图的Summary");
                NotificationHelper.setBuilder(builder)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentText("BigPic")
                        .setStyle(bigPictureStyle);

            }
        });
    }

    public void Progress(View view) {

        // The id is taken once, outside the thread, so all 101 updates carry the same notification
        // id.
        final int notifyId = NotificationHelper.getNotificationId();
        // i runs 0 through 100, 101 updates against a max of 100; with the 400 ms pause the loop
        // takes about 40 s, so it runs on its own thread and the tap returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 101; i++) {
                    AppLog.e("notifyProgress", "i = " + i);
                    NotificationHelper.notifyProgress(notifyId, 100, i,  null);
                    try {
                        // An interrupted or failed sleep is only printed, so the loop still runs
                        // on to i = 100.
                        Thread.sleep(400);
                    } catch (Exception e ) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    public void ContentRemoteViews(View view) {


        // The collapsed and expanded views inflate the same layout; only their title and content
        // strings differ.
        RemoteViews remoteViewsNormal = new RemoteViews(getPackageName(), R.layout.remote_views_layout);
        remoteViewsNormal.setTextViewText(R.id.title, "内容自定义View normal通知标题");
        remoteViewsNormal.setTextViewText(R.id.content, "normal通知内容容容容容");

        RemoteViews remoteViewsBig = new RemoteViews(getPackageName(), R.layout.remote_views_layout);
        remoteViewsBig.setTextViewText(R.id.title, "内容自定义View expand通知标题");
        remoteViewsBig.setTextViewText(R.id.content, "expand通知内容容容容容");

        //简易版本
        NotificationHelper.notifyContentRemoteViews(remoteViewsNormal, remoteViewsBig, null);

        //建造者版本
        NotificationHelper.notifyContentRemoteViews(remoteViewsNormal, remoteViewsBig, null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override
            public void accept(NotificationCompat.Builder builder) {
                NotificationHelper.setBuilder(builder);
            }
        });

    }

    public void AllRemoteViews(View view) {
        RemoteViews remoteViewsBig = new RemoteViews(getPackageName(), R.layout.remote_views_layout);
        remoteViewsBig.setTextViewText(R.id.title, "完全自定义View通知标题");
        remoteViewsBig.setTextViewText(R.id.content, "完全通知内容容容容容");

        // One RemoteViews instance is reused for both posts; the second also sets high priority
        // through the consumer.
        NotificationHelper.notifyAllRemoteViews(remoteViewsBig,null);
        NotificationHelper.notifyAllRemoteViews(remoteViewsBig,null,new Utils.Consumer<NotificationCompat.Builder>() {
            @Override
            public void accept(NotificationCompat.Builder builder) {
                NotificationHelper.setBuilder(builder)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        });
    }

    public void cancelNotification(View view) {
        NotificationHelper.cancelAll();
    }

    public void cancelSingle(View view) {
        // The 0 check skips the cancel when no plain notification has been sent from this screen.
        if (flagId != 0) {
            NotificationHelper.cancel(flagId);
        }
    }
}
