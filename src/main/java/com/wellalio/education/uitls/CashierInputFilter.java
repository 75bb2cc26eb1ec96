/*
 * Builds the text the edit would produce and accepts it by returning null, rewrites a leading dot
 * into "0.", or drops the typed text by returning "".
 */
package com.wellalio.education.uitls;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入：只允许数字和一个小数点，小数最多两位，整数部分不以多余的 0 开头。
 * 开头直接输入 "." 时补成 "0."。
 */
public class CashierInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("^$|^(0|[1-9]\\d*)(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (MONEY.matcher(result).matches()) {
            return null;
        }
        // For example, deleting "1" from "1.5" yields ".5", so "0" replaces the deleted digit and
        // the field shows "0.5".
        if (result.startsWith(".") && MONEY.matcher("0" + result).matches() && dstart == 0) {
            return "0" + input;
        }
        // 删除时总是允许，其余不合规的输入丢弃
        return input.isEmpty() ? null : "";
    }
}
