package com.quadalio.payment.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.quadalio.payment.download.DownloadTask;
import com.quadalio.payment.ui.view.dialog.CodePlateDialog;
import com.quadalio.payment.ui.view.dialog.FaceTipsDialog;
import com.quadalio.payment.ui.view.dialog.InfoDialog;
import com.quadalio.payment.ui.view.dialog.MsgCodeDialog;
import com.quadalio.payment.ui.view.dialog.PrivacyDialog;
import com.quadalio.payment.ui.view.dialog.QrCodeDialog;
import com.quadalio.payment.ui.view.dialog.UpdateDialog;

/**
 * Static shortcuts that build, configure and show one dialog per call. No dialog reference is
 * returned, so callers cannot dismiss one through this class.
 */
public class DialogHelper {

    /**
     * @param context   上下文
     * @param title     标题
     * @param content   内容
     * @param leftText  左边文字
     * @param rightText 右边文字
     * @param color     确认文字颜色
     * @param listener  监听器
     */
    public static void showMessageDialog(Context context, String title, String content, String leftText, String rightText, int color, InfoDialog.InfoListener listener) {
        // The confirm text colour is applied before show, so the first drawn frame already uses
        // it.
        InfoDialog infoDialog = new InfoDialog(context, title, content, leftText, rightText);
        infoDialog.setOnClickListener(listener);
        infoDialog.setAffirmTextColor(color);
        infoDialog.show();
    }

    /**
     * @param context  上下文
     * @param listener 监听器
     */
    public static void showConfirmDialog(Context context, String code,
                                         String url, String remark, CodePlateDialog.CodeClickListener listener) {
        // code, url and remark go straight to CodePlateDialog, and the listener receives its
        // clicks.
        CodePlateDialog codePlateDialog = new CodePlateDialog(context, code, url, remark);
        codePlateDialog.setOnClickListener(listener);
        codePlateDialog.show();
    }

    public static void showDismissDialog(Context context, String title, String content, String leftText, String rightText, DialogInterface.OnDismissListener listener) {
        // A single button labelled "确定" is shown. leftText and rightText reach the constructor,
        // but this label is fixed.
        InfoDialog infoDialog = new InfoDialog(context, title, content, leftText, rightText);
        infoDialog.showSingleButton("确定");
        infoDialog.setOndismissListener(listener);
        infoDialog.show();
    }

    /**
     * @param context   上下文
     * @param title     提示标题
     * @param content   提示内容
     * @param leftText  左边文字
     * @param rightText 右边文字
     * @param listener  监听器
     */
    public static void showMessageWithListener(Context context, String title, String content, String leftText, String rightText, InfoDialog.InfoListener listener) {
        InfoDialog infoDialog = new InfoDialog(context, title, content, leftText, rightText);
        infoDialog.setOnClickListener(listener);
        infoDialog.show();
    }

    /**
     * @param context  上下文
     * @param callback 提示回调函数
     */
    public static void showSingleButtonDialog(Context context, FaceTipsDialog.FaceTipsCallback callback) {
        // FaceTipsDialog takes no text arguments. Only the right-button callback is attached.
        FaceTipsDialog infoDialog = new FaceTipsDialog(context);
        infoDialog.setOnRightClickListener(callback);
        infoDialog.show();
    }

    /**
     * @param context   上下文
     * @param title     提示标题
     * @param content   提示内容
     * @param leftText  左边文字
     * @param rightText 右边文字
     * @param listener  监听器
     */
    public static void showListDialog(Context context, String title, String content, String leftText, String
            rightText, MsgCodeDialog.KeypadListener listener) {
        MsgCodeDialog infoDialog = new MsgCodeDialog(context, title, content, leftText, rightText);
        infoDialog.setOnClickListener(listener);
        infoDialog.show();
    }


    /**
     * @param context  上下文
     * @param imageUrl 图片
     * @param listener 监听器
     */
    public static void showImageDialog(Context context, Bitmap imageUrl, String remark, String merchantNo, QrCodeDialog.BitmapSaveListener listener) {
        // The image is passed as an already decoded Bitmap. The listener is attached to the left
        // button.
        QrCodeDialog infoDialog = new QrCodeDialog(context, imageUrl, remark, merchantNo);
        infoDialog.setOnLeftClickListener(listener);
        infoDialog.show();
    }

