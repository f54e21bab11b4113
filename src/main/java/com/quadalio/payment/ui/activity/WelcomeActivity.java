/*
 * Runs the splash screen, which holds the app back until the user gives privacy consent and a
 * client key has been fetched. onCreate reads the device number and version name. If consent was
 * stored earlier under "yinsi_status", startup goes straight on; otherwise a chain of privacy
 * dialogs runs until the user agrees or exits. Consent leads through initKeys to
 * requestPrivateKey, which posts the device number with values from SMEncrypt and decrypts the
 * returned key. It caches the key in EnvConfig and the app cache, then schedules a two-second
 * timer that opens the lock screen or the login screen. Permission results and a return from the
 * app settings screen also lead to initKeys.
 */
package com.quadalio.payment.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.observers.DisposableObserver;

import com.quadalio.payment.util.AppUtils;
import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.util.RootDetector;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.AppConstants;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.GetClientPrivateKeyBean;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.threelib.retrofit.sm2.SMEncrypt;
import com.quadalio.payment.threelib.retrofit.utils.OkHttp3Utils;
import com.quadalio.payment.ui.activity.html.HtmlViewActivity;
import com.quadalio.payment.ui.activity.login.ActivityLockviewActivity;
import com.quadalio.payment.ui.activity.login.LoginAct;
import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.quadalio.payment.ui.view.dialog.PrivacyDialog;
import com.code.Aggpay.R;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    /**
     * Request code used to open the app settings screen; onActivityResult retries the key fetch
     * when a result comes back with this code.
     */
    private final int permissionRequestCode = 121;
    private final int fallbackRequestCode = 120;
    private long lastBackPressTime = 0;
    /**
     * A Timer cannot schedule again once cancelled, and a TimerTask can be scheduled only once. So
     * the schedule call in requestPrivateKey must succeed at most once per activity instance.
     */
    private final Timer splashTimer = new Timer();
    private final TimerTask splashTask = new TimerTask() {
        @Override
        public void run() {
            navigateAfterSplash();
        }
    };

    private String deviceNo;
    private String versionName;

    private void requestPrivateKey() {
        // Without a network, the method only shows a toast and returns, and nothing retries on its
        // own.
        if (!OkHttp3Utils.isNetworkAvailable(this)) {
            showToastRes(R.string.no_network);
            return;
        }
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("deviceNo", deviceNo);
        // Both masterKey and sign are derived by SMEncrypt from the API base URL; sign also takes
        // the device number.
        stringMap.put("masterKey", SMEncrypt.SM2Enc(EnvConfig.getApiBaseUrl()));
        stringMap.put("sign", SMEncrypt.SM4Enc(deviceNo, EnvConfig.getApiBaseUrl()));
        sendRequest(NetWorks.GetClientPrivateKey(stringMap, new DisposableObserver<GetClientPrivateKeyBean>() {
            @Override
            public void onNext(GetClientPrivateKeyBean resultData) {
                try {
                    if (resultData.isSuccess()) {
                        // The returned key is decrypted with SM4Dec, using the API base URL as the
                        // second argument. It is then kept in memory in EnvConfig.cachedToken and
                        // persisted under "client_value".
                        String decrypt = SMEncrypt.SM4Dec(resultData.getData().getKey(),
                                EnvConfig.getApiBaseUrl());
                        EnvConfig.cachedToken = decrypt;
                        App.getCache().putString("client_value", EnvConfig.cachedToken);
                        // Navigation starts 2000 ms after a successful key fetch. An unsuccessful
                        // result only shows the server message and leaves the user on the splash
                        // screen.
                        splashTimer.schedule(splashTask, 2000L);
                    } else {
                        showToast(resultData.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception while reading or decrypting the result, such as a null data
                    // object, is shown as a toast and also stops the flow here.
                    showToast(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive after the activity has begun finishing are ignored. An
                // UnknownHostException only shows a timeout toast, while any other error offers a
                // dialog. The dialog is posted with runOnUiThread because it must be shown on the
                // UI thread.
                if (!isFinishing()) {
                    if (e instanceof UnknownHostException) {
                        showToastRes(R.string.network_timeout);
                    } else {
                        runOnUiThread(() -> showKeyFailedDialog());
                    }
                }
            }

            private void showKeyFailedDialog() {
                DialogHelper.showMessageDialog(WelcomeActivity.this,
                        getString(R.string.reminder),
                        getString(R.string.privatekey_failed),
                        getString(R.string.try_again),
                        getString(R.string.loginout),
                        ContextCompat.getColor(WelcomeActivity.this, R.color.c_C20E27),
                        new InfoDialog.InfoListener() {
                            @Override
                            public void onLeftClick() {
                                // Retrying reruns the whole request, starting again from the
                                // network check.
                                requestPrivateKey();
                            }

                            @Override
                            public void onRightClick() {
                                ActivityStack.getInstance().exitApp();
                            }
                        });
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Single entry point after consent, used both when consent was stored earlier and when it is
     * given in the dialog.
     */
    private void onPrivacyAccepted() {
        initKeys();
    }

    private void initKeys() {
        requestPrivateKey();
    }

    private void navigateAfterSplash() {
        // Cancelling stops the timer thread now that its only task has run, and the timer cannot
        // be used again afterwards.
        splashTimer.cancel();
        String ac = getLastLoginInfo().getUserAccount();
        // The lock screen opens only when the last login has its lock state set and a non-empty
        // account; it receives actionType 2 and that account. Otherwise the login screen opens.
        // Both branches finish this activity, so back does not return to the splash screen.
        if (getLastLoginInfo().getLock_state() && !StringUtils.isEmpty(ac)) {
            Intent at = new Intent(this, ActivityLockviewActivity.class);
            at.putExtra("actionType", 2);
            at.putExtra("name", ac);
            startActivity(at);
            finish();
        } else {
            openActivity(LoginAct.class);
            finish();
        }
    }

    private void initContent() {
        ((TextView) findViewById(R.id.tv_version)).setText(versionName);
        // A rooted device only gets a warning toast, and startup goes on.
        if (RootDetector.isRooted()) {
            showToastRes(R.string.root_tips);
        }
        if (App.getCache().getBoolean("yinsi_status", false)) {
            onPrivacyAccepted();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * Second step of the refusal chain: refusing again leads to the exit dialog, while choosing to
     * read leads back to the main privacy dialog.
     */
    private void showPrivacyCancelDialog() {
        DialogHelper.showInputDialog(this,
                getString(R.string.str_yinsi_cancel_title),
                getString(R.string.str_yinsi_cancel),
                getString(R.string.still_disagree),
                getString(R.string.read_agreement),
                new PrivacyDialog.PrivacyListener() {
                    @Override
                    public void onCancel() {
                        // 取消，退出
                        showPrivacyExitDialog();
                    }

                    @Override
                    public void onAffirm() {
                        // 重新阅读
                        showPrivacyDialog();
                    }

                    @Override
                    public void onPolicyClick() {
                    }
                });
    }

    /**
     * Last step of the chain: disagreeing here exits the whole app, while reconsidering returns to
     * the main privacy dialog.
     */
    private void showPrivacyExitDialog() {
        DialogHelper.showInputDialog(this, getString(R.string.privacy_policy_tips),
                getString(R.string.str_yinsi_again),
                getString(R.string.disagree_and_exit),
                getString(R.string.think_again),
                new PrivacyDialog.PrivacyListener() {
                    @Override
                    public void onCancel() {
                        // 退出
                        ActivityStack.getInstance().exitApp();
                    }

                    @Override
                    public void onAffirm() {
                        showPrivacyDialog();
                        // 再想想
                    }

                    @Override
                    public void onPolicyClick() {
                    }
                });
    }

    private void showPrivacyDialog() {
        DialogHelper.showInputDialog(this, getString(R.string.privacy_policy),
                getString(R.string.str_yinsi_request),
                getString(R.string.disagree),
                getString(R.string.agree),
                new PrivacyDialog.PrivacyListener() {
                    @Override
                    public void onCancel() {
                        showPrivacyCancelDialog();
                        // 取消
                    }

                    @Override
                    public void onAffirm() {
                        // Consent is saved first, so the next launch skips the dialogs. A
                        // broadcast with this action is then sent before the key fetch starts.
                        App.getCache().putBoolean("yinsi_status", true);
                        Intent homeIntent = new Intent();
                        homeIntent.setAction("com.quadalio.payment.yinsiBroadcast");
                        sendBroadcast(homeIntent);
                        onPrivacyAccepted();
                    }

                    @Override
                    public void onPolicyClick() {
                        // 隐私政策
                        startActivity(new Intent(WelcomeActivity.this, HtmlViewActivity.class)
                                .putExtra("title", getString(R.string.privacy_policy2))
                                .putExtra("url", AppConstants.privacyUrl)
                        );
                    }
                });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Unlike MainActivity, the timing is checked inline here. Because lastBackPressTime starts
        // at 0, the first press is always more than 2000 ms later, so it shows the toast and
        // records the time. A press 1500 ms later exits, while one 2500 ms later shows the toast
        // again and restarts the window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast toast = Toast.makeText(WelcomeActivity.this,
                            getString(R.string.click_again_out),
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    ActivityStack.getInstance().exitApp();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: coming back from the settings screen retries the key
        // fetch whether or not access was granted there.
        if (requestCode == permissionRequestCode) {
            initKeys();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welecome);

        deviceNo = StringUtils.getDeviceNo();
        versionName = AppUtils.getVersionName(this);

        initContent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loop stops at the first denied permission. If the system will not show a rationale
        // for it, a dialog offers to exit or to open the app settings; otherwise initKeys runs
        // despite the denial. Either way isAllGranted becomes false, so initKeys is not called a
        // second time below. An empty grantResults array counts as all granted.
        boolean isAllGranted = true;
        // 判断是否所有的权限都已经授予了
        for (int i = 0, len = grantResults.length; i < len; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    String content = getString(R.string.disagree_permission2);
                    DialogHelper.showMessageDialog(this,
                            getString(R.string.reminder),
                            content,
                            getString(R.string.cancel),
                            getString(R.string.go_accredit),
                            ContextCompat.getColor(this, R.color.c_C20E27),
                            new InfoDialog.InfoListener() {
                                @Override
                                public void onLeftClick() {
                                    ActivityStack.getInstance().exitApp();
                                }

                                @Override
                                public void onRightClick() {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, permissionRequestCode);
                                }
                            });
                } else {
                    initKeys();
                }
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            initKeys();
        }
    }
}
