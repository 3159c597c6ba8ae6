/*
 * Collects a password through four boxes, asks for it twice, and stores it in UserSession when
 * both entries match. Only one box is enabled at a time: each of the first three TextWatchers
 * saves its text, advances num and moves focus to the next box, while the fourth box's watcher
 * builds the full password. The first complete entry becomes password1 and clear() restarts the
 * boxes for the repeat; the second becomes password2 and is compared. num records the current box
 * so onKeyDown can step back on delete, and back finishes with a result flag.
 */
package com.aldator.timiclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.R;

import app.ads.UserSession;
import app.common.LoadingDialogs;

public class CountPasswordActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private EditText countpsd_four;
    private EditText countpsd_one;
    private EditText countpsd_three;
    private EditText countpsd_two;
    private String four;
    private Intent intent;
    private String one;
    /**
     * Null until the first complete entry and reset to "" after a mismatch; both null and "" make
     * the next complete entry count as the first one.
     */
    private String password1 = null;
    private String password2 = null;
    private String three;
    private TextView tv_count_password;
    private TextView tv_countpassword_error;
    private String two;
    /**
     * Index of the box currently taking input, from 1 to 4; onKeyDown uses it to know which box to
     * step back from.
     */
    private int num = 1;

    /**
     * Enabling a box focuses it and keeps the keyboard shown. Disabling it also swaps its
     * background to circle_nodot, which stays until clear() or onKeyDown restores
     * count_background.
     */
    private void focus(View v, boolean editable) {
        if (editable) {
            v.setEnabled(true);
            v.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return;
        }
        v.setEnabled(false);
        v.setBackgroundResource(R.drawable.circle_nodot);
    }

    private void initview() {
        this.countpsd_one = (EditText) findViewById(R.id.countpsd_one);
        this.countpsd_two = (EditText) findViewById(R.id.countpsd_two);
        this.countpsd_three = (EditText) findViewById(R.id.countpsd_three);
        this.countpsd_four = (EditText) findViewById(R.id.countpsd_four);
        this.tv_countpassword_error = (TextView) findViewById(R.id.tv_countpassword_error);
        // Boxes two to four start disabled, so input can only begin in box one.
        this.countpsd_two.setEnabled(false);
        this.countpsd_three.setEnabled(false);
        this.countpsd_four.setEnabled(false);
        this.tv_count_password = (TextView) findViewById(R.id.tv_count_password);
        focus(this.countpsd_one, true);
        this.countpsd_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                CountPasswordActivity.this.one = CountPasswordActivity.this.countpsd_one.getText().toString();
                // The length check skips an emptied box. clear() and onKeyDown empty boxes with
                // setText(""), so those resets never move focus forward.
                if (CountPasswordActivity.this.one.length() > 0) {
                    CountPasswordActivity.this.num = 2;
                    CountPasswordActivity.this.focus(CountPasswordActivity.this.countpsd_two, true);
                    CountPasswordActivity.this.focus(CountPasswordActivity.this.countpsd_one, false);
                }
            }
        });
        this.countpsd_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CountPasswordActivity.this.two = CountPasswordActivity.this.countpsd_two.getText().toString();
                if (CountPasswordActivity.this.two.length() > 0) {
                    CountPasswordActivity.this.two = s.toString();
                    CountPasswordActivity.this.num = 3;
                    CountPasswordActivity.this.focus(CountPasswordActivity.this.countpsd_three, true);
                    CountPasswordActivity.this.focus(CountPasswordActivity.this.countpsd_two, false);
                }
            }
        });
        this.countpsd_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CountPasswordActivity.this.three = CountPasswordActivity.this.countpsd_three.getText().toString();
                if (CountPasswordActivity.this.three.length() > 0) {
                    CountPasswordActivity.this.three = s.toString();
                    CountPasswordActivity.this.num = 4;
                    CountPasswordActivity.this.focus(CountPasswordActivity.this.countpsd_four, true);
                    CountPasswordActivity.this.focus(CountPasswordActivity.this.countpsd_three, false);
                }
            }
        });
        this.countpsd_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The first full entry stores the password, the second one must repeat it
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // clear() empties box four with setText(""), which reports a count of 0; returning
                // here keeps that reset from being read as a new entry.
                if (count <= 0) {
                    return;
                }
                if (CountPasswordActivity.this.password1 == null || CountPasswordActivity.this.password1.equals("")) {
                    CountPasswordActivity.this.four = CountPasswordActivity.this.countpsd_four.getText().toString();
                    // Example: boxes typed as 1, 2, 3, 4 give password1 "1234"; num goes back to 1
                    // and the boxes are emptied for the repeat.
                    CountPasswordActivity.this.password1 = CountPasswordActivity.this.one + CountPasswordActivity.this.two + CountPasswordActivity.this.three + CountPasswordActivity.this.four;
                    CountPasswordActivity.this.num = 1;
                    CountPasswordActivity.this.clear();
                    // The label is set after clear() because clear() resets it to the
                    // count_psd_four string.
                    CountPasswordActivity.this.tv_count_password.setText("重复密码");
                } else {
                    CountPasswordActivity.this.four = CountPasswordActivity.this.countpsd_four.getText().toString();
                    if (CountPasswordActivity.this.four.length() > 0) {
                        CountPasswordActivity.this.password2 = CountPasswordActivity.this.one + CountPasswordActivity.this.two + CountPasswordActivity.this.three + CountPasswordActivity.this.four;
                        // Example: a repeat of 1, 2, 3, 4 gives "1234", which matches and is
                        // stored with setSignature before the activity finishes. A repeat of 1, 2,
                        // 3, 5 gives "1235", which takes the mismatch path below.
                        if (CountPasswordActivity.this.password1.equals(CountPasswordActivity.this.password2)) {
                            UserSession.getInstance().setSignature(CountPasswordActivity.this.password2);
                            LoadingDialogs.showToast(CountPasswordActivity.this, "密码设置成功");
                            CountPasswordActivity.this.finish();
                            return;
                        }
                        CountPasswordActivity.this.tv_countpassword_error.setVisibility(View.VISIBLE);
                        CountPasswordActivity.this.remind(CountPasswordActivity.this.tv_countpassword_error);
                        // Resetting both to "" makes the next full entry start over as a first
                        // entry, so the user has to type the password twice again.
                        CountPasswordActivity.this.password1 = "";
                        CountPasswordActivity.this.password2 = "";
                        CountPasswordActivity.this.num = 1;
                        CountPasswordActivity.this.clear();
                    }
                }
            }
        });
        // The activity handles the keyboard action for every box, so a done action from any box
        // runs the same checks in onEditorAction.
        this.countpsd_one.setOnEditorActionListener(this);
        this.countpsd_two.setOnEditorActionListener(this);
        this.countpsd_three.setOnEditorActionListener(this);
        this.countpsd_four.setOnEditorActionListener(this);
        // The forget link stays in the layout but is hidden, and it keeps its space.
        findViewById(R.id.tv_forget).setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the boxes for a fresh entry: all texts are emptied, box one is enabled and focused,
     * box four is disabled and every background returns to count_background. Callers that need
     * another prompt overwrite the label reset made here.
     */
    public void clear() {
        this.tv_count_password.setText(getResources().getString(R.string.count_psd_four));
        this.countpsd_one.setText("");
        this.countpsd_two.setText("");
        this.countpsd_three.setText("");
        this.countpsd_four.setText("");
        focus(this.countpsd_one, true);
        focus(this.countpsd_four, false);
        this.countpsd_one.setBackgroundResource(R.drawable.count_background);
        this.countpsd_two.setBackgroundResource(R.drawable.count_background);
        this.countpsd_three.setBackgroundResource(R.drawable.count_background);
        this.countpsd_four.setBackgroundResource(R.drawable.count_background);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账本密码");
        setContentView(R.layout.count_password);
        this.intent = getIntent();
        initview();
    }

    /**
     * Only handles IME_ACTION_DONE; other actions return false and fall through to default
     * handling. Either entry being empty or shorter than 5 characters gives the length toast.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        if (TextUtils.isEmpty(this.password1) || this.password1.length() < 5) {
            LoadingDialogs.showToast(this, "密码长度不够");
        } else if (TextUtils.isEmpty(this.password2) || this.password2.length() < 5) {
            LoadingDialogs.showToast(this, "密码长度不够");
        } else if (this.password1.equals(this.password2)) {
            LoadingDialogs.showToast(this, "密码设置成功");
            finish();
        } else {
            LoadingDialogs.showToast(this, "两次密码不一致");
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_DEL moves back one box: the previous box is re-enabled and emptied,
        // and the current one is disabled. With num at 1 nothing happens.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Example: with num at 3, delete enables box two, empties it and sets num to 2, so the
            // user retypes box two.
            switch (this.num) {
                case 2:
                    focus(this.countpsd_one, true);
                    focus(this.countpsd_two, false);
                    this.countpsd_one.setText("");
                    this.countpsd_one.setBackgroundResource(R.drawable.count_background);
                    this.countpsd_two.setBackgroundResource(R.drawable.count_background);
                    this.countpsd_three.setBackgroundResource(R.drawable.count_background);
                    this.countpsd_four.setBackgroundResource(R.drawable.count_background);
                    this.num = 1;
                    break;
                case 3:
                    focus(this.countpsd_two, true);
                    focus(this.countpsd_three, false);
                    this.countpsd_two.setText("");
                    this.countpsd_two.setBackgroundResource(R.drawable.count_background);
                    this.countpsd_three.setBackgroundResource(R.drawable.count_background);
                    this.countpsd_four.setBackgroundResource(R.drawable.count_background);
                    this.num = 2;
                    break;
                case 4:
                    focus(this.countpsd_three, true);
                    focus(this.countpsd_four, false);
                    this.countpsd_three.setText("");
                    this.countpsd_three.setBackgroundResource(R.drawable.count_background);
                    this.countpsd_four.setBackgroundResource(R.drawable.count_background);
                    this.num = 3;
                    break;
            }
        }
        // KEYCODE_BACK: the activity finishes with RESULT_OK and countpsd_back set to
        // true on the launching intent, so the caller can tell it was left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.intent.putExtra("countpsd_back", true);
            setResult(RESULT_OK, this.intent);
            finish();
        }
        // Every key returns true, whether it was handled or not, so super.onKeyDown is never
        // called.
        return true;
    }

    /**
     * Gives feedback on a mismatch: v plays the shake animation and the device vibrates for 100
     * ms.
     */
    public void remind(View v) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        vibrator.vibrate(100L);
    }
}
