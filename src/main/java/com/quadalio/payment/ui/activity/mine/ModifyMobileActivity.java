/*
 * Changes the account's mobile number from three inputs: the current password, the new number and
 * an SMS code sent to that number. The password field is a SelfEditText with text selection and
 * the copy menu disabled, and touching it opens the in-app PasswordKeyboard instead of the system
 * keyboard. The plain number and code fields raise the system keyboard when clicked. getLoginType
 * chooses the SMS business type and which change endpoint is called, and both success paths go to
 * navigateToLogin. A single listener handles every click, including the top bar's back.
 */
package com.quadalio.payment.ui.activity.mine;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.view.DefineKeyboard.PasswordKeyboard;
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.quadalio.payment.ui.view.SmsCountdown;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.Map;

public class ModifyMobileActivity extends BaseActivity {
    private SelfEditText passwordEdit;
    private EditText newPhoneEdit;
    private EditText smsCodeEdit;
    private Button smsButton;
    private Button submitButton;
    private PasswordKeyboard keyboard;
    private SmsCountdown countdown;

    /**
     * Every click, including the top bar's, goes through this listener and is dispatched by view
     * id.
     */
    private final OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sms_new:
                    sendSmsCode();
                    break;
                case R.id.current_pass:
                    showCustomKeyboard(passwordEdit);
                    break;
                case R.id.phone_nu_new:
                    // The field is made focusable before requestFocus because requestFocus has no
                    // effect on a non-focusable view; openInput then shows the system keyboard.
                    newPhoneEdit.setFocusable(true);
                    newPhoneEdit.setFocusableInTouchMode(true);
                    newPhoneEdit.requestFocus();
                    openInput(newPhoneEdit);
                    break;
                case R.id.authentication_num_new:
                    smsCodeEdit.setFocusable(true);
                    smsCodeEdit.setFocusableInTouchMode(true);
                    smsCodeEdit.requestFocus();
                    openInput(smsCodeEdit);
                    break;
                case R.id.btn_new:
                    // The only check made before submitting is that the SMS code is not empty; the
                    // password and new number are sent as they are.
                    if (StringUtils.isEmpty(smsCodeEdit.getText().toString())) {
                        showToast("新手机号验证码为空");
                    } else {
                        changePhone();
                    }
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    private void sendSmsCode() {
        // Exceptions raised while building or subscribing the request are only printed, so a
        // failure here leaves the screen unchanged.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", newPhoneEdit.getText().toString());
            // Login type 0 sends business type "5" and any other type sends "3"; the send source
            // is always "1".
            params.put("smsBusinessType", getLoginType() == 0 ? "5" : "3");
            params.put("smsSendSource", "1");

            addDisposable(NetWorks.sendsms(params, new CommDataObserver<CommonData>(ModifyMobileActivity.this) {
                @Override
                public void onSuccess(CommonData response) {
                    showToast("验证码已发送，请注意查收！");
                    countdown.start();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changePhone() {
        final Map<String, String> params = new HashMap<>();
        // The password comes from getPasses on the SelfEditText, the value typed with the in-app
        // keyboard, rather than from getText.
        params.put("password", passwordEdit.getPasses());
        params.put("newAccount", newPhoneEdit.getText().toString());
        params.put("smsCode", smsCodeEdit.getText().toString());

        // Both branches send the same parameters; login type 0 uses the orgUserChangeTelephone
        // endpoint and any other type uses changeTelephone.
        if (getLoginType() == 0) {
            addDisposable(NetWorks.orgUserChangeTelephone(params, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData response) {
                    showToast("更换成功！");
                    navigateToLogin();
                }
            }));
        } else {
            addDisposable(NetWorks.changeTelephone(params, new CommDataObserver<CommonData>(this) {
                @Override
                public void onSuccess(CommonData response) {
                    showToast("更换成功！");
                    navigateToLogin();
                }
            }));
        }
    }

    private void hideKeyboard() {
        // keyboard is null until showCustomKeyboard first runs, so hiding is skipped before any
        // keyboard exists.
        if (keyboard != null && keyboard.isShowing()) {
            keyboard.hide();
        }
    }

    private void setupEditText(SelfEditText et) {
        // Turning off selection and long click, and returning false from onCreateActionMode, stops
        // the cut/copy/paste menu from opening on the password field.
        et.setTextIsSelectable(false);
        et.setLongClickable(false);
        et.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
        // The touch handler always returns true, which consumes every touch so the default
        // EditText handling, such as cursor placement and the system keyboard, never runs.
        et.setOnTouchListener((view, motionEvent) -> onEditTouch(et, view, motionEvent));
        et.setOnFocusChangeListener((v, hasFocus) -> onEditFocusChange(et, v, hasFocus));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops it from updating the SMS button after the screen is
        // destroyed.
        countdown.cancel();
    }

    private void initViews() {
        TopView topView = findViewById(R.id.top_view);
        // The top bar shares clickListener, so its back button reaches the R.id.back case.
        topView.setOnclick(clickListener);
        smsButton = findViewById(R.id.btn_sms_new);
        smsButton.setOnClickListener(clickListener);
        passwordEdit = findViewById(R.id.current_pass);
        setupEditText(passwordEdit);
        newPhoneEdit = findViewById(R.id.phone_nu_new);
        newPhoneEdit.setOnClickListener(clickListener);
        smsCodeEdit = findViewById(R.id.authentication_num_new);
        smsCodeEdit.setOnClickListener(clickListener);
        submitButton = findViewById(R.id.btn_new);
        submitButton.setOnClickListener(clickListener);
        countdown = new SmsCountdown(60, "%sS", "获取验证码");
        countdown.bindButton(smsButton);
    }

    private boolean onEditTouch(SelfEditText et, View v, MotionEvent event) {
        // Action 1 is MotionEvent.ACTION_UP, so the keyboard opens once when the finger is lifted,
        // not on press or move.
        if (event.getAction() == 1) {
            showCustomKeyboard(et);
        }
        return true;
    }

    private void onEditFocusChange(SelfEditText et, View v, boolean hasFocus) {
        if (v.equals(et)) {
            // On losing focus the keyboard is hidden and the field is made non-focusable, so focus
            // returns only through the next touch via showCustomKeyboard; on gaining focus the
            // system keyboard is closed.
            if (!hasFocus) {
                hideKeyboard();
                et.setFocusable(false);
            } else {
                closeInput(et);
                et.setFocusable(true);
            }
        }
    }

    public void closeInput(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showCustomKeyboard(SelfEditText et) {
        closeInput(et);
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        // Each call creates a new PasswordKeyboard and replaces the field, so hideKeyboard acts
        // only on the most recently shown one.
        keyboard = new PasswordKeyboard(this, null, et);
        keyboard.show();
    }

    public void openInput(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onBackPressed() {
        // Back does not run the default handling; it asks the shared ActivityStack to remove this
        // activity.
        ActivityStack.getInstance().removeActivity(this);
    }
}
