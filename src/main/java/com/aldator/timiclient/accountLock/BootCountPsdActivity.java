/*
 * Implements a four-box password gate. Each single-character box takes one character, then
 * disables itself and hands focus to the next box. When the fourth box receives text, the four
 * characters are joined and compared with the session signature. A match leaves through
 * enterMainActivity; a mismatch shakes, vibrates and calls clear(), which forces a logout and the
 * login screen after five misses. The fields num, is2CallBack and hasPassWord are shared between
 * the text watchers, onKeyDown, finish and onDestroy to track the active box, the double-back exit
 * and whether the user got through.
 */
package com.aldator.timiclient.accountLock;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import app.database.bills.BookDao;
import app.content.ContentNotifier;
import app.content.BillRepository;
import app.ads.UserSession;
import app.network.TimiApiClient;
import app.common.FeedbackManager;
import app.common.Logger;
import app.common.LoadingDialogs;
import app.ads.BookManager;

public class BootCountPsdActivity extends BaseActivity {
    /**
     * Request code for the login screen opened by the forget link; onActivityResult only acts on
     * this code.
     */
    private static final int REQUEST_FORGET_PASSWORD = 1;
    private String password2 = null;
    /**
     * Launch intent saved in onCreate; enterMainActivity reads its "spalsh" and "isRequestCode"
     * extras.
     */
    private Intent intent;
    private EditText countpsd_one;
    private EditText countpsd_two;
    private EditText countpsd_three;
    private EditText countpsd_four;
    private TextView tv_count_password;
    /**
     * Which box (1 to 4) is taking input. The watchers advance it, the delete key steps it back,
     * and clear() resets it to 1.
     */
    private int num = 1;
    /**
     * Wrong attempts since the last reset. clear() increments it and sets it back to 0 when it
     * reaches 5.
     */
    private int count = 0;
    private TextView mForgetTv;
    private TextView tv_countpassword_error;
    /**
     * The fields one to four hold each box's text and are joined when the fourth box fills.
     */
    private String one;
    private String two;
    private String three;
    private String four;
    /**
     * True for 2500 ms after a first back press; a second press inside that window finishes the
     * screen.
     */
    private boolean is2CallBack = false;
    /**
     * Set once the password is accepted, either directly or after the forget/login path. It stops
     * finish() from jumping to the home screen and stops onDestroy from killing the process.
     */
    private boolean  hasPassWord = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("账本密码");
        intent = getIntent();
        setContentView(R.layout.count_password);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The process is only killed when the screen closed through the double back press without
        // unlocking. Analytics data is saved first because nothing runs after killProcess.
        if (is2CallBack && !hasPassWord) {
            MobclickAgent.onKillProcess(this);       // 结束应用程序时调用此接口保存数据
            Process.killProcess(Process.myPid());
        }
    }

    private void enterMainActivity() {
        hasPassWord = true;
        // When opened from the splash flow, it starts the main screen, passes the "fromWidget"
        // flag through and skips the transition animation. Otherwise, RESULT_OK is only set when
        // the screen was opened through invoke(Activity, int).
        if (intent.getBooleanExtra("spalsh", false)) {
            MainActivity.invoke(this, getIntent() != null && getIntent().getBooleanExtra("fromWidget", false));
            overridePendingTransition(0, 0);
            finish();
        } else {
            if (intent.getBooleanExtra("isRequestCode", false))
                setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Enabling a box focuses it and forces the soft keyboard to stay visible. Disabling a box
     * swaps its background to circle_nodot.
     */
    private void focus(View et, boolean focus) {
        if (focus) {
            et.setEnabled(true);
            et.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            et.setEnabled(false);
            et.setBackgroundResource(R.drawable.circle_nodot);
        }
    }


    /**
     * 判断是否已有账本
     **/
    private boolean ifHasBook() {
        // Counts books through a DAO built on the application context; returns true for one or
        // more.
        BookDao bookDao = new BookDao(TimiApplication.appContext);
        return bookDao.countBooks() > 0;
    }

    private void initView() {
        countpsd_one = (EditText) findViewById(R.id.countpsd_one);
        countpsd_two = (EditText) findViewById(R.id.countpsd_two);
        countpsd_three = (EditText) findViewById(R.id.countpsd_three);
        countpsd_four = (EditText) findViewById(R.id.countpsd_four);
        mForgetTv = (TextView) $(R.id.tv_forget);
        // The forget link logs out on the server (fire-and-forget subscribe), sets the current
        // user id to 0 and notifies listeners. It then clears the bill cache, creates a default
        // book and opens login for a result.
        mForgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TimiApiClient.getInstance().logout(UserSession.getInstance().getId2()).subscribe();
                UserSession.getInstance().setCurrentUserId(0L);
                ContentNotifier.getInstance().notifyUserChanged();
                FeedbackManager.getInstance().startService();
                BillRepository.getInstance().clearCache();
                BookManager.getInstance().createDefaultBook();
                BillRepository.getInstance().clearCache();
                startActivityForResult(LoginActivity.getIntentNoEnter(BootCountPsdActivity.this), REQUEST_FORGET_PASSWORD);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_countpassword_error = (TextView) findViewById(R.id.tv_countpassword_error);
        // Only the first box starts enabled, so characters can only be entered in order.
        countpsd_two.setEnabled(false);
        countpsd_three.setEnabled(false);
        countpsd_four.setEnabled(false);
        tv_count_password = (TextView) findViewById(R.id.tv_count_password);
        tv_count_password.setText("请输入账本密码");
        focus(countpsd_one, true);
        countpsd_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                one = countpsd_one.getText().toString();
                // The length check matters because clear() sets "" and fires this watcher; an
                // empty box must not advance focus.
                if (one.length() > 0) {
                    // The next box is enabled and focused before the current one is disabled.
                    num = 2;
                    focus(countpsd_two, true);
                    focus(countpsd_one, false);

                }

            }
        });
        countpsd_two.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                two = countpsd_two.getText().toString();
                if (two.length() > 0) {
                    // Re-reads the same text from the Editable passed to the watcher.
                    two = s.toString();
                    num = 3;
                    focus(countpsd_three, true);
                    focus(countpsd_two, false);

                }

            }
        });

        countpsd_three.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                three = countpsd_three.getText().toString();
                if (three.length() > 0) {
                    three = s.toString();
                    // Marks box four as active so a delete key press steps back to box three.
                    num = 4;
                    focus(countpsd_four, true);
                    focus(countpsd_three, false);

                }
            }
        });

        // Unlike the other boxes, this one checks in onTextChanged. It only does so when count >
        // 0, meaning characters were inserted. clear() setting "" reports count 0, so it never
        // triggers a second check.
        countpsd_four.addTextChangedListener(new TextWatcher() {
            String input = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count > 0) {
                    four = countpsd_four.getText().toString();
                    if (four.length() > 0) {
                        // For example, boxes holding "1", "2", "3" and "4" give "1234", which must
                        // equal getSignature(). A null signature makes equals return false.
                        input = one + two + three + four;
                        Logger.log(password2 + "........................");

                        if (input.equals(UserSession.getInstance().getSignature())) {
                            enterMainActivity();

                        } else {
                            // On a wrong code, the error label is shown and shaken, then clear()
                            // counts the attempt and resets the boxes.
                            tv_countpassword_error.setVisibility(View.VISIBLE);
                            tv_countpassword_error.setText("输入密码不正确");
                            remind(tv_countpassword_error);
                            input = "";
                            clear();
                        }

                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public static void invoke(Activity activity) {
        invoke(activity, false);
    }

    /**
     * Plain launch without a result. The splash flag decides whether unlocking opens the main
     * screen or just finishes.
     */
    public static void invoke(Activity activity, boolean spalsh) {
        Intent intent = new Intent(activity, BootCountPsdActivity.class);
        intent.putExtra("spalsh", spalsh);
        activity.startActivity(intent);

    }

    /**
     * Launch for a result. The "isRequestCode" extra makes enterMainActivity return RESULT_OK to
     * the caller.
     */
    public static void invoke(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BootCountPsdActivity.class);
        intent.putExtra("isRequestCode", true);
        intent.putExtra("spalsh", false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tells user, book and item observers to refresh after the five-miss reset.
     */
    private void notifyDataChange() {
        ContentNotifier.getInstance().notifyUserChanged();
        ContentNotifier.getInstance().notifyBookChanged();
        ContentNotifier.getInstance().notifyItemChanged();
    }

    // 清除edittext 数据
    public void clear() {
        // Example: on the fifth wrong entry, count becomes 5 and is reset to 0. The user is logged
        // out, the signature is nulled and the user id is set to 0. A default book is created only
        // if none exist, observers are notified and login opens. The boxes are still cleared
        // below.
        count++;
        if (count >= 5) {
            // 密码错误次数归零
            count = 0;
            TimiApiClient.getInstance().logout(UserSession.getInstance().getId2()).subscribe();
            UserSession.getInstance().setSignature(null);
            UserSession.getInstance().setCurrentUserId(0L);
            if (!ifHasBook()) {
                Logger.log("创建日常账本");
                BookManager.getInstance().createDefaultBook();
            }
            notifyDataChange();
            LoginActivity.invoke(this);

        }
        // Each setText("") fires the watchers; boxes one to three ignore empty text because of
        // their length checks.
        countpsd_one.setText("");
        countpsd_two.setText("");
        countpsd_three.setText("");
        countpsd_four.setText("");
        num = 1;
        // Focus returns to box one and box four is disabled; boxes two and three were already
        // disabled by their own watchers.
        focus(countpsd_one, true);
        focus(countpsd_four, false);
        countpsd_one.setBackgroundResource(R.drawable.count_background);
        countpsd_two.setBackgroundResource(R.drawable.count_background);
        countpsd_three.setBackgroundResource(R.drawable.count_background);
        countpsd_four.setBackgroundResource(R.drawable.count_background);
    }

    @Override
    public void finish() {
        // Any finish without an accepted password first launches the home screen. This covers the
        // double back press and the lockout path.
        if (!hasPassWord) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete steps back one box: the previous box is re-enabled, focused and emptied, the
        // current box is disabled, the backgrounds are reset and num drops by one. Nothing happens
        // when num is 1.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            switch (num) {
                case 2:
                    focus(countpsd_one, true);
                    focus(countpsd_two, false);
                    countpsd_one.setText("");
                    countpsd_one.setBackgroundResource(R.drawable.count_background);
                    countpsd_two.setBackgroundResource(R.drawable.count_background);
                    countpsd_three.setBackgroundResource(R.drawable.count_background);
                    countpsd_four.setBackgroundResource(R.drawable.count_background);
                    num = 1;
                    break;
                case 3:
                    focus(countpsd_two, true);
                    focus(countpsd_three, false);
                    countpsd_two.setText("");
                    countpsd_two.setBackgroundResource(R.drawable.count_background);
                    countpsd_three.setBackgroundResource(R.drawable.count_background);
                    countpsd_four.setBackgroundResource(R.drawable.count_background);
                    num = 2;
                    break;
                case 4:
                    focus(countpsd_three, true);
                    focus(countpsd_four, false);
                    countpsd_three.setText("");
                    countpsd_three.setBackgroundResource(R.drawable.count_background);
                    countpsd_four.setBackgroundResource(R.drawable.count_background);
                    num = 3;
                    break;
            }
        }

        // Consumed on ACTION_DOWN. The first press sets the flag and shows a toast, and a handler
        // clears the flag after 2500 ms. A second press within that window calls finish, after
        // which onDestroy kills the process because hasPassWord is still false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!is2CallBack) {
                is2CallBack = true;
                LoadingDialogs.showToast(BootCountPsdActivity.this, "再按一次退出程序");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        is2CallBack = false;
                    }
                }, 2500L);
            } else { //close app
                finish();
            }

            return true;
        }
        // Keys other than back, including delete after it is handled, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void remind(View view) {
        // Plays the shake animation on the view and vibrates for 100 ms. Any exception from
        // vibrate is swallowed so the shake still plays.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        view.startAnimation(shake);
        try {
            vibrator.vibrate(100L);
        } catch (Exception e) {

        }
    }

    public void sendOrderBroadCast() {
        // Sends an ordered broadcast with a "msg" extra; only receivers holding the named
        // permission get it.
        Intent broadcast = new Intent("com.pzf.mybroadcast");
        broadcast.putExtra("msg", "destory");
        sendOrderedBroadcast(broadcast, "com.pzf.permission");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the login opened by the forget link counts. The stored signature
        // is cleared and the screen unlocks as if the password matched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FORGET_PASSWORD:
                    UserSession.getInstance().setSignature(null);
                    enterMainActivity();
                    break;
            }
        }
    }

}
