/*
 * Lets the user change their login password. Three fields, filled only through a custom on-screen
 * keyboard, collect the current, new and confirmed passwords. When submit is clicked,
 * validateInputs checks them and submitPasswordChange sends the old and new passwords to one of
 * two endpoints, chosen by the login type. The submit button is disabled before the request and
 * re-enabled in the observer's onComplete. Success, the code-22 error dialog, and Back on an
 * initial-password screen all call navigateToLogin.
 */
package com.quadalio.payment.ui.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.quadalio.payment.util.FastClickUtil;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.view.DefineKeyboard.SelfEditText;
import com.quadalio.payment.ui.view.DefineKeyboard.PasswordKeyboard;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private SelfEditText currentPass;
    private SelfEditText newPass;
    private SelfEditText okNewPass;
    private PasswordKeyboard passwordKeyboard;
    private Button submitButton;
    /**
     * Read from the "isInitialPwd" intent extra. When true, the title changes and Back calls
     * navigateToLogin instead of just finishing.
     */
    private boolean isInitialPwd = false;
    /**
     * 校验输入数据
     *
     * @return 校验是否通过
     */
    private boolean validateInputs() {
        // Checks run in field order and stop at the first failure, showing only that message. For
        // example, an empty current field is reported even when the new fields are also wrong.
        String currentPassword = currentPass.getPasses();
        if (StringUtils.isEmpty(currentPassword)) {
            showToast("请输入原登录密码！");
            return false;
        }

        String newPassword = newPass.getPasses();
        if (StringUtils.isEmpty(newPassword)) {
            showToast("请输入新登录密码！");
            return false;
        }

        // Length is counted in chars: "abc1234" (7) fails here, while "abc12345" (8) goes on to
        // the character-class checks.
        if (newPassword.length() < 8) {
            showToast("新登录密码不能少于8位！");
            return false;
        }

        // matches() needs the whole string to match, so "12345678" is rejected here while
        // "1234567a" passes; an empty string cannot reach this point because of the earlier
        // checks.
        boolean isPureNumber = Pattern.compile("[0-9]*").matcher(newPassword).matches();
        if (isPureNumber) {
            showToast("输入的新密码不能是纯数字,必须是数字与字母结合！");
            return false;
        }

        boolean isPureLetter = Pattern.compile("[a-zA-Z]*").matcher(newPassword).matches();
        if (isPureLetter) {
            showToast("输入的新密码不能是纯字母,必须是数字与字母结合！");
            return false;
        }

        // The confirmation is checked only after the new password passes its own rules, so a
        // mismatch is the last error the user can see.
        String confirmNewPassword = okNewPass.getPasses();
        if (StringUtils.isEmpty(confirmNewPassword)) {
            showToast("请再次输入新登录密码！");
            return false;
        }

        if (!newPassword.equals(confirmNewPassword)) {
            showToast("两次输入的新密码不一致！");
            return false;
        }

        return true;
    }

    /**
     * 隐藏密码输入键盘
     */
    private void hidePasswordKeyboard() {
        // passwordKeyboard stays null until the first showPasswordKeyboard call, hence the null
        // guard.
        if (passwordKeyboard != null && passwordKeyboard.isShowing()) {
            passwordKeyboard.hide();
        }
    }

    /**
     * 设置 EditText 属性（禁止选择、去掉长按菜单、注册触摸与焦点监听）
     */
    private void setupEditText(SelfEditText editText) {
        // Turning off selection and long-press, and giving an action mode callback that returns
        // false, keeps the system copy/paste menu from opening on the password fields.
        editText.setTextIsSelectable(false);
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            @Override public void onDestroyActionMode(ActionMode mode) {}
        });
        // The same handlers serve all three fields; passing editText tells them which field fired.
        editText.setOnTouchListener((v, event) -> onEditTouch(editText, v, event));
        editText.setOnFocusChangeListener((v, hasFocus) -> onEditFocusChange(editText, v, hasFocus));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setOnclick(this);
        // Must be read here, before the title is set and before onBackPressed can run.
        isInitialPwd = getIntent().getBooleanExtra("isInitialPwd", false);
        if (isInitialPwd) {
            topView.setTitleText("修改初始登录密码");
        }

        currentPass = (SelfEditText) findViewById(R.id.current_pass);
        newPass = (SelfEditText) findViewById(R.id.new_pass);
        okNewPass = (SelfEditText) findViewById(R.id.ok_new_pass);
        setupEditText(currentPass);
        setupEditText(newPass);
        setupEditText(okNewPass);
        submitButton = (Button) findViewById(R.id.submit_pass);
        submitButton.setOnClickListener(this);
    }

    /**
     * EditText 触摸事件
     */
    private boolean onEditTouch(SelfEditText editText, View view, MotionEvent event) {
        // Returning true for every touch consumes the event, so the default EditText touch
        // handling never runs. The custom keyboard opens only on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showPasswordKeyboard(editText);
        }
        return true;
    }

    /**
     * EditText 焦点变化事件
     */
    private void onEditFocusChange(SelfEditText clickEditText, View view, boolean hasFocus) {
        // Acts only when the reporting view is the field this listener was registered for in
        // setupEditText.
        if (view.equals(clickEditText)) {
            // On losing focus, the keyboard is hidden and the field is made non-focusable, so it
            // regains focus only through showPasswordKeyboard. On gaining focus, the system input
            // method is hidden.
            if (!hasFocus) {
                hidePasswordKeyboard();
                clickEditText.setFocusable(false);
            } else {
                closeInput(clickEditText);
                clickEditText.setFocusable(true);
            }
        }
    }

    /**
     * Dialog 确认按钮点击
     */
    private void onDialogConfirm(DialogInterface dialog, int which) {
        navigateToLogin();
    }

    /**
     * 显示自定义密码输入键盘
     */
    private void showPasswordKeyboard(SelfEditText clickEditText) {
        // Hides the system input method, then makes the field focusable and focuses it so keys
        // land there. Each call replaces passwordKeyboard with a new instance bound to this field,
        // so hidePasswordKeyboard only ever acts on the latest one.
        closeInput(clickEditText);
        clickEditText.setFocusable(true);
        clickEditText.setFocusableInTouchMode(true);
        clickEditText.requestFocus();
        passwordKeyboard = new PasswordKeyboard(this, null, clickEditText);
        passwordKeyboard.show();
    }

    /**
     * 显示错误提示对话框
     *
     * @param msg 提示信息
     */
    private void showErrorDialog(String msg) {
        // An empty server message falls back to a fixed text about too many wrong
        // original-password attempts freezing the account.
        if (StringUtils.isEmpty(msg)) {
            msg = "原密码错误次数太多,账号被冻结";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", (dialog, which) -> onDialogConfirm(dialog, which));
        // Not cancelable, so the confirm button, which calls navigateToLogin, is the only way to
        // dismiss it.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 提交修改密码
     */
    public void submitPasswordChange() {
        // Both values are read straight from the fields; onClick calls this only after
        // validateInputs passes.
        Map<String, String> params = new HashMap<>();
        params.put("password", currentPass.getPasses());
        params.put("newPassword", newPass.getPasses());

        // Login type 0 uses the org-user endpoint and any other value uses the general one; the
        // two observers are otherwise identical.
        if (getLoginType() == 0) {
            sendRequest(NetWorks.orgUserUpdatePassword(params, new CommDataObserver<CommonData>(true, this) {
                @Override
                public void onSuccess(CommonData data) {
                    ModifyPasswordActivity.this.showToast("修改成功，返回登录!");
                    ModifyPasswordActivity.this.navigateToLogin();
                }

                @Override
                public void onComplete() {
                    // Re-enables submit, undoing the disable done in onClick, once the observer
                    // completes.
                    super.onComplete();
                    submitButton.setEnabled(true);
                }

                @Override
                public void onErrorOprate(CommonData orderParams) {
                    // Code "22" shows a modal dialog that ends at login; any other error goes to
                    // showMessage and the user stays on this screen.
                    if (orderParams.getCode().equals("22")) {
                        showErrorDialog(orderParams.getMessage());
                    } else {
                        showMessage(orderParams);
                    }
                }
            }));
        } else {
            sendRequest(NetWorks.updatePassword(params, new CommDataObserver<CommonData>(true, this) {
                @Override
                public void onSuccess(CommonData data) {
                    ModifyPasswordActivity.this.showToast("修改成功，返回登录!");
                    ModifyPasswordActivity.this.navigateToLogin();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    submitButton.setEnabled(true);
                }

                @Override
                public void onErrorOprate(CommonData orderParams) {
                    if (orderParams.getCode().equals("22")) {
                        showErrorDialog(orderParams.getMessage());
                    } else {
                        showMessage(orderParams);
                    }
                }
            }));
        }
    }

    /**
     * 关闭系统输入法
     */
    public void closeInput(View view) {
        // Hides the soft keyboard of the window that owns the given view, found through its window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        if (isInitialPwd) {
            navigateToLogin();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // When FastClickUtil reports a fast click for this view id, the click is dropped.
        if (FastClickUtil.isFastClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.current_pass:
                showPasswordKeyboard(currentPass);
                break;
            case R.id.new_pass:
                showPasswordKeyboard(newPass);
                break;
            case R.id.ok_new_pass:
                showPasswordKeyboard(okNewPass);
                break;
            case R.id.submit_pass:
                if (validateInputs()) {
                    // Disabled before sending so repeated taps cannot start more requests while
                    // one is pending.
                    submitButton.setEnabled(false);
                    submitPasswordChange();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview while
        // passwords are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_modify_password);
        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }
}
