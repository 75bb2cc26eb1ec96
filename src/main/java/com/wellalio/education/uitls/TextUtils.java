/*
 * Builds styled text and formats values for display. The highlight methods wrap each regex match
 * of a string in a color span, and the Bold variants add a bold span as well. The fee methods
 * scale a numeric string by 100 in either direction, and getText builds an HTML font-tag string
 * for the remaining days.
 */
package com.wellalio.education.uitls;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    /**
     * 正则，查找指定单词
     *
     * @param sourceString   查找的字符串
     * @param regex          需要替换的正则表达式
     * @param keywordColor   替换成指定颜色
     * @param leftOffsetSize 左侧从几个字符开始替换 建议取0
     * @param rigOffsetSize  右侧替换到第几个字符+x  建议取0
     */
    public static SpannableString highlight(Context context, String sourceString, String regex, int keywordColor, int leftOffsetSize, int rigOffsetSize) {
        SpannableString spannable = new SpannableString(sourceString);
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sourceString);
        while (m.find()) {
            // The offsets widen every match, and the widened range must stay inside the string,
            // because setSpan throws IndexOutOfBoundsException otherwise; a left offset of 1 on a
            // match at index 0 would throw.
            spannable.setSpan(new ForegroundColorSpan(keywordColor), m.start() - leftOffsetSize, m.end() + rigOffsetSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static SpannableString highlightBold(Context context, String sourceString, String regex, int keywordColor, int leftOffsetSize, int rigOffsetSize) {
        SpannableString spannable = new SpannableString(sourceString);
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(sourceString);
        while (m.find()) {
            spannable.setSpan(new ForegroundColorSpan(keywordColor), m.start() - leftOffsetSize, m.end() + rigOffsetSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A new span object is created for each match because attaching one span instance a
            // second time would only move it to the last range.
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), m.start() - leftOffsetSize, m.end() + rigOffsetSize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * see {@link TextUtils#highlight(Context, String, String, int, int, int)}
     */
    public static SpannableString highlightNumber(Context context, String sourceString, int keywordColor) {
        // Matches each run of digits, so in "共12节3课" both "12" and "3" get the color.
        return highlight(context, sourceString, "[0-9]\\d*", keywordColor, 0, 0);
    }

    public static SpannableString highlightNumberBold(Context context, String sourceString, int keywordColor) {
        return highlightBold(context, sourceString, "[0-9]\\d*", keywordColor, 0, 0);
    }

    public static String formateHourFee(String fee){
        String f="0.00";
        try {
            if(!android.text.TextUtils.isEmpty(fee)){
              // Multiplies by 100 as a float, so "12.5" gives "1250.0". Empty or null input keeps
              // "0.00", and unparsable input is caught and also returns "0.00".
              f=String.valueOf(Float.parseFloat(fee)*100);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return f;
    }

    public static String reFormateHourFee(String fee){
        String f="0.00";
        try {
            if(!android.text.TextUtils.isEmpty(fee)){
                // Divides by 100, so "1250" gives "12.5"; the fallbacks are the same as in
                // formateHourFee.
                f=String.valueOf(Float.parseFloat(fee)/100);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return f;
    }

    public static String getText(boolean istrial,int leftday){
        String str="天试用期";
        if(!istrial){
            str="天使用期";
        }
        // Up to 30 days the whole sentence is red. Above that only the day count is blue, so 45
        // shows the number 45 in blue followed by the suffix.
        if(leftday<=30){
            return "<font color='#EF4C4F'>还有 "+leftday+" "+str+"</font>";
        }
        return "还有<font color=" + "'#003DFF'" + "> " + leftday + "</font> "+str;
    }
}
