/*
 * Turns JPush tag, alias, tag-check and mobile-number results into log lines, and for alias
 * results keeps the app cache's "alias_name" entry in step. Callbacks obtain the lazily created
 * singleton through getInstance, and every handler first stores the application context via
 * initContext. operationName maps the sequence number of each result to an operation verb for the
 * messages.
 */
package com.quadalio.payment.threelib.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.quadalio.payment.util.LogUtils;
import com.quadalio.payment.common.base.App;

/**
 * 极光 tag &amp; alias 辅助类
 * Android 极光推送
 */
public class TagAliasHelper {

    /**
     * Created on the first getInstance call; the null check inside the lock stops two racing
     * threads from each building one.
     */
    private static TagAliasHelper instance = null;

    private android.content.Context appContext;

    // 用单态模式来实现 TagAliasHelper
    private TagAliasHelper() {
    }

    public static TagAliasHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasHelper.class) {
                if (instance == null) {
                    instance = new TagAliasHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Keeps the application context rather than the given one, so a receiver's short-lived context
     * is not held. A null context leaves the previous value.
     */
    public void initContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * On success the reported alias is cached under "alias_name". Error 6027 calls deleteAlias
     * with the same sequence and leaves the cache untouched. Any other error blanks the cached
     * name, so readers of the cache see an empty string after a failure.
     */
    public void onAliasResult(Context context, JPushMessage jPushMessage) {
        final int errorCode = jPushMessage.getErrorCode();
        final int sequence = jPushMessage.getSequence();
        LogUtils.info("DEMO-TagAliasHelper", "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + jPushMessage.getAlias());
        initContext(context);
        if (errorCode == 0) {
            App.getCache().putString("alias_name", jPushMessage.getAlias());
            LogUtils.info("DEMO-TagAliasHelper",operationName(sequence) + " alias success");
        } else if (errorCode==6027){
            LogUtils.info("DEMO-TagAliasHelper","设备超过10个，删除设备操作");
            JPushInterface.deleteAlias(context,sequence);
        }else {
            App.getCache().putString("alias_name", "");
            LogUtils.error("DEMO-TagAliasHelper","Failed to " + operationName(sequence) + " alias, errorCode:" + errorCode);
        }
    }

    /**
     * Logs only: success reports the checked tag and its bind state, failure reports the error
     * code.
     */
    public void onCheckTagResult(Context context, JPushMessage jPushMessage) {
        final int errorCode = jPushMessage.getErrorCode();
        final int sequence = jPushMessage.getSequence();
        LogUtils.info("DEMO-TagAliasHelper","action - onCheckTagOperatorResult, sequence:" + sequence + ",checktag:" + jPushMessage.getCheckTag());
        initContext(context);
        if (errorCode == 0) {
            LogUtils.info("DEMO-TagAliasHelper",operationName(sequence) + " tag " + jPushMessage.getCheckTag() + " bind state success,state:" + jPushMessage.getTagCheckStateResult());
        } else {
            LogUtils.error("DEMO-TagAliasHelper","Failed to " + operationName(sequence) + " tags, errorCode:" + errorCode);
        }
    }

    /**
     * Logs the mobile number and sequence but does not branch on the error code.
     */
    public void onMobileNumberResult(Context context, JPushMessage jPushMessage) {
        final int errorCode = jPushMessage.getErrorCode();
        final int sequence = jPushMessage.getSequence();
        LogUtils.info("DEMO-TagAliasHelper","action - onMobileNumberOperatorResult, sequence:" + sequence + ",mobileNumber:" + jPushMessage.getMobileNumber());
        initContext(context);
    }

    /**
     * The result is only logged; nothing is retried or cached.
     */
    public void onTagResult(Context context, JPushMessage jPushMessage) {
        final int errorCode = jPushMessage.getErrorCode();
        final int sequence = jPushMessage.getSequence();
        initContext(context);
        if (errorCode == 0) {
            LogUtils.info("DEMO-TagAliasHelper",operationName(sequence) + " tags success");
        } else {
            String logs = "Failed to " + operationName(sequence) + " tags";
            if (errorCode == 6018) {
                // 标签数量超过限制，需要先清除一部分再 add
                logs += ", tags is exceed limit need to clean";
            }
            LogUtils.error("DEMO-TagAliasHelper",logs + ", errorCode:" + errorCode);
        }
    }

    /**
     * Maps sequences 1 to 6 to add, set, delete, clean, get and check, and anything else to the
     * placeholder text. For example, a failed alias result with sequence 3 logs "Failed to delete
     * alias, errorCode:" plus the code. The label is only right if the operation was issued with
     * the matching number.
     */
    private String operationName(int sequence) {
        String tmp = "unkonw operation";
        switch (sequence) {
            case 1:
                tmp = "add";
                break;
            case 2:
                tmp = "set";
                break;
            case 3:
                tmp = "delete";
                break;
            case 4:
                tmp = "clean";
                break;
            case 5:
                tmp = "get";
                break;
            case 6:
                tmp = "check";
                break;
        }

        return tmp;
    }

}
