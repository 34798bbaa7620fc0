package seldevo.bzy.android2unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import trace.TraceServer;

@RunWith(RobolectricTestRunner.class)
public class UnityJobsTest {
    private MainActivity activity;
    private Application app;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    /** What Unity got last through the given callback, parsed; null when nothing. */
    static JSONObject unityGot(String callback) {
        JSONObject got = null;
        // Matches lines of the form "SdkEventManager <callback> <json>", which is the form
        // UnityPlayer.UnitySendMessage logs for the SdkEventManager object.
        String prefix = "SdkEventManager " + callback + " ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // The loop keeps going, so the last matching line wins: if two loginCallback lines
            // were logged, the second one's JSON is returned.
            if (item.msg.startsWith(prefix)) {
                got = JSON.parseObject(item.msg.substring(prefix.length()));
            }
        }
        return got;
    }

    /**
     * Polls done about every 10 ms for up to 10 seconds and idles the main looper between checks,
     * so work posted there by background threads gets to run; it fails the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startSetsUpTheAppAndTheActivity() {
        assertTrue(app instanceof MyApplication);
        assertEquals(activity, MainActivity.Instance);
        assertEquals(activity, UnityPlayer.currentActivity);
        assertEquals("YOUR_PANGLE_APP_ID", TTAdSdk.getConfig().getAppId());
    }

    @Test
    public void setExtDataLogsOnlyKnownActions() {
        activity.setExtData("{\"Action\":\"2\",\"ServerName\":\"s1\"}");
        // Action "2" logs action_Login under EN_Unity, while the unknown action "9" below logs
        // nothing.
        assertEquals("action_Login", ShadowLog.getLogsForTag("EN_Unity").get(0).msg);
        ShadowLog.clear();
        activity.setExtData("{\"Action\":\"9\"}");
        assertTrue(ShadowLog.getLogsForTag("EN_Unity").isEmpty());
    }

    @Test
    public void notificationIsScheduledPostedOpenedAndCleared() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        try {
            // A negative delay is rejected with IllegalArgumentException before any alarm is set.
            activity.ShowNotification("icon", "title", "text", -1, false, 7);
            fail();
        } catch (IllegalArgumentException expected) {
            assertNull(alarms.getNextScheduledAlarm());
        }

        long now = System.currentTimeMillis();
        // Two calls with the same id 7 leave only one alarm, and the posted notification shows the
        // second call's text.
        activity.ShowNotification("icon", "old title", "old text", 5, false, 7);
        activity.ShowNotification("icon", "title", "text", 5, false, 7);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // A delay of 5 gives a trigger at about now + 5000 ms, with a 1-second margin for the time
        // the calls take.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 5000) < 1000);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read back under id 0, even though id 7 was passed in.
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("title", shadowOf(posted).getContentTitle());
        assertEquals("text", shadowOf(posted).getContentText());
        assertEquals(R.drawable.icon, posted.getSmallIcon().getResId());

        // Tapping the notification starts MainActivity as a new task, resetting the task if
        // needed.
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, started.getFlags());

        // ClearNotification removes the posted notification but leaves the alarm's PendingIntent
        // usable, so sending it again posts a notification anew.
        AndroidNotificator.ClearNotification();
        assertEquals(0, shadowOf(manager).size());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void rewardedVideoCompletesOrFailsToLoad() {
        activity.doShowAds("945", "uid1", "extra");
        assertEquals(JSON.parseObject("{\"resultCode\":1}"), unityGot("adCompleteCallBack"));
        activity.doShowAds("", "uid1", "extra");
        assertEquals(JSON.parseObject("{\"resultCode\":1}"), unityGot("adLoadFailedCallBack"));
    }

    @Test
    public void installDataReachesUnityOnlyWhenTheServerBindsSome() throws Exception {
        HttpServer server = TraceServer.start("{\"inviter\":\"7\"}");
        try {
            activity.getInstallData();
            waitFor(() -> unityGot("getInstallDataCallBack") != null);
        } finally {
            server.stop(0);
        }
        // The server's param comes back as a JSON string inside data, next to the channel code.
        assertEquals(JSON.parseObject("{\"resultCode\":1,\"data\":{\"channelCode\":\"norrivik\","
                + "\"bindData\":\"{\\\"inviter\\\":\\\"7\\\"}\"}}"), unityGot("getInstallDataCallBack"));

        ShadowLog.clear();
        // With no bind data the lookup logs a code 100 failure under QuickInstall and sends Unity
        // nothing, so waitFor watches that log instead.
        server = TraceServer.start(null);
        try {
            activity.getInstallData();
            waitFor(() -> !ShadowLog.getLogsForTag("QuickInstall").isEmpty());
        } finally {
            server.stop(0);
        }
        assertTrue(ShadowLog.getLogsForTag("QuickInstall").get(0).msg.contains("code= 100"));
        assertNull(unityGot("getInstallDataCallBack"));
    }

    @Test
    public void shareImgHandsAnImageToWeChatOrToastsAMissingFile() throws Exception {
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The WeChat SDK's signature check fails under Robolectric, so this log line shows that
        // the image reached sendReq.
        activity.shareImg(image.getPath(), 1);
        assertEquals("sendReq failed for wechat app signature check failed",
                ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(0).msg);

        activity.shareImg(image.getPath() + ".missing", 0);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeBackReadsTheUidOrFails() throws Exception {
        File token = File.createTempFile("token", ".json");
        // The token's data field is itself a JSON string that carries the uid; GetCodeBack reads
        // the file through its URI.
        Files.write(token.toPath(), "{\"data\":\"{\\\"uid\\\":\\\"42\\\"}\"}".getBytes("UTF-8"));
        activity.GetCodeBack(token.toURI().toString());
        waitFor(() -> unityGot("loginCallback") != null);
        assertEquals(JSON.parseObject("{\"resultCode\":1,\"data\":{\"uid\":\"42\"}}"), unityGot("loginCallback"));

        ShadowLog.clear();
        // A missing file still answers loginCallback, but with resultCode 0 and no data.
        activity.GetCodeBack(token.toURI() + ".missing");
        waitFor(() -> unityGot("loginCallback") != null);
        assertEquals(JSON.parseObject("{\"resultCode\":0}"), unityGot("loginCallback"));
    }

    @Test
    public void code2BackPassesTheCode() {
        // Unlike GetCodeBack, the code is passed on as given, with no file read and no wait.
        activity.GetCode2Back("abc");
        assertEquals(JSON.parseObject("{\"resultCode\":1,\"data\":{\"code\":\"abc\"}}"), unityGot("loginCallback"));
    }

    @Test
    public void upUMengDataReachesUmeng() {
        activity.upUMengData("level_up");
        assertEquals("level_up", ShadowLog.getLogsForTag("uMeng").get(0).msg);
    }

    @Test
    public void quitGameFinishesAndKillsTheProcess() {
        activity.quitGame();
        assertTrue(activity.isFinishing());
        // Robolectric records the kill of the current process instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void appRegisterRegistersWithWeChatOnRefresh() {
        // Clearing first makes index 0 the refresh broadcast sent here and index 1 the register
        // broadcast sent in reply.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent register = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", register.getAction());
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"));
    }
}
