/*
 * Runs the gesture-lock screen in one of three modes, chosen by the "actionType" extra. Mode 1
 * draws a new pattern twice and saves it on the server, mode 3 does the same and then opens the
 * main screen, and mode 2 logs in by drawing the saved pattern. While onCreate lays out the views
 * for the mode, it also starts a version query; that reply may show an update dialog and may clear
 * needsAuthCheck, which a later user-endpoint login reads. Each pattern becomes a digit string of
 * its point indices, sent either as the new gesture password or as the login password, through the
 * user or agency endpoint picked by getLoginType.
 */
package com.quadalio.payment.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import channel.helper.reader.util.ChannelReader;

import com.quadalio.payment.download.DownloadTask;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.quadalio.payment.util.AppMarketLauncher;
import com.quadalio.payment.util.AppUtils;
import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.common.bean.FindNewestVersion;
import com.quadalio.payment.common.bean.LoginUserInfo;
import com.quadalio.payment.common.bean.MerchanAuth;
import com.quadalio.payment.common.bean.UserBaseInfo;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.MainActivity;
import com.quadalio.payment.ui.activity.auth.SelectMerTypeAct;
import com.quadalio.payment.ui.activity.auth.c1.C1AuthDebitCardActivity;
import com.quadalio.payment.ui.activity.auth.c1.C1AuthResultAct;
import com.quadalio.payment.ui.activity.auth.c1.C1MerchantBaseInfoAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseAuthDebitCardAct;
import com.quadalio.payment.ui.activity.auth.enterprise.EnterPriseOpenAccAct;
import com.quadalio.payment.ui.view.Lock9View;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLockviewActivity extends BaseActivity {
    private TopView topView;
    private TextView hintTv;
    private TextView hintDescTv;
    private TextView toastDescTv;
    private Lock9View lock9View;
    private Button btnClick;
    private RelativeLayout rlLoginType;
    private TextView textPassword;
    /**
     * These three constants are not read anywhere in this class; the mode checks compare
     * actionType with the literals 1, 2 and 3.
     */
    private final int modeAccount = 2;
    private final int modeSetup = 3;
    private final int modeVerify = 4;
    /**
     * Overwritten in initViews from the intent extra; a missing extra gives 1 (set up a pattern),
     * not this 0.
     */
    private int actionType = 0;
    /**
     * Account used in the login request and in the mode-2 greeting; it comes from the "name"
     * extra, or from the last saved login when that extra is empty.
     */
    private String account;
    /**
     * First pattern of a setup attempt; an empty string marks that the next pattern is a first
     * attempt and not a confirmation.
     */
    private String firstGesture = "";
    /**
     * Latest setup pattern as a digit string, for example points [0,1,2,5] give "0125";
     * setGesturePassword and setOrgUserGesturePassword send this field, so it must be set before
     * they run.
     */
    private String gesture = "";
    /**
     * Starts at 1 and rises once per rejected login; the warning shows 6 minus it, so the first
     * failure (count 2) reports 4 tries left, and VerifyGestureListener refuses to send once the
     * count passes 5, after five failures.
     */
    private int errorCount = 1;
    private final OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.btn_click:
                    resetGesture();
                    break;
                case R.id.text_password:
                    openActivity(LoginAct.class);
                    finish();
                    break;
            }
        }
    };
    /**
     * Read only by loginWithPassword, and the version reply can set it to false. If a login
     * finishes before that reply arrives, it is still true.
     */
    Boolean needsAuthCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Registers this screen with the shared activity stack.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_lockview);
        initViews();
        // Runs as soon as the layout is up, so its dialogs can appear over the lock screen in any
        // mode.
        checkAppVersion();

    }

    private void checkAppVersion() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The channel name decides whether the app is a separate channel build or the "public"
        // build when the reply is read below.
        String marketSource = ChannelReader.getChannel(this);
        hashMap.put("versionCode", AppUtils.getVersionCode(App.getInstance()));
        hashMap.put("deviceType", "1");
        hashMap.put("marketSource", marketSource);
        sendRequest(NetWorks.FindNewestVersion(hashMap, new CommDataObserver<FindNewestVersion>(this) {

            private void openForcedUpdateMarket() {
                AppMarketLauncher launcher = new AppMarketLauncher();
                launcher.openAppMarket(ActivityLockviewActivity.this);
            }

            private void openOptionalUpdateMarket() {
                AppMarketLauncher launcher = new AppMarketLauncher();
                launcher.openAppMarket(ActivityLockviewActivity.this);
            }

            @Override
            public void onSuccess(FindNewestVersion findNewestVersion) {
        super.onSuccess(findNewestVersion);
        // Looks only for the entry with one fixed channel name; if found, its check flag sets
        // needsAuthCheck and the return skips every update prompt below.
        if(findNewestVersion.getCurrentAppVersionRecord()!=null){
            List<FindNewestVersion.CurrentV.AppVersion> vList=findNewestVersion.getCurrentAppVersionRecord().getVersionParamsDTOList();
            for(FindNewestVersion.CurrentV.AppVersion v:vList){
                if(v.getPubChn().equals("huawei")){
                    // Only "0" clears the flag; any other value leaves needsAuthCheck true.
                    if(v.getIsCheckPass().equals("0")){
                        needsAuthCheck = false;
                    }
                    return;
                }
            }
        }
        if(findNewestVersion.getLatestAppVersionRecord()!=null){
            List<FindNewestVersion.CurrentV.AppVersion> vList=findNewestVersion.getLatestAppVersionRecord().getVersionParamsDTOList();
            for(FindNewestVersion.CurrentV.AppVersion v:vList){
                //当前应用是独立渠道包
                if(!marketSource.isEmpty() && !marketSource.equals("public")){
                    if(v.getPubChn().equals(marketSource)){
                        // An update is offered only when this entry's check flag is "1"; the loop
                        // then stops at the first matching entry whether or not a dialog was
                        // shown.
                        if(v.getIsCheckPass().equals("1")){
                            // A forced upgrade "1" gets a single-button dialog; any other value
                            // gets a dialog with a cancel button as well.
                            if(findNewestVersion.getLatestAppVersionRecord().getIsForcedUpgrade().equals("1")){
                                DialogHelper.showMessageWithFlag(ActivityLockviewActivity.this, "版本更新", "修改内容:\n" + findNewestVersion.getLatestAppVersionRecord().getVersionDesc(), "去更新", false, () -> openForcedUpdateMarket());
                            }else{
                                DialogHelper.showDoubleButtonDialog(ActivityLockviewActivity.this, "版本更新", "修改内容:\n" + findNewestVersion.getLatestAppVersionRecord().getVersionDesc(), "取消", "去更新", () -> openOptionalUpdateMarket());
                            }
                        }
                        break;
                    }
                }else{
                    if(v.getPubChn().equals("public")){
                        if(v.getIsCheckPass().equals("1")){
                            // The public build downloads the file itself, so an entry with no
                            // download URL shows nothing.
                            if(!StringUtils.isEmpty(findNewestVersion.getLatestAppVersionRecord().getDownloadUrl())){
                                DownloadTask task = new DownloadTask(findNewestVersion.getLatestAppVersionRecord().getDownloadUrl());
                                // Saves under the app's external files directory as
                                // apk/<versionCode>.apk, so version code 25 becomes
                                // .../apk/25.apk.
                                task.setSavePath(getExternalFilesDir("").getAbsolutePath() + "/apk/" + findNewestVersion.getLatestAppVersionRecord().getVersionCode() + ".apk");

                                task.setVersion_desc(findNewestVersion.getLatestAppVersionRecord().getVersionDesc());

                                task.setVersion(findNewestVersion.getLatestAppVersionRecord().getVersionCode());

                                // The last two arguments pass whether the upgrade is forced and
                                // whether the device is off Wi-Fi.
                                DialogHelper.showPayDialog(ActivityLockviewActivity.this, task, findNewestVersion.getLatestAppVersionRecord().getIsForcedUpgrade().equals("1"), !AppUtils.isWifi(ActivityLockviewActivity.this));
                            }
                        }
                    }
                }
            }
        }
            }

        }));
    }


    private void jumpByAuthStatus() {
        // Sends no parameters, so the status comes from the server's view of the current session;
        // it relies on the token cached by a login that ran first.
        sendRequest(NetWorks.queryStatus(null, new CommDataObserver<MerchanAuth>(ActivityLockviewActivity.this) {
            @Override
            public void onSuccess(MerchanAuth merchanAuth) {
                //根据认证状态跳转页面
                switch (merchanAuth.getAuthStatus()) {
                    // Status "4" opens the main screen and closes this one. The other cases open a
                    // verification screen and leave this activity open, and an unlisted status
                    // opens nothing.
                    case "4":
                        goToMain();
                        break;
                    case "0":
                        openActivity(SelectMerTypeAct.class);
                        break;
                    case "1":
                    case "2":
                        openActivity(C1AuthResultAct.class);
                        break;
                    case "3":
                        // Grade "C" goes to the C1 screens and any other grade to the enterprise
                        // ones; in both, an empty bank card ID sends the user to bind a debit card
                        // first.
                        if (merchanAuth.getGrade().equals("C")) {
                            if (StringUtils.isEmpty(merchanAuth.getBankCardId())) {
                                openActivity(C1AuthDebitCardActivity.class);
                            } else {
                                openActivity(C1MerchantBaseInfoAct.class);
                            }
                        } else {
                            if (StringUtils.isEmpty(merchanAuth.getBankCardId())) {
                                openActivity(EnterPriseAuthDebitCardAct.class);
                            } else {
                                // Passes the merchant name as an extra for the account-opening
                                // screen.
                                startActivity(new Intent(ActivityLockviewActivity.this, EnterPriseOpenAccAct.class).putExtra("merchantName", merchanAuth.getMerchantName()));
                            }
                        }
                        break;
                }
            }
        }));
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        // Mode 1 sets up a pattern, mode 2 verifies it for login, and mode 3 sets it up and then
        // opens the main screen.
        actionType = getIntent().getIntExtra("actionType", 1);

        account = getIntent().getStringExtra("name");
        // An empty or missing "name" extra falls back to the account of the last saved login.
        if (StringUtils.isEmpty(account))
            account = getLastLoginInfo().getUserAccount();

        topView = findViewById(R.id.top_view);
        topView.setOnclick(clickListener);
        hintTv = findViewById(R.id.hint_tv);
        hintDescTv = findViewById(R.id.hint_desc_tv);
        toastDescTv = findViewById(R.id.toast_desc_tv);
        lock9View = findViewById(R.id.lock_9_view);
        btnClick = findViewById(R.id.btn_click);
        rlLoginType = findViewById(R.id.rl_login_type);
        textPassword = findViewById(R.id.text_password);

        textPassword.setOnClickListener(clickListener);
        btnClick.setOnClickListener(clickListener);

        // Modes 1 and 3 use the two-draw setup listener; mode 2 attaches the verify listener
        // inside its own case.
        if (actionType == 1 || actionType == 3)
            lock9View.setGestureCallback(new SetupGestureListener());

        switch (actionType) {
            case 1:
                //设置手势密码
                topView.setVisibility(View.VISIBLE);
                rlLoginType.setVisibility(View.GONE);
                hintTv.setVisibility(View.GONE);
                toastDescTv.setVisibility(View.INVISIBLE);
                hintTv.setText(R.string.please_draw_lock);
                topView.setTitleText(getString(R.string.title_setlock));
                break;
            case 2:
                //登录验证手势
                topView.setVisibility(View.GONE);
                rlLoginType.setVisibility(View.VISIBLE);
                btnClick.setVisibility(View.GONE);
                // Fills the greeting with the account as formatted by StringUtils.formatAccount.
                String hintstring = String.format(getResources().getString(R.string.lock_login_account), StringUtils.formatAccount(account));
                hintTv.setText(hintstring);
                hintTv.setVisibility(View.VISIBLE);
                toastDescTv.setVisibility(View.INVISIBLE);
                hintDescTv.setText(getString(R.string.please_draw_locklogin));
                topView.setTitleText(getString(R.string.title_locklogin));
                // Hides the back control so that, at login, the only ways out are the
                // password-login link or the back key.
                topView.setBack_isvisble(false);
                lock9View.setGestureCallback(new VerifyGestureListener());
                break;
            case 3:
                //设置手势密码后进入首页
                topView.setVisibility(View.VISIBLE);
                // Only mode 3 shows this section of the layout.
                findViewById(R.id.ll_loginset).setVisibility(View.VISIBLE);
                rlLoginType.setVisibility(View.GONE);
                hintTv.setVisibility(View.GONE);
                toastDescTv.setVisibility(View.INVISIBLE);
                hintDescTv.setText(getString(R.string.please_draw_lock));
                hintTv.setText(R.string.please_draw_lockpic);
                topView.setTitleText(getString(R.string.title_locklogin));
                break;
        }
    }

    /**
     * Sends the drawn pattern as the password with type "2" to the user login endpoint; each call
     * sends one request and does not wait on earlier ones.
     */
    private void loginWithPassword(String pwd) {
        showLoadingDialog("正在登录...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("password", pwd);
        map.put("type", "2");
        CommDataObserver<UserBaseInfo> desiz = new CommDataObserver<UserBaseInfo>(true, this) {
            @Override
            public void onSuccess(UserBaseInfo userBaseInfo) {
                super.onSuccess(userBaseInfo);
                // The token and organization type are cached under fixed keys so that
                // jumpByAuthStatus and later screens can use them.
                App.getCache().putString("client_token", userBaseInfo.getToken());
                App.getCache().putString("client_usertype", userBaseInfo.getLoginUser().getOrgType());
                // Only organization type "4" may need the status query, and only while
                // needsAuthCheck is still true; every other type goes straight to the main screen.
                if ("4".equals(userBaseInfo.getLoginUser().getOrgType())) {
                    if(needsAuthCheck){
                        jumpByAuthStatus();
                    }else {
                        goToMain();
                    }
                } else {
                    goToMain();
                }
            }

            @Override
            public void onErrorOprate(CommonData baseResult) {
                // Only these two result codes count toward the failure limit. The message is also
                // shown again below for every error, so these codes show it twice.
                if ("05010262".equals(baseResult.getCode()) || "-100000".equals(baseResult.getCode())) {
                    showToast(baseResult.getMessage());
                    errorCount++;
                    // Clamps at zero, so from the fifth failure on the hint reads 0 tries left.
                    showError("密码错误，还可以输入" + ((6 - errorCount) <= 0 ? 0 : (6 - errorCount)) + "次");
                }
                showToast(baseResult.getMessage());
            }
        };
        sendRequest(NetWorks.LoginPost(map, desiz));
    }

    /**
     * Same flow as loginWithPassword but through the agency endpoint. Here organization type "4"
     * always gets the status query and ignores needsAuthCheck.
     */
    private void loginAgencyWithPassword(String pwd) {
        showLoadingDialog("正在登录...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("password", pwd);
        map.put("type", "2");
        CommDataObserver<UserBaseInfo> desiz = new CommDataObserver<UserBaseInfo>(true, this) {
            @Override
            public void onSuccess(UserBaseInfo userBaseInfo) {
                super.onSuccess(userBaseInfo);
                App.getCache().putString("client_token", userBaseInfo.getToken());
                App.getCache().putString("client_usertype", userBaseInfo.getLoginUser().getOrgType());
                if ("4".equals(userBaseInfo.getLoginUser().getOrgType())) {
                    jumpByAuthStatus();
                } else {
                    goToMain();
                }
            }

            @Override
            public void onErrorOprate(CommonData baseResult) {
                if ("05010262".equals(baseResult.getCode()) || "-100000".equals(baseResult.getCode())) {
                    showToast(baseResult.getMessage());
                    errorCount++;
                    showError("密码错误，还可以输入" + ((6 - errorCount) <= 0 ? 0 : (6 - errorCount)) + "次");
                }
                showToast(baseResult.getMessage());
            }
        };
        sendRequest(NetWorks.loginAgency(map, desiz));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mode 2 goes back to the password login screen, mode 3 still opens the main screen, and
        // mode 1 just closes.
        if (actionType == 2) {
            openActivity(LoginAct.class);
            finish();
        } else if (actionType == 3) {
            goToMain();
        } else
            finish();
    }

    /**
     * Clears both stored patterns so the next drawing counts as a first attempt again; the hint
     * matches the mode's starting text.
     */
    private void resetGesture() {
        firstGesture = "";
        gesture = "";
        if (actionType == 3) {
            hintDescTv.setText(R.string.please_draw_lockpic);
        } else {
            hintDescTv.setText(R.string.please_draw_lock);
        }
        lock9View.reset();
    }

    private void goToMain() {
        openActivity(MainActivity.class);
        finish();
    }

    class SetupGestureListener implements Lock9View.GestureListener {

        @Override
        public boolean onGestureFinished(@NonNull int[] pointArray) {
            // Joins the point indices with no separator, so the string depends only on which
            // points were drawn and in what order.
            StringBuilder sb = new StringBuilder();
            for (int integer : pointArray) {
                sb.append(integer);
            }
            gesture = sb.toString();
            if (StringUtils.isEmpty(firstGesture)) {//第一次手势
                // The first pattern needs at least 4 points; a shorter one is rejected without
                // being stored.
                if (pointArray.length < 4) {
                    //低于四位，不可用
                    showErrorRes(R.string.draw_minvalue);
                    return true;
                } else {
                    // Storing the first pattern enables the reset button, so the user can start
                    // over before confirming.
                    btnClick.setEnabled(true);
                    showErrorRes(R.string.please_draw_lockagain);
                    firstGesture = sb.toString();
                    return false;
                }
            } else {//验证密码
                //判断前后两次手势是否位数大于3个，且一致
                if (pointArray.length < 4) {
                    //低于四位，不可用
                    firstGesture = "";
                    showErrorRes(R.string.draw_minvalue);
                    return true;
                } else if (!gesture.equals(firstGesture)) {
                    firstGesture = "";
                    showErrorRes(R.string.draw_notsame);
                    return true;
                } else {
                    //提交服务端
                    if (getLoginType() == 1)
                        setGesturePassword();
                    else
                        setOrgUserGesturePassword();
                }
            }
            // The submit path and the accepted first drawing return false, and every rejected
            // drawing returns true; Lock9View reads this value.
            return false;
        }

        @Override
        public void onGestureStart(@NonNull int[] pointArray) {

        }
    }

    /**
     * Saves the pattern in the gesture field through the user endpoint; on success, the last saved
     * login is marked as pattern-protected.
     */
    private void setGesturePassword() {
        Map<String, String> params = new HashMap<>();
        params.put("gesturePassword", gesture);
        sendRequest(NetWorks.setGestruePassword(params, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData baseResult) {
                showToast("设置" + baseResult.getMessage());
                LoginUserInfo loginUserInfo = getLastLoginInfo();
                loginUserInfo.setLock_state(true);
                // The updated record is cached under the key for its user type, so a user type of
                // 1 replaces "lastlogin_account" and any other value replaces "lastlogin_agent".
                if (loginUserInfo.getUserType() == 1) {
                    App.getCache().putObject("lastlogin_account", loginUserInfo);
                } else
                    App.getCache().putObject("lastlogin_agent", loginUserInfo);

                // After setup, mode 3 opens the main screen; any other mode closes and returns to
                // the caller.
                if (actionType == 3) {
                    goToMain();
                } else
                    finish();
            }
        }));
    }

    /**
     * Same as setGesturePassword, through the agency user's endpoint.
     */
    private void setOrgUserGesturePassword() {
        Map<String, String> params = new HashMap<>();
        params.put("gesturePassword", gesture);
        sendRequest(NetWorks.orgUserSetGestruePassword(params, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData baseResult) {
                showToast("设置" + baseResult.getMessage());
                // Updates the cached last login the same way as setGesturePassword, keyed by its
                // user type.
                LoginUserInfo loginUserInfo = getLastLoginInfo();
                loginUserInfo.setLock_state(true);
                if (loginUserInfo.getUserType() == 1)
                    App.getCache().putObject("lastlogin_account", loginUserInfo);
                else
                    App.getCache().putObject("lastlogin_agent", loginUserInfo);

                if (actionType == 3) {
                    goToMain();
                } else
                    finish();
            }
        }));
    }

    class VerifyGestureListener implements Lock9View.GestureListener {

        @Override
        public boolean onGestureFinished(@NonNull int[] pointArray) {
            // After the fifth counted failure, drawing only shows a prompt to switch to account
            // login; no request is sent.
            if (errorCount > 5) {
                showToast("请切换为账号密码登录");
            } else {
                StringBuilder sb = new StringBuilder();
                for (int integer : pointArray) {
                    sb.append(integer);
                }
                // This local shadows the gesture field, so verifying never changes the setup
                // state.
                String gesture = sb.toString();
                // The same check as in setup decides between the user and agency login endpoints.
                if (getLoginType() == 1) {
                    loginWithPassword(gesture);
                } else {
                    loginAgencyWithPassword(gesture);
                }
            }
            return false;
        }

        @Override
        public void onGestureStart(@NonNull int[] pointArray) {

        }
    }

    /**
     * Both error helpers reuse one text view, which starts invisible in every mode and becomes
     * visible on the first message.
     */
    private void showErrorRes(int resId) {
        toastDescTv.setVisibility(View.VISIBLE);
        toastDescTv.setText(getString(resId));
    }

    private void showError(String msg) {
        toastDescTv.setVisibility(View.VISIBLE);
        toastDescTv.setText(msg);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls read the new extras. The views
        // are not set up again here, so the current mode does not change.
        setIntent(intent);
        getIntent().putExtras(intent);
    }
}
