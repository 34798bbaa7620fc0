/*
 * Runs one scripted session in which the test plays the Unity game's part against a MainActivity
 * launched by Robolectric, printing each call before it makes it. The install lookup runs against
 * a local TraceServer, which is stopped in a finally block once Unity has received
 * getInstallDataCallBack. The later calls need no server. The notification step fires the
 * scheduled alarm by hand and idles the main looper, so the posted notification can be read back.
 */
package seldevo.bzy.android2unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import trace.TraceServer;

/**
 * The start example: Android launches the app under Robolectric, then this does the Unity game's
 * part, calling MainActivity as the game's scripts would. The Unity stand-in prints each answer
 * ("Unity got: ..."). Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playAsUnity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        HttpServer trace = TraceServer.start("{\"inviter\":\"7\"}");
        try {
            System.out.println("Unity calls getInstallData()");
            activity.getInstallData();
            UnityJobsTest.waitFor(() -> UnityJobsTest.unityGot("getInstallDataCallBack") != null);
        } finally {
            trace.stop(0);
        }

        System.out.println("Unity calls doShowAds(\"945\", \"player1\", \"level3\")");
        activity.doShowAds("945", "player1", "level3");

        System.out.println("Unity calls GetCode2Back(\"abc\")");
        activity.GetCode2Back("abc");

        System.out.println("Unity calls ShowNotification(\"icon\", \"Energy full\", \"Come back and play\", 60, false, 1)");
        activity.ShowNotification("icon", "Energy full", "Come back and play", 60, false, 1);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Robolectric does not fire alarms by itself, so the test sends the alarm's PendingIntent
        // directly and the 60-second delay is never waited out.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        System.out.println("The alarm fired; notification 0 shows: " + shadowOf(posted).getContentTitle()
                + " / " + shadowOf(posted).getContentText());
    }
}
