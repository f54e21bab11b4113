/*
 * Input filter for decimal amounts. Returning null accepts the typed text as it is, and returning
 * a string replaces it, so an empty string rejects it. Every check looks at the text already in
 * the field, not at the position of the edit.
 */
package com.quadalio.payment.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.quadalio.payment.common.base.App;

public class DecimalInputFilter implements InputFilter {

    private int maxDecimals = 2;
    private final StringBuilder builder = new StringBuilder();
    public DecimalInputFilter setMaxDecimals(int max) {
        this.maxDecimals = max;
        return this;
    }
    public DecimalInputFilter() {
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if("".equals(source.toString())){// 删除等特殊字符，直接返回
            return null;
        }
        String finText = dest.toString();
        if(source.equals(".") && finText.isEmpty()){//第一个输入 . 转换成0.
            return "0"+source;
        }
        // A field holding only "0" accepts nothing but the point, so "05" can't be formed.
        if(finText.startsWith("0") && finText.length()==1 && !source.equals(".")){//0开头如果没有.直接删除
            return "";
        }
        if(finText.contains(".")){
            // Counts the digits already after the point. With the default limit of 2 and the text
            // "3.14", 4 - 1 - 1 = 2, so any further character is refused and a toast is shown.
            if ((finText.length() - 1 - finText.indexOf(".")) == maxDecimals) {
                ToastUtils.show2(App.getInstance(), "小数点后最多" + maxDecimals + "位");
                return "";
            }
        }
        return null;
    }
}
