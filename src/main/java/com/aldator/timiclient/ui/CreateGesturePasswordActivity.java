/*
 * Asks for a gesture to be drawn twice on a LockPatternView. The first pattern is held, and a
 * matching second one is saved to the application's gesture lock before the screen ends with
 * RESULT_OK. A mismatch starts over.
 */
package com.aldator.timiclient.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.ui.view.LockPatternView;

import java.util.List;

/**
 * Sets the gesture password (SettingsActivity, request code 12): the pattern is drawn twice, kept
 * through the gesture lock, and the screen answers RESULT_OK. Back answers RESULT_CANCELED.
 */
public class CreateGesturePasswordActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	private TextView hintText;
	private LockPatternView patternView;
	private List<LockPatternView.Cell> firstPattern;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_gesture_password);
		hintText = (TextView) findViewById(R.id.gesture_tv_hint);
		patternView = (LockPatternView) findViewById(R.id.gesture_pattern);
		patternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		patternView.clearPattern();
		// firstPattern can be kept as it is because the view hands over a copy, so the
		// clearPattern call above does not empty it. equals compares the cells in order, and
		// Cell.of returns shared objects.
		if (firstPattern == null) {
			firstPattern = pattern;
			hintText.setText("请再次绘制手势密码");
		} else if (!firstPattern.equals(pattern)) {
			firstPattern = null;
			hintText.setText("两次绘制不一致，请重新绘制手势密码");
		} else {
			TimiApplication.getInstance().getGestureLock().save(pattern);
			setResult(RESULT_OK);
			finish();
		}
	}
}
