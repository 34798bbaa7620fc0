/*
 * Builds and posts a local notification whenever the alarm broadcast scheduled by
 * MainActivity.ShowNotification arrives, taking the title and content from the intent extras. A
 * static counter hands out notification ids, so each post gets the next id. ClearNotification
 * cancels every id from the counter down to zero and then resets the counter.
 */
package seldevo.bzy.android2unity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

// 本地通知
public class AndroidNotificator extends BroadcastReceiver {
    /**
     * Next id to post with; after n posts it is n, so ids 0 to n-1 are in use.
     */
    private static int m_nLastID = 0;

    // Remove Notification
    public static void ClearNotification() {
        // Takes the service from UnityPlayer.currentActivity, since no context is passed in.
        NotificationManager nManager = (NotificationManager) UnityPlayer.currentActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Walks from the counter down to 0 inclusive: with a counter of 3 it cancels ids 3, 2, 1
        // and 0. Cancelling an id with nothing posted under it has no effect.
        for(int i = m_nLastID; i >=0; i--) {
            nManager.cancel(i);
        }
        m_nLastID =0 ;
    }




    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("ss","推送");



        PackageManager pm = context.getPackageManager();
        try {
            // Only looks up this app's own package info; if that lookup throws, the broadcast is
            // dropped and no notification is posted.
            pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Log.d("推送",e.toString());
            e.printStackTrace();
            return;
        }


        Bundle b = intent.getExtras();

        // Tapping opens NotifivationReceiver. Request code 0 means all notifications share one
        // PendingIntent.
        Intent i = new Intent(context, NotifivationReceiver.class);
        i.setAction("UNITY_NOTIFRECEIVE");
        PendingIntent pi = PendingIntent.getBroadcast(context,0,i,PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)

                .setContentTitle((String)b.get("title"))
                .setContentText((String)b.get("content"))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen( System.currentTimeMillis());




        builder.setAutoCancel(true)
        .setOngoing(false);
        Notification notification = builder.getNotification();


        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posts under the current counter value and then advances it, so a new alarm does not
        // replace a still-showing notification unless ClearNotification reset the counter in
        // between.
        nManager.notify(m_nLastID,notification);
        Log.v("and_log", "收到推送：onReceive: "+builder+"---id:---"+m_nLastID);
        m_nLastID++;
    }


}
