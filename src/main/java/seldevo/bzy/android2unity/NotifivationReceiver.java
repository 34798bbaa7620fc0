/*
 * Handles the broadcast fired when a notification posted by AndroidNotificator is tapped. It logs
 * whether this app is foreground, background or not running, as classified by isAppAlive from the
 * running-task list, and then starts MainActivity whatever that result is.
 */
package seldevo.bzy.android2unity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class NotifivationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {


        Log.d("NotifivationReceiver","receive");

        int appState = isAppAlive(context,context.getPackageName());

        if(appState ==1){
            Log.d("NotifivationReceiver","qiantai");
        }else if(appState ==2){
            Log.d("NotifivationReceiver","houtai");

        }else {
            Log.d("NotifivationReceiver","tingzhi");

        }


        // NEW_TASK is required to start an activity from a receiver context; RESET_TASK_IF_NEEDED
        // lets an existing task come forward in its launch state.
        Intent intentApp = new Intent(context,MainActivity.class);
        intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intentApp);


    }



    /**
     * APP是否处于前台唤醒状态
     *
     * @param context
     * @param packageName 包名
     * @return
     */
    public static int isAppAlive(Context context, String packageName) {
         /*
         * 1 前台
         * 2 后台
         * 0 未启动
         */

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Reads up to 20 tasks, most recent first.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(20);  //获得运行任务的信息，主要是"前几个任务的信息"，返回一个列表中
        // Returns 1 if this package owns the top activity of the first task, 2 if it owns the top
        // activity of any later task, and 0 otherwise, including for an empty list.
        if (!runningTaskInfos.isEmpty()
                && runningTaskInfos.get(0).topActivity.getPackageName().equals(packageName)) {
            return 1;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if (taskInfo.topActivity.getPackageName().equals(packageName)) {
                return 2;
            }
        }
        return 0;
    }
}
