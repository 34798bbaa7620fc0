/*
 * Application subclass that starts the analytics (Umeng) and reward-ad (TTAdSdk) SDKs in onCreate.
 * The system runs that before any activity, so by the time MainActivity.onCreate asks TTAdSdk for
 * its ad manager and the ad listeners record events, both SDKs are initialised. The other
 * overrides call super, and some of them also write a log line.
 */
package seldevo.bzy.android2unity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MyApplication extends Application {
    private static Map<String, String> channelDic;

    /**
     * App id handed to TTAdConfig.appId.
     */
    private final String openSdkAppID = "YOUR_PANGLE_APP_ID";


    /**
     * Analytics key and channel name passed to UMConfigure.init.
     */
    private final String uMengKey = "YOUR_UMENG_APP_KEY";
    private final String uMengChannel = "toutiao";






    public MyApplication() {
        super();
    }

    /**
     * 系统中的Context对象
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        Log.e ("xianyu", "---attachBaseContext--");
    }

    /**
     * 系统启动程序的时候调用，早于 MainActivity
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.e ("xianyu", "---onCreate--");


        // Arguments are app key, channel, phone device type, and null as the push secret.
        UMConfigure.init(this,uMengKey,uMengChannel,UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(false);
        // AUTO mode lets the analytics SDK record activity pages by itself.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);


        Log.e ("appid", openSdkAppID);
        // Initialised here so the ad SDK is ready before MainActivity.onCreate calls
        // TTAdSdk.getAdManager().
        TTAdSdk.init(this,
                new TTAdConfig.Builder()
                        .appId(openSdkAppID)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("战舰")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .needClearTaskReset()
                        .build());




    }

    /**
     * 配置改变的时候调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.e ("xianyu", "---onConfigurationChanged--");
    }

    /**
     * Application被销毁时调用
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        Log.e ("xianyu", "---onTerminate--");
    }


    /**
     * 当运行程序器内存超标的时候调用
     */
    @SuppressLint ("NewApi")
    @Override
    public void onTrimMemory( int level) {
        super.onTrimMemory(level);
    }

    /**
     * 当系统内存过低的时候会调用
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }
}
