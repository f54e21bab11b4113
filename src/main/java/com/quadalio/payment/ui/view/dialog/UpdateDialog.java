/*
 * Offers an app update described by a DownloadTask. A prompt that cannot be cancelled shows the
 * version and change notes, and its OK button either installs an APK already on disk or starts a
 * download. The download callback drives a second dialog: a progress dialog created on start,
 * updated with a percentage on progress, and closed on success or error. When forceUpdate is set,
 * cancel finishes every activity in the activity stack, the progress dialog's own cancel button is
 * hidden, and the prompt stays open after a failed download. The constructor calls initDialog
 * immediately, so the task and the flag are assigned first.
 */
package com.quadalio.payment.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalio.payment.util.AppUtils;
import com.quadalio.payment.util.FileUtil;
import com.quadalio.payment.util.ToastUtils;
import com.quadalio.payment.download.callback.DownloadCallback;
import com.quadalio.payment.download.DownloadTask;
import com.quadalio.payment.download.DownloadManager;
import com.quadalio.payment.common.base.ActivityStack;
import com.code.Aggpay.R;

import java.io.File;

public class UpdateDialog {
    private Context context;
    private Dialog dialog;
    private final boolean forceUpdate;
    private final DownloadTask downloadTask;
    private TextView titleView, checkUpdateView,contentView;
    private Button cancelButton, okButton;

    /**
     * Created anew by showProgressDialog each time a download starts, and null until then; the
     * error and success callbacks cancel it.
     */
    private Dialog progressDialog; // 进度条
    public DialogButtonListener leftListener, rightListener;
    private DialogClickListener clickListener;

    private ProgressBar progressBar;

    public UpdateDialog(Context context, DownloadTask downloadTask, boolean forceUpdate) {
        this.downloadTask = downloadTask;
        this.forceUpdate = forceUpdate;
        initDialog(context);
    }

    /**
     * With a null task, the title and notes keep their layout text, but the button handlers are
     * still wired. This method never changes visibility, so the layout decides which buttons get
     * handlers.
     */
    private void updateViews() {
        // 设置标题内容
        if (downloadTask != null) {
            if (forceUpdate) {
                // A forced update adds a warning to the title and relabels cancel as exit, which
                // matches onCancelClick closing every activity.
                titleView.setText("检测到新版本:" + downloadTask.getVersion() + "\n\n取消更新将不能正常使用");
                cancelButton.setText("退出");
            } else {
                titleView.setText("检测到新版本:" + downloadTask.getVersion());
                cancelButton.setText("取消");
            }
            checkUpdateView.setText("修改内容：\n" + downloadTask.getVersion_desc());
        }

        // 设置取消按钮
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(v -> onCancelClick(v));
        }

        // 设置确认按钮
        if (okButton.getVisibility() == View.VISIBLE) {
            okButton.setOnClickListener(v -> onOkClick(v));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        titleView = view.findViewById(R.id.title);
        checkUpdateView = view.findViewById(R.id.check_update);
        contentView = view.findViewById(R.id.update_content1);
        cancelButton = view.findViewById(R.id.cancel_udapter);
        okButton = view.findViewById(R.id.ok_udapter);

        // dialog
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view);

        // 设置窗口大小
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParam = window.getAttributes();
        windowParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParam.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the prompt; only the buttons lead to
        // dismiss.
        dialog.setCancelable(false);
        window.setAttributes(windowParam);
        updateViews();
    }

    /**
     * In a forced update, every activity is finished first, and then the prompt is dismissed.
     */
    private void onCancelClick(View view) {
        if (forceUpdate) {
            // 退出应用程序
            ActivityStack.getInstance().finishAll();
        }
        dismiss();
    }
    // 下载监听
    DownloadCallback<DownloadTask> downloadListener = new DownloadCallback<DownloadTask>() {
        @Override
        public void onStart() {
            // 显示进度条
            showProgressDialog();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // In a forced update the prompt stays open, so the user can retry or exit.
            if (!forceUpdate) {
                dismiss();
            }
            // 删除文件
            FileUtil.delete(new File(downloadTask.getSavePath()));
            ToastUtils.show2(context, "下载失败:" + throwable.toString());
            progressDialog.cancel();
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onProgress(long curr, long totol) {
            // Converts bytes to a whole percent: 512 of 2048 gives 0.25, which becomes 25. The
            // float cast avoids integer division, which would give 0 until the download finished.
            progressBar.setProgress((int) ((curr / (float) totol) * 100));
        }

        @Override
        public void onSuccess(DownloadTask model) {
            // 关闭进度条对话框
            progressDialog.cancel();
            // Installs from the task passed to the callback, while onOkClick uses the dialog's own
            // task.
            AppUtils.installApk(context, model.getSavePath());// 安装提示
        }
    };

    /**
     * Handles three cases. An existing file that passes the APK check is installed directly. An
     * existing file that fails the check is deleted and downloaded again. A missing file gets its
     * parent directories created and is then downloaded.
     */
    private void onOkClick(View view) {
        // 检测文件是否存在
        File file = new File(downloadTask.getSavePath());
        if (file.exists()) {
            // 判断Apk文件是否完整
            if (AppUtils.isApkAvailable(context, downloadTask.getSavePath())) {
                AppUtils.installApk(context, downloadTask.getSavePath());// 安装
            } else {
                // 删除文件重新下载
                FileUtil.delete(file);
                downloadTask.setListener(downloadListener);
                DownloadManager.getInstance().start(downloadTask);
            }
        } else {
            // 自动重建目录
            file.getParentFile().mkdirs();
            downloadTask.setListener(downloadListener);
            DownloadManager.getInstance().start(downloadTask);
        }
    }

    /**
     * Stops every download in the manager, not only this task, and deletes the file at the save
     * path; it is wired only when the update is not forced.
     */
    private void onProgressCancelClick(View view) {
        progressDialog.dismiss();
        // 删除文件
        FileUtil.delete(new File(downloadTask.getSavePath()));
        DownloadManager.getInstance().stopAll();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Only sets the warning text; it can be called before or after show.
     */
    public void showDataWarning() {
        contentView.setText("重要提示:当前网络环境下载将产生流量费用！");
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Inflates a fresh progress layout on each call, replacing progressBar and progressDialog, and
     * shows the new dialog at once.
     */
    public void showProgressDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_softupdate_progress, null);

        progressBar = view.findViewById(R.id.update_progress);
        Button progressCancelButton = view.findViewById(R.id.udapter_cancel);

        // dialog
        progressDialog = new Dialog(context, R.style.CircularDialog);

        // 设置窗口大小
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParam = window.getAttributes();
        windowParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParam.height = WindowManager.LayoutParams.WRAP_CONTENT;

        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setAttributes(windowParam);
        progressDialog.show();
        // The back key and outside touches cannot close the progress dialog, so in a forced
        // update, with its cancel button hidden, only the error and success callbacks close it.
        if (!forceUpdate) {
            progressCancelButton.setOnClickListener(v -> onProgressCancelClick(v));
        } else {
            progressCancelButton.setVisibility(View.GONE);
        }
    }


    public void setOnClickListener(DialogClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnLeftClickListener(DialogButtonListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightClickListener(DialogButtonListener listener) {
        this.rightListener = listener;
    }

    /**
     * Applies to the prompt dialog only, not to the progress dialog.
     */
    public void setOndismissListener( DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public interface DialogClickListener {
    }

    public interface DialogButtonListener {
    }
}
