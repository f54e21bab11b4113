/*
 * Shows messages through one shared Toast that is created on the first call and reused after that;
 * its text changes only when the message changes. The static fields hold all of its state, and it
 * must run on the main thread.
 */
package com.quadalio.payment.util;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.MainThread;

public class ToastUtils {
    private static Toast toast;
    private static String lastMessage;
    private static long lastShowTime = 0;
    private static long currentTime = 0;
    @MainThread
    public static void show2(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();//首先获取当前系统的时间

            // lastMessage is set only in the else branch. So the first message, which is shown
            // when the toast is created, still counts as new when it is repeated.
            if (message.equals(lastMessage)) {    //判断当前要打印的内容是不是和前一次打印的信息一样
                if (currentTime - lastShowTime > 0) { //这个时候再去判断两次打印的时间间隔是否大于0
                    toast.show();
                }
            } else {    //内容不一样，直接打印
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        //同样在每次打印完成之后需要将当前的时间赋值给lastShowTime
        lastShowTime = currentTime;

    }
}
