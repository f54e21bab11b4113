// Stand-in for JPush's cn.jpush.android.api.JPushInterface (JPush SDK, not served by any
// registry). There is no push server here: init gives the install a registration id (kept in
// preferences) once JCollectionAuth allows it; the alias is kept in preferences, and every alias
// call answers, as the SDK does, through a broadcast to the app's JPushMessageReceiver
// (registered in the manifest for ACTION_RECEIVER_MESSAGE). Notifications and custom messages
// reach the receiver as broadcasts with the ACTION_/EXTRA_ names below.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Pattern;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Operation results (alias, tag, check tag, mobile number). */
    public static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

    /** Which operation an ACTION_RECEIVER_MESSAGE answers: one of the OPERATION_ values. */
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String OPERATION_ALIAS = "alias";
    public static final String OPERATION_TAG = "tag";
    public static final String OPERATION_CHECK_TAG = "check_tag";
    public static final String OPERATION_MOBILE_NUMBER = "mobile_number";

    /** Error codes of the alias calls, as JPush documents them. */
    public static final int ERROR_INVALID_SETTINGS = 6001;
    public static final int ERROR_ALIAS_INVALID = 6003;
    public static final int ERROR_ALIAS_TOO_LONG = 6004;

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    /** Letters, digits, '_', Chinese characters and @!#$&*+=.| (JPush's alias rule). */
    private static final Pattern ALIAS = Pattern.compile("[A-Za-z0-9_@!#$&*+=.|\\u4e00-\\u9fa5]+");

    private static volatile boolean debugMode;
    private static volatile boolean initialized;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers the install (once JCollectionAuth allows it) and tells the receiver its id. */
    public static void init(Context context) {
        if (!JCollectionAuth.getAuth(context)) {
            Log.w(TAG, "init skipped: JCollectionAuth.setAuth(context, true) not called");
            return;
        }
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        boolean fresh = id == null;
        if (fresh) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "init, registration id " + id);
        }
        if (fresh) {
            send(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
        }
    }

    /** The install's registration id, "" before init has run. */
    public static String getRegistrationID(Context context) {
        if (!initialized) {
            return "";
        }
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** 1 when the app may show notifications, else 0. */
    public static int isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || nm.areNotificationsEnabled() ? 1 : 0;
    }

    /** Binds the alias; the result reaches JPushMessageReceiver.onAliasOperatorResult. */
    public static void setAlias(Context context, int sequence, String alias) {
        int errorCode = 0;
        if (alias == null || alias.isEmpty()) {
            errorCode = ERROR_INVALID_SETTINGS;
        } else if (alias.getBytes(StandardCharsets.UTF_8).length > 40) {
            errorCode = ERROR_ALIAS_TOO_LONG;
        } else if (!ALIAS.matcher(alias).matches()) {
            errorCode = ERROR_ALIAS_INVALID;
        } else {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        answerAlias(context, sequence, errorCode, errorCode == 0 ? alias : null);
    }

    /** Unbinds the alias; the result (alias "") reaches onAliasOperatorResult. */
    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        answerAlias(context, sequence, 0, "");
    }

    private static void answerAlias(Context context, int sequence, int errorCode, String alias) {
        if (debugMode) {
            Log.d(TAG, "alias operation " + sequence + ": " + errorCode + " " + alias);
        }
        send(context, new Intent(ACTION_RECEIVER_MESSAGE)
                .putExtra(EXTRA_OPERATION, OPERATION_ALIAS)
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, errorCode)
                .putExtra(EXTRA_ALIAS, alias));
    }

    private static void send(Context context, Intent intent) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
