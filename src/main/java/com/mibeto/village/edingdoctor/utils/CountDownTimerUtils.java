/*
 * Drives a resend-countdown label. Each tick makes the TextView unclickable and shows the
 * remaining whole seconds in gray. When the timer ends, the label becomes clickable again with a
 * teal color.
 */
package com.mibeto.village.edingdoctor.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 验证码时间类
 */

public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        // 参数millisInFuture表示以毫秒为单位倒计时的总数
        // 例如 millisInFuture=1000 表示1秒  参数countDownInterval表示 间隔 多少毫秒 调用一次 onTick 方法
        // 例如: countDownInterval =1000 ; 表示每 1000 毫秒调用一次 onTick()
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;

    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59500 ms left shows 59.
        mTextView.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        mTextView.setTextColor(Color.parseColor("#999999"));
        int i = Color.parseColor("#999999");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(i);
        // The span covers characters 0 to 2 exclusive, the first two characters of the label, with
        // the same gray.
        spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新发送");
        mTextView.setClickable(true);
        mTextView.setTextColor(Color.parseColor("#03DCD2"));
    }
}
