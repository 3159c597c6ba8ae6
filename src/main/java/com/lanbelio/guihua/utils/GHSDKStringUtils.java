/*
 * String helpers for display and requests. Three DecimalNumberParse overloads round numeric text
 * with BigDecimal and give back the input when it cannot be parsed, two DecimalFormat helpers turn
 * doubles into text, and setClickableTextView with MyClickSpan makes part of a TextView clickable
 * with listener-driven styling. The rest format and parse yyyy-MM-dd and ISO-style dates,
 * returning null on parse failure, and fill product fields into a request map.
 */
package com.lanbelio.guihua.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.BuyTimeLimit;
import com.lanbelio.guihua.bean.ProductTypeBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class GHSDKStringUtils {
    /**
     * 数字字符串保留两位小数（四舍五入），无法解析时原样返回
     */
    public static String DecimalNumberParse(String number)
    {
        try
        {
            BigDecimal decimal = new BigDecimal(number);
            // ROUND_HALF_UP, so "2.345" gives "2.35". Null or "abc" comes back
            // unchanged.
            return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        catch (Exception e) {}
        return number;
    }
    /**
     * 数字字符串保留scale位小数（四舍五入），无法解析时原样返回
     */
    public static String DecimalNumberParse(String number,int scale)
    {
        try
        {
            BigDecimal decimal = new BigDecimal(number);
            // A negative scale rounds left of the point, and toString may then use exponent form:
            // "1234" with -2 gives "1.2E+3".
            return decimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        }
        catch (Exception e) {}
        return number;
    }
    /**
     * double转字符串，去除后面多余的0
     */
    public static String getDoubleToString(double num){
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("#.#######").format(num);
    }
    /**
     * double转字符串，保留两位小数，后面多余的0为硬性补0
     */
    public static String getDoubleToString1(double num){
        // Always two decimals and at least one integer digit: 0.5 gives "0.50", 3 gives "3.00".
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12", and the default
        // locale's decimal separator is used.
        return new DecimalFormat("######0.00").format(num);
    }
    /**
     * 数字字符串按指定位数scale和舍入模式roundingMode格式化，无法解析时原样返回
     */
    public static String DecimalNumberParse(String number,int scale,int roundingMode)
    {
        try
        {
            BigDecimal decimal = new BigDecimal(number);
            // An invalid roundingMode throws and the input is returned unchanged. So does
            // ROUND_UNNECESSARY when digits would be lost.
            return decimal.setScale(scale, roundingMode).toString();
        }
        catch (Exception e) {}
        return number;
    }
    /**
     * 设置文本内容部分可点击
     * @param textView
     * @param spannableString
     * @param start
     * @param end
     * @param clickableSpan
     */
    public static void setClickableTextView(TextView textView, SpannableString spannableString, int start, int end, ClickableSpan clickableSpan) {
        // start and end must lie within the string or setSpan throws; INCLUSIVE_EXCLUSIVE means
        // text later inserted at start joins the span, while text inserted at end does not.
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, touches are not passed to the span, so onClick would never
        // fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 自定义点击文字效果
     */
    public static class MyClickSpan extends ClickableSpan {
        /**
         * Must not be null: both click handling and drawing call it unconditionally.
         */
        private OnTextViewClickLinstener mListener;

        public MyClickSpan(OnTextViewClickLinstener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.clickTextView();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super.updateDrawState is not called, so the default link color and underline are not
            // applied; the listener sets the whole style.
            mListener.setStyle(ds);
        }
    }


    public interface OnTextViewClickLinstener {
        void setStyle(TextPaint ds);

        void clickTextView();
    }

    //
    // 获取年月日类型 yyyy-MM-dd 格式字符串
    //
    public static String getStringForMedium(Date date)
    {
        // Builds a new SimpleDateFormat on each call, using the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Returns null for null input or text that fails to parse; expects yyyy-MM-ddTHH:mm:ss
     * followed by a numeric offset such as +0800.
     */
    public static Date getDateForISO8601(String dateString)
    {
        Object date = null;
        if (dateString != null) {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");
                date = format.parse(dateString);
                L.i("xyz date" +  ((Date)date).toLocaleString());
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return (Date)date;
    }

    public static void getProductType(ProductTypeBean bean, HashMap<String, String> requestMap) {
        if (requestMap == null)
            return;

        requestMap.put("partner", bean.partner);

        BuyTimeLimit timeLimit = bean.buyTimeLimit;
        String time = "";

        // When the product is redeemable the time limit is never read, so buyTimeLimit may be null
        // only in that case.
        if (bean.is_able_redeemed) {
            time = GHHelper.getInstance().getString(R.string.gh_current_withdraw_cash_at_any_time);

        } else if (timeLimit.isEqualForMax2Min()) {
            time = timeLimit.max.value + timeLimit.max.unit;
        } else {
            time = timeLimit.min.value + timeLimit.min.unit + "~" + timeLimit.max.value + timeLimit.max.unit;

        }
        requestMap.put("product_due", time);
    }

    public static Date getDateforString(String dateString) {
        Date date;
        // dateString must not be null, since only ParseException is caught; parse reads from the
        // start and ignores trailing text after a full date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            L.e(e.getMessage());
            date = null;
        }
        return  date;
    }



}
