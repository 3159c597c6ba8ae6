/*
 * A Button that counts down. resetTime disables it, and a Timer updates its text once a second
 * through a Handler until the count passes zero. At that point the original label, colour and
 * enabled state return. The countdown survives detach and reattach: onDetachedFromWindow stops the
 * Timer, and onAttachedToWindow starts a new one from the remaining seconds.
 */
package com.chinaums.pppay.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.chinaums.pppay.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimerButton extends Button{
	/**
	 * Seconds still to show; -1 means no countdown is running, which onAttachedToWindow checks.
	 */
	private int seconds = -1;
	/**
	 * The label captured at construction and restored when a countdown ends.
	 */
	private String text;
	/**
	 * One per button, so a countdown on one button does not affect another.
	 */
	private Timer timer;
	/**
	 * Created with the button, so runnables posted from the Timer thread run on the thread that
	 * built the button.
	 */
	private Handler handler = new Handler();
	public TimerButton(Context context) {
		super(context);
		initText();
	}
	
	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}
	public TimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}
	
	private void initText(){
		text = getText().toString();
	}
	
	private synchronized void startTimer(){
		if (timer != null) {
			timer.cancel();
		}
		final Timer current = new Timer();
		timer = current;
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// resetTime(60) shows 60 at once and 0 about 60 s later. The next tick sees -1 and
				// restores the button.
				if(seconds >= 0){
					final String time = seconds + getContext().getResources().getString(R.string.timer_count_down_str_tail);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							setText(time);
							setTextColor(getResources().getColor(R.color.public_color_textcolor_gray));
							setEnabled(false);
						}
					});
					seconds--;
				}else {
					// Cancels the timer this task belongs to rather than the field, which a later
					// startTimer call or a detach may have replaced or cleared.
					current.cancel();
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							setText(text);
							setTextColor(getResources().getColor(R.color.orange_ea5a18));
							setEnabled(true);
						}
					});
				}
				
			}
		};
		timer.scheduleAtFixedRate(task, 0, 1000);
	}
	
	/**
	 * 重置时间
	 * @param time 以秒为单位
	 */
	public void resetTime(int time){
		seconds = time;
		// The button turns gray and disabled at once, before the first tick's post runs.
		setTextColor(getResources().getColor(R.color.public_color_textcolor_gray));
		setEnabled(false);
		startTimer();
	}
	
	/**
	 * Created on first use and reused by later resets.
	 */
	private SMSMessageInfo mMessageInfo;
	/**
	 * Starts the countdown and clears the input. No handler is passed, so startPolling does not
	 * read the SMS inbox: the app does not hold READ_SMS, and the query would throw on the polling
	 * thread.
	 */
	public void resetTime(Context context, int seconds, final EditText verificationEditText, final Button button){
		resetTime(seconds);
		if (verificationEditText == null || context == null) {
			return;
		}
		if (mMessageInfo == null) {
			mMessageInfo = new SMSMessageInfo(context);
		}
		verificationEditText.setText("");
		mMessageInfo.startPolling(new Date().getTime(), null, new SMSMessageInfo.IGetMessageResult() {
			
			@Override
			public void handleMessageResult(String code) {
				verificationEditText.setText(code);
				if (button != null) {
					button.performClick();
				}
			}
		});
		
	}
	
	
	@Override
	protected synchronized void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected synchronized void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a countdown finishes, seconds is -1, so reattaching does not restart it.
		if (seconds >= 0 && timer == null) {
			startTimer();
		}
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
	}
}