    /**
     * @param context   上下文
     * @param title     提示标题
     * @param content   提示内容
     * @param leftText  左边文字
     * @param rightText 右边文字
     * @param callback  提示回调函数
     */
    public static void showDoubleButtonDialog(Context context, String title, String content, String leftText, String rightText, InfoDialog.InfoCallback callback) {
        // Only the right-button callback is set, so the left button keeps the dialog's default
        // behaviour.
        InfoDialog infoDialog = new InfoDialog(context, title, content, leftText, rightText);
        infoDialog.setOnRightClickListener(callback);
        infoDialog.show();
    }

    /**
     * @param context           上下文
     * @param title             标题
     * @param content           提示文字
     * @param rightText         右边文字
     * @param affirmColor       确认颜色
     * @param onDismissListener 对话框关闭监听
     * @param callback          提示回调函数
     */
    public static void showMessageWithDismiss(Context context, String title, String content, String rightText, int affirmColor, DialogInterface.OnDismissListener onDismissListener, InfoDialog.InfoCallback callback) {
        // leftText is passed empty because only a single button labelled rightText is shown.
        InfoDialog managerDialog = new InfoDialog(context, title, content, "", rightText);
        managerDialog.showSingleButton(rightText);
        managerDialog.setOnRightClickListener(callback);
        managerDialog.setAffirmTextColor(affirmColor);
        managerDialog.setOndismissListener(onDismissListener);
        managerDialog.setContentGravity(1);
        managerDialog.show();
    }

    /**
     * @param context        上下文
     * @param title          标题
     * @param content        内容
     * @param rightText      右边文字
     * @param titleInterface 提示回调函数
     */
    public static void showRightButtonDialog(Context context, String title, String content, String rightText, InfoDialog.InfoCallback titleInterface) {
        // Same single-button layout as above, but without the colour, dismiss listener or content
        // gravity settings.
        InfoDialog managerDialog = new InfoDialog(context, title, content, "", rightText);
        managerDialog.showSingleButton(rightText);
        managerDialog.setOnRightClickListener(titleInterface);
        managerDialog.show();
    }

    /**
     * @param context        上下文
     * @param title          提示标题
     * @param content        提示内容
     * @param rightText      右边文字
     * @param titleInterface 提示回调函数
     */
    public static void showMessageWithFlag(Context context, String title, String content, String rightText, boolean titlePoint, InfoDialog.InfoCallback titleInterface) {
        // titlePoint is handed to the InfoDialog constructor unchanged. Otherwise this matches the
        // single-button dialog above.
        InfoDialog managerDialog = new InfoDialog(context, title, content, "", rightText, titlePoint);
        managerDialog.showSingleButton(rightText);
        managerDialog.setOnRightClickListener(titleInterface);
        managerDialog.show();
    }

    /**
     * @param context 上下文
     * @param task    下载任务
     * @param force   是否强制升级
     * @param data    是否网络提醒
     */
    public static void showPayDialog(Context context, DownloadTask task, boolean force, boolean data) {
        UpdateDialog updateDialog = new UpdateDialog(context, task, force);
        // The data warning is switched on before show, so it is visible as soon as the dialog
        // appears.
        if (data) {
            updateDialog.showDataWarning();
        }
        updateDialog.show();
    }

    /**
     * @param context   上下文
     * @param title     提示标题
     * @param content   提示内容
     * @param leftText  左边文字
     * @param rightText 右边文字
     * @param listener  监听器
     */
    public static void showInputDialog(Context context, String title, String content, String leftText, String rightText, PrivacyDialog.PrivacyListener listener) {
        // The listener receives the PrivacyDialog's button clicks.
        PrivacyDialog privacyDialog = new PrivacyDialog(context, title, content, leftText, rightText);
        privacyDialog.setOnClickListener(listener);
        privacyDialog.show();
    }
}
