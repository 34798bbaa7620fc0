/*
 * Unity-facing Android activity whose public methods are entry points for Unity code; results go
 * back as JSON strings sent by Send2Unity to the SdkEventManager object, and the Unity method name
 * identifies the event. WeChat login runs in two steps: doLogin sends an auth request, and
 * GetCodeBack or GetCode2Back later returns the outcome. GetCodeBack fetches a URL on a worker
 * thread and hands the body to the handler, which parses out a uid. The class also schedules local
 * notifications through AlarmManager to AndroidNotificator, shows rewarded video ads, reports
 * Umeng events, fetches install parameters and shares images to WeChat.
 */
package seldevo.bzy.android2unity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.norrivik.quickinstall.QuickInstall;
import com.norrivik.quickinstall.QuickInstallCallback2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {


    /**
     * Set in onCreate to the running activity, so it holds the latest instance and is null until
     * the first onCreate.
     */
    public static MainActivity Instance;

    /**
     * Ad loader built in onCreate; doShowAds builds it again if it is still null.
     */
    private TTAdNative mTTAdNative;

    private static final String TAG = "EN_Unity";
    //事件行为标注
    private final String Action_Create_Role = "1";
    private final String Action_Login = "2";
    private final String Action_Level_Up = "3";
    private final String ACTION_Gold_Change = "4";
    private final String ACTION_Coin_Change = "5";
    private final String ACTION_Select_Server = "6";
    private final String ACTION_Quit_Game = "7";

    //友盟事件名称
    private final String Action_Video_Clicked = "video_clicked";
    private final String Action_video_load_failed ="video_load_failed";
    private final String Action_video_close ="video_close";
    private final String Action_video_play_failded ="video_play_failded";



    //result code
    private final int Succed = 1;
    private final int Fail =0;
    private final int Other =2;

    //unity callback string

    private final String gameObjectName = "SdkEventManager";

    /**
     * Unity method names on that object; of these, the code here sends only loginCallback,
     * getInstallDataCallBack and the three ad names.
     */
    private final String initCallBack = "initCallback";

    private final String loginCallback = "loginCallback";

    private final String logoutCallBack = "logoutCallBack";

    private final String payCallback = "payCallback";

    private final String exitCallback = "exitCallback";

    private final String switchAccountNotifierCallback = "switchAccountNotifierCallback";

    private final String adLoadFailed = "adLoadFailedCallBack";
    private final String adComplete = "adCompleteCallBack";
    private final String adVideoFailed ="adVideoFailedCallBack";

    private final String getInstallDataCallBack ="getInstallDataCallBack";

    //渠道key
    private final String metaChannel = "ChannelName";


    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    /**
     * Edge length in pixels of the square thumbnail that shareImg attaches.
     */
    private static final int THUMB_SIZE = 150;



    @Override
    protected void onCreate(Bundle savedInstanceState) {



        // super.onCreate runs first. Then Instance is published, the ad SDK requests the
        // permissions it needs and builds its loader, the WeChat API is created and registered,
        // and QuickInstall is initialised so that getInstallData can query it later.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MainActivity");
        Instance = this;



        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        ttAdManager.requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());


        // The third argument turns on signature checking; registration comes before the sendReq
        // calls in doLogin and shareImg.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);


        QuickInstall.INSTANCE.init(getApplication(), this);

    }


    /**
     * Single exit to Unity: it logs the call, then forwards the object name, method name and
     * string payload through UnitySendMessage.
     */
    private static void Send2Unity(String obj, String methodName, String result) {
        Log.d(TAG, "send to" + obj + " :" + methodName + ":" + result);
        UnityPlayer.UnitySendMessage(obj, methodName, result);
    }


    /**
     * 登陆
     */
    private void doLogin() {


        // Asks for user-info scope. No result is returned here; loginCallback is sent later from
        // GetCodeBack's handler or from GetCode2Back.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "param";
        // sendReq returns false if the request could not be handed to WeChat; the value is only
        // logged, so Unity is not told.
        final boolean sent = api.sendReq(req);
        Log.d("sendReqResult", String.valueOf(sent));

        Log.d(TAG, "do doLogin");

    }
    private void doSwitchAccount() {
        //切换账号
        Log.d(TAG, "do doSwitchAccount");



    }

    /**
     * 购买
     */
    private void doPay(String meta, String txt, String mmChargeIndex,
                           String transactionId, String payLoad, String note, String transactionData, String signature, String pubKey, String uuidStr, int money, String currency) {

        Log.d(TAG, meta);
        Log.d(TAG, txt);

    }

    private void doLogout() {
        //退出登录
        Log.d(TAG, "do doLogout");
    }

    private void doExit() {
    }


    /**
     * Unity 调用扩展数据上传
     */
    public void setExtData(String strData){


        Log.i("Unity", "------------setExtData"+strData);

        // Parses the JSON text from Unity into SdkUserInfo and branches on its Action code. Each
        // branch only logs, and an unknown code matches no branch and does nothing.
        SdkUserInfo userInfo =  JSON.toJavaObject(JSONObject.parseObject(strData),SdkUserInfo.class);

        Log.i("data", "action"+userInfo.Action);


        if(userInfo.Action.equals(Action_Create_Role)){
            Log.i(TAG, "action_Create_Role");
        }else if(userInfo.Action.equals(Action_Login)){
            Log.i(TAG, "action_Login");
        }else if(userInfo.Action.equals(Action_Level_Up)){
            Log.i(TAG, "action_Level_Up");
        }else if(userInfo.Action.equals(ACTION_Gold_Change)){
            Log.i(TAG, "ACTION_Gold_Change");
        }else if(userInfo.Action.equals(ACTION_Coin_Change)){
            Log.i(TAG, "ACTION_Coin_Change");
        }else if(userInfo.Action.equals(ACTION_Select_Server)){
            Log.i(TAG, "ACTION_Select_Server");
        }else if(userInfo.Action.equals(ACTION_Quit_Game)){
            Log.i(TAG, "ACTION_Quit_Game");
        }

    }


    /**
     * Reports a Umeng custom event whose id is keyId, such as "video_close". The map carries one
     * fixed pair because this call takes an attribute map.
     */
    public void upUMengData(String keyId){

        Log.d("uMeng",keyId);
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("nothing","nothing");
        MobclickAgent.onEventObject(this,keyId,map);
    }



    /**
     * 注册本地消息
     * @param icon 图标
     * @param title 标题
     * @param txt  内容
     * @param seconds 多少秒后显示
     * @param isRepeate 是否重复（未使用）
     * @param id 闹钟请求码
     */

    public void ShowNotification(String icon, String title, String txt,
                                 int seconds, boolean isRepeate,int id) throws IllegalArgumentException{
        // A negative delay is rejected; zero schedules the alarm for the current moment.
        if(seconds <0){
            throw new IllegalArgumentException("");
        }

        // Explicit intent to AndroidNotificator, whose onReceive reads the title and content
        // extras; appname is set here but that receiver does not read it.
        Intent i = new Intent (this , AndroidNotificator. class);
        i.putExtra("appname", icon);// icon
        i.putExtra("title", title);// title
        i.putExtra("content", txt);// 内容

        i.setAction( "UNITY_NOTIFICATOR");
        // id is the request code, so calling again with the same id targets the same PendingIntent,
        // takes the new title and text, and replaces that pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Trigger time is wall-clock now plus the delay: with seconds 60 and now at T ms, it is T
        // + 60000. This matches the RTC_WAKEUP clock used below.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND,seconds);
        long triggerTime = calendar.getTimeInMillis();

        // RTC_WAKEUP：使用绝对时间，CPU休眠时也会唤醒系统执行提示
        Log.d("notify",""+triggerTime);
        // Picks the most exact alarm call the API level offers; below KITKAT, plain set still
        // fires at the exact time.
        if (Build. VERSION.SDK_INT >= Build. VERSION_CODES.M){
            //在API23以上版本，在Doze模式下也能允许执行
            am. setExactAndAllowWhileIdle(AlarmManager. RTC_WAKEUP, triggerTime, pendingIntent);
        } else if (Build. VERSION. SDK_INT >= Build. VERSION_CODES. KITKAT) {
            //在KITKAT以上版本延时不是绝对准时的
            am. setExact(AlarmManager. RTC_WAKEUP, triggerTime, pendingIntent);
        } else{
            am. set(AlarmManager. RTC_WAKEUP, triggerTime,pendingIntent);
        }

    }


    /**
     * This override and the other lifecycle, back-press and permission overrides below only
     * delegate to UnityPlayerActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public void quitGame() {

        // Finishes the activity, lets Umeng save its session with onKillProcess, and then kills
        // the process. The order matters because nothing runs after killProcess.
        finish();
        MobclickAgent.onKillProcess(this);
        android.os.Process.killProcess(android.os.Process. myPid());

    }


    /**
     * Key and value that toResultData adds next to resultCode.
     */
    private class Entry {
        private String key;
        private Object value;

        public Entry(String key, Object value){
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

    }





    /**
     * Builds a rewarded-video slot for ad unit id, tagged with uid and extra, then loads and shows
     * the ad. Unity hears back only through adLoadFailedCallBack, adCompleteCallBack or
     * adVideoFailedCallBack.
     */
    public void doShowAds(String id ,String uid ,final String extra){


        //穿山甲广告
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id) //广告位id
                .setSupportDeepLink(true)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setExpressViewAcceptedSize(500,500)
                .setUserID(uid)//用户id
                .setOrientation(1)
                .setMediaExtra(extra) //附加参数
                .build();


        // Rebuilds the loader if onCreate did not leave one.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(getApplicationContext());
        }

        Log.d(TAG,mTTAdNative.toString());
        Log.d(TAG,adSlot.toString());


        // Starts the load from the UI thread; showRewardVideoAd is called from inside the load
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {

                                Log.d(TAG,"load ad error"+":"+code+":"+message);

                                upUMengData(Action_video_load_failed);

                                // On a load failure it logs the Umeng event and sends resultCode 1
                                // to adLoadFailedCallBack. The Unity method name, not the code,
                                // marks the failure.
                                Send2Unity(gameObjectName,adLoadFailed,toResultData(Succed,null));
                            }

                            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
                            @Override
                            public void onRewardVideoCached() {
                                Log.d(TAG,"onRewardVideoCached"+":"+"");
                            }

                            //视频广告的素材加载完毕，比如视频url等，在此回调后，可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {


                                Log.d(TAG,"onRewardVideoAdLoad"+":"+"");

                                // The listener is set before showRewardVideoAd so that events from
                                // the start of playback are caught.
                                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {


                                    @Override
                                    public void onAdShow() {

                                    }

                                    @Override
                                    public void onAdVideoBarClick() {



                                    }

                                    @Override
                                    public void onAdClose() {

                                    }
                                    //视频播放完成回调
                                    @Override
                                    public void onVideoComplete() {

                                        // Completion is the only path that sends
                                        // adCompleteCallBack; skipping, closing and reward
                                        // verification send nothing to Unity.
                                        upUMengData(Action_video_close);
                                        Send2Unity(gameObjectName,adComplete,toResultData(Succed,null));
                                    }

                                    @Override
                                    public void onVideoError() {

                                        upUMengData(Action_video_play_failded);
                                        // A playback error also reports resultCode 1; only the
                                        // method name differs from completion.
                                        Send2Unity(gameObjectName,adVideoFailed,toResultData(Succed,null));
                                    }

                                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                                    @Override
                                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {



                                    }

                                    //用户点击跳过按钮时的回调
                                    @Override
                                    public void onSkippedVideo() {


                                    }






                                });
                                // Called on the load callback rather than on onRewardVideoCached,
                                // so playback does not wait for the local cache.
                                ad.showRewardVideoAd(MainActivity.this);
                            }
                        });
            }
        });
    }



    /*
    * 获取安装参数
    * */

    public void getInstallData(){

        Log.d("getInstallData","getInstallData");

        // Unity gets getInstallDataCallBack only on success, with resultCode 1 and data holding
        // channelCode plus the raw installData string as bindData. onFail only logs, so Unity gets
        // no reply on failure.
        QuickInstall.INSTANCE.getInstall( new QuickInstallCallback2 () {
            @Override
            public void onSuccess(String installData) {
                Log . d( "QuickInstall" , "QuickInstall : installData = " + installData);
                //渠道码
                JSONObject json = new  JSONObject ();
                json.put( "channelCode" , "norrivik" );
                //绑定参数json 数据
                json.put( "bindData" , installData);
                Send2Unity(gameObjectName,getInstallDataCallBack,toResultData(Succed,new Entry("data",json)));
            }
            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log. d("QuickInstall" ,"fail = " + errorMsg+ "code= " + errorCode);
            }
        });
    }

    /*
    * 分享图片
    * */

    public void shareImg(String path,int type){

        Log.d("path",path);

        // A type of 0 sends to a chat session; any other value posts to the timeline.
        final int targetScene  = (type==0)?SendMessageToWX.Req. WXSceneSession :SendMessageToWX.Req. WXSceneTimeline;


        // A missing file or an undecodable image ends with a toast and no request.
        File file = new File(path);

        // 判断文件是否存在
        if(!file.exists() ){
            Toast.makeText( this , "文件不存在" , Toast.LENGTH_SHORT).show();
            return ;
        }

        WXImageObject imageObject  = new WXImageObject();
        imageObject.setImagePath(path);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        //设置缩略图
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm == null) {
            Toast.makeText( this , "图片无法读取" , Toast.LENGTH_SHORT).show();
            return ;
        }
        // Scales to 150x150 whatever the aspect ratio. This small copy is only the thumbnail; the
        // full image goes by path in imageObject.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);

        // A 150x150 image comes back as bm itself, which is still needed for the thumbnail.
        if (thumbBmp != bm) {
            bm.recycle();
        }

        // Encodes the thumbnail as PNG and recycles it, so thumbBmp must not be used after this
        // line.
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "img" followed by the current millisecond count, so requests made
        // at different milliseconds get different tags.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = targetScene;
        api.sendReq(req);


    }

    private String buildTransaction(final String type) {
        // With a null type the tag is just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds the JSON text for Unity: resultCode is always present, plus one extra key when entry
     * is given. For example, code 1 with Entry("data", {"uid":"42"}) yields an object with
     * resultCode 1 and data {"uid":"42"}.
     */
    private String toResultData(int code,Entry entry){

        JSONObject rootJson = new JSONObject();

        rootJson.put("resultCode",code);

        if(entry != null){
            rootJson.put(entry.getKey(),entry.getValue());
        }



        return rootJson.toJSONString();
    }



    /*
    * 微信登陆返回
    * */

    String getTokenUrl ="";


    /**
     * Worker body started by GetCodeBack. It reads getTokenUrl line by line into one string,
     * joining lines without newlines, and posts the result to handler. After an error, the partial
     * or empty text is still posted, so handler gets a message either way.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {


            StringBuilder content = new StringBuilder();

            BufferedReader in = null;
            try {
                URL url = new URL(getTokenUrl);
                URLConnection conn = url.openConnection();
                in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));



                String strMessage = null;

                while((strMessage = in.readLine()) != null){

                    content.append(strMessage);

                }

            } catch (Exception e) {

                Log.d(TAG,e.toString());

            } finally {
                if (in != null) {
                    try { in.close(); } catch (IOException ignored) { }
                }
            }

            Message msg = new Message();
            Bundle data = new Bundle();


            data.putString("data",content.toString());
            msg.setData(data);

            handler.sendMessage(msg);

            Log.d(TAG,"send"+data.toString());

        }
    };


        /**
         * Created during field initialisation on the thread that constructs the activity, so
         * handleMessage runs on that thread's looper rather than on the worker.
         */
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                String content = msg.getData().getString("data");
                Log.d(TAG,"data"+content);

                try{
//                    json解析
                    JSONObject resultJson = JSONObject.parseObject(content);
                    String strData = resultJson.getString("data");
                    JSONObject dataJson = JSONObject.parseObject(strData);
                    String uid = dataJson.getString("uid");
                    JSONObject uidJson = new JSONObject();
                    uidJson.put("uid",uid);

//                   返回unity
                    Send2Unity(gameObjectName,loginCallback,toResultData(Succed,new Entry("data",uidJson)));

                }catch (Exception e){

                    e.printStackTrace();

                    // Any parse failure, including one caused by an empty body from a failed
                    // request, reports resultCode 0 with no data.
                    Send2Unity(gameObjectName,loginCallback,toResultData(Fail,null));
                }


            }
        };

    public void GetCodeBack(String tokenUrl) {

        // The field is written before start, so the worker reads this URL. A second call before
        // the first fetch reads it would overwrite the shared field.
        getTokenUrl = tokenUrl;
        new Thread(runnable).start();
    }

    /**
     * Login return that skips the HTTP step and sends the code straight to Unity: code "abc" gives
     * resultCode 1 with data {"code":"abc"}.
     */
    public void GetCode2Back(String code) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        Send2Unity(gameObjectName, loginCallback,toResultData(Succed,new Entry("data", json)));
    }

/*
* Bitmap 转 PNG 字节数组
* */

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Recycling comes after compress,
        // once the bytes are already in output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



    private String getManiFestData(String keyName){

        // Returns this app's manifest meta-data string for keyName, or "" when anything in the
        // lookup throws, such as a missing meta-data block.
        String value ="";
        try {
            PackageManager packageManager = this.getPackageManager();
            String curPakName = this.getPackageName();
            Log.d(TAG, curPakName);
            ApplicationInfo appInfo = packageManager.getApplicationInfo(curPakName, PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(keyName);
            Log.d(TAG, value);
        } catch (Exception e) {

            Log.d(TAG, e.toString());
            value = "";

        }

        return value;
    }
}
