/*
 * Sets up the process-wide application object. It keeps a static reference to itself, a lazily
 * created preference store and a database session, and other code reads all three through static
 * accessors. attachBaseContext runs first: it installs multidex, sets a default uncaught-exception
 * handler that drops finalizer-watchdog timeouts, and stops the watchdog on certain device models.
 * onCreate then reads a stored boolean flag. When the flag is false, it registers a broadcast
 * receiver and returns, and initSdk runs only when that broadcast arrives. When it is true,
 * onCreate runs initSdk directly.
 */
package com.quadalio.payment.common.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.quadalio.payment.util.PreferenceStore;
import com.quadalio.payment.util.AppUtils;
import com.quadalio.payment.threelib.database.greenDao.db.DaoMaster;
import com.quadalio.payment.threelib.database.greenDao.db.DaoSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class App extends Application {
    /**
     * Captured when the object is constructed, before attachBaseContext replaces the default
     * handler, so handleUncaughtException forwards to the handler that was installed earlier.
     */
    final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    private static App instance;
    /**
     * Created by the first getCache call and reused after that.
     */
    private static PreferenceStore cache;
    public Vibrator vibrator;
    /**
     * Null until initDatabase runs, so getDatabase returns null to callers that run before
     * initSdk.
     */
    public static DaoSession database;

    /**
     * 禁用 Android P/Android 28 的反射方法调用检测
     */
    private void disableHiddenApiWarning() {
        // Below API 28 none of this state is touched.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            // Setting this ActivityThread flag makes the platform treat the hidden-API warning as
            // already shown.
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only when the device model contains one of two fixed model strings. It then invokes the
     * inherited stop method on the daemon's static INSTANCE, and any failure is printed and
     * ignored.
     */
    private void disableFinalizerWatchdog() {
        String deviceModel = AppUtils.getDeviceModel();
        if (TextUtils.isEmpty(deviceModel)) return;
        if (deviceModel.contains("OPPO R9") || deviceModel.contains("OPPO A5")) {
            try {
                Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);
                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                method.invoke(field.get(null));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the instance that onCreate assigns; the null branch builds a plain App only if
     * onCreate has not run yet.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /** The application context, for code that has no Activity at hand. */
    public static Context getContext() {
        return getInstance();
    }

    /**
     * Uses getInstance() as the context, and onCreate calls this right after setting instance, so
     * the store is opened on the running application.
     */
    public static PreferenceStore getCache() {
        if (cache == null) {
            cache = PreferenceStore.getInstance(AppConstants.shareDataName, getInstance());
        }
        return cache;
    }

    /**
     * 使用系统默认的证书校验初始化 TLS
     */
    private void setupSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            // The factory from this context becomes the default for every HttpsURLConnection; if
            // an exception occurs, the previous default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
        }
    }

    /**
     * 处理异常
     */
    private void handleUncaughtException(Thread thread, Throwable e) {
        // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is swallowed; every
        // other throwable goes to the handler captured in defaultExceptionHandler.
        boolean needCancel = false;
        if (thread.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException) {
            needCancel = true;
        }
        if (!needCancel) this.defaultExceptionHandler.uncaughtException(thread, e);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before any other startup work so that classes outside the primary dex can be
        // loaded.
        MultiDex.install(this);
        // Installed before onCreate, so exceptions from the rest of startup already pass through
        // handleUncaughtException.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handleUncaughtException(thread, e));
        disableFinalizerWatchdog();
    }

    public DaoSession getDatabase() {
        return database;
    }

    public void initDatabase() {
        // Uses instance as the context, so this must run after onCreate has assigned it.
        DaoMaster.DevOpenHelper master = new DaoMaster.DevOpenHelper(instance, "examplepayDb.db");
        SQLiteDatabase sqLiteDatabase = master.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        database = daoMaster.newSession();
    }

    /**
     * Runs its steps in this order: database, push SDK authorisation and init, hidden-API flag,
     * vibrator lookup, TLS. Reached from onCreate or from YinsiReceiver.
     */
    public void initSdk() {
        initDatabase();

        JCollectionAuth.setAuth(instance, true);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(instance);
        disableHiddenApiWarning();

        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        setupSslContext();
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before getCache and initSdk, which both read it.
        instance = this;
         // An unset flag counts as false here, which defers initSdk until a broadcast with the
         // action below is received.
         if (!getCache().getBoolean("yinsi_status", false)) {
            yinsiReceiver = new YinsiReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.quadalio.payment.yinsiBroadcast");
            registerReceiver(yinsiReceiver, intentFilter);
            return;
         }
        initSdk();
    }


    private YinsiReceiver yinsiReceiver;

    /**
     * Calls initSdk for each broadcast it gets, and it stays registered after the first one.
     */
    class YinsiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initSdk();
        }
    }
}
