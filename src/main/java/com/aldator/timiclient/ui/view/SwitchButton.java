package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The on/off switch of the old settings screen (setChecked, isChecked, setOnCheckedChangeListener). */
public class SwitchButton extends Switch {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
