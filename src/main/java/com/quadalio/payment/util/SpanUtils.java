/*
 * Decorates TextView text with spans and copies text to the clipboard. Each link helper appends
 * fixed bracketed titles after the caller's text and marks each title with a ColorClickableSpan.
 * The span offsets are the exact character counts of those titles. A click opens HtmlViewActivity
 * with a title and a URL from AppConstants. Changing any title text means changing its offsets
 * too.
 */
package com.quadalio.payment.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quadalio.payment.common.base.AppConstants;
import com.quadalio.payment.ui.activity.html.HtmlViewActivity;

public class SpanUtils {
    /**
     * 复制内容到剪切板
     */
    public static boolean copyToClipboard(Context context, String strValue) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("strValue", strValue);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show2(context, "复制成功");
        // Returns true once the clip is set, after the toast confirms the copy.
        return true;
    }

    public static void setColorSpan(TextView view, int begin, int end, int color) {
        // Wraps the view's current text, so begin and end must lie inside it (end exclusive).
        // Setting the text back replaces what the view shows.
        Spannable spannable = new SpannableString(view.getText());
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannable.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    //设置有颜色，有点击事件的span
    public static void setUserAgreementLink(TextView view, String url, int color) {
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(url);
        ss.append("《特约商户受理银行卡业务协议》");
        // The link starts right after the caller's text. Its length, 15, is the bracketed title:
        // 13 characters plus two brackets.
        final int s = url.length();
        ss.setSpan(new ColorClickableSpan(ContextCompat.getColor(view.getContext(), color)) {
            @Override
            public void onClick(@NonNull View widget) {
                // Starts the page from the view's own context, passing the title and agreement URL
                // as extras.
                view.getContext().startActivity(new Intent(view.getContext(), HtmlViewActivity.class)
                        .putExtra("title", "特约商户受理银行卡业务协议")
                        .putExtra("url", AppConstants.merchantAgreementUrl));
            }
        }, s, s + 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //重要，允许点击事件生效
        view.setMovementMethod(LinkMovementMethod.getInstance());

        view.setText(ss);
    }

    /**
     * The caller supplies the size span itself; the offset rules are the same as in setColorSpan.
     */
    public static void setSizeSpan(TextView view, int begin, int end, AbsoluteSizeSpan fontSize) {
        Spannable spannable = new SpannableString(view.getText());
        spannable.setSpan(fontSize, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
    }

    public static void setRealNameLink(TextView view, String title, String end, int color) {
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(title);
        ss.append("《微信实名认证指引》");
        ss.append(end);
        // Only the bracketed title is clickable, 8 characters plus two brackets; the trailing end
        // text stays plain.
        final int s = title.length();
        ss.setSpan(new ColorClickableSpan(ContextCompat.getColor(view.getContext(), color)) {
            @Override
            public void onClick(@NonNull View widget) {
                view.getContext().startActivity(new Intent(view.getContext(), HtmlViewActivity.class)
                        .putExtra("title", "微信实名认证指引")
                        .putExtra("url", AppConstants.authGuideUrl));
            }
        }, s, s + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //重要，允许点击事件生效
        view.setMovementMethod(LinkMovementMethod.getInstance());

        view.setText(ss);
    }


    public static void setUserAgreementLinks(TextView view, String title, int color) {
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(title);
        ss.append("《用户服务协议》、《用户隐私政策》");
        final int s = title.length();
        // Each bracketed title is 6 characters plus brackets, 8 in all. The first link runs from s
        // to s + 8, the separator at s + 8 is skipped, and the second link runs from s + 9 to s +
        // 17.
        final int s1 = s + 8;
        final int s2 = s + 9;
        final int s3 = s2 + 8;
        ss.setSpan(new ColorClickableSpan(ContextCompat.getColor(view.getContext(), color)) {
            @Override
            public void onClick(@NonNull View widget) {
                view.getContext().startActivity(new Intent(view.getContext(), HtmlViewActivity.class)
                        .putExtra("title", "用户服务协议")
                        .putExtra("url", AppConstants.userServiceUrl));
            }
        }, s, s1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span instance is needed because setting the same span object again would move
        // it instead of adding another range.
        ss.setSpan(new ColorClickableSpan(ContextCompat.getColor(view.getContext(), color)) {
            @Override
            public void onClick(@NonNull View widget) {
                view.getContext().startActivity(new Intent(view.getContext(), HtmlViewActivity.class)
                        .putExtra("title", "用户隐私政策")
                        .putExtra("url", AppConstants.privacyUrl));
            }
        }, s2, s3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //重要，允许点击事件生效
        view.setMovementMethod(LinkMovementMethod.getInstance());

        view.setText(ss);
    }
}
