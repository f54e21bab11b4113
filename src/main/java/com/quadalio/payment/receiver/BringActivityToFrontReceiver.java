/*
 * When the broadcast arrives, onReceive checks the ActivityStack count. If the app has activities,
 * it scans the running tasks for one whose top activity belongs to this package, moves that task
 * to the front and sends a DATA_REFRESH broadcast. If there are no activities, or no matching task
 * is found, it starts WelcomeActivity in a new task that is excluded from recents. Any exception
 * is printed and swallowed, so the receiver returns normally.
 */
package com.quadalio.payment.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.ui.activity.WelcomeActivity;

import java.util.List;

/**
 * 广播接收者：把应用已有的任务移到前台，没有可用任务时启动app的入口Activity
 */
public class BringActivityToFrontReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (ActivityStack.getInstance().getActivityCount() > 0) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // At most 100 running tasks are examined; a matching task beyond those is not
                // found, and the WelcomeActivity start below runs instead.
                List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo info : tasksInfo) {
                    if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                        am.moveTaskToFront(info.id, 0);
                        context.sendBroadcast(new Intent("DATA_REFRESH"));
                        // Returning here keeps the WelcomeActivity start below from also running
                        // after the task was brought forward.
                        return;
                    }
                }
                Intent data = new Intent();
                data.setClass(context, WelcomeActivity.class);
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);//运行模式
                context.startActivity(data);
            } else {
                Intent data = new Intent();
                data.setClass(context, WelcomeActivity.class);
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
