/*
 * Runs the login screen for LoginActivity: initView binds the layout's views and wires their
 * listeners, then setMode applies one of four Mode objects: password login, email password
 * recovery, phone password recovery, and SMS code login/register. Each Mode carries the hints,
 * input types, text watchers, button labels and click handlers for the shared username, password
 * and verification fields. Its watchers call resetLoginBtnState, so the main button is enabled
 * only while that mode's OkBtnState passes. setModeState then sets per-mode visibility.
 * Soft-keyboard callbacks hide the header while typing and restore it after the keyboard closes.
 * initView must run before most other methods, because they use the views it assigns; it may also
 * start the one-tap pre-login check that PreLoginResultListener handles.
 */
package com.aldator.timiclient.login;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.aldator.timiclient.R;
import com.aldator.timiclient.helper.SoftKeyboardStateHelper;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.ui.view.TitleView;

import de.greenrobot.event.EventBus;

import app.ads.UserSession;
import app.common.ToastUtils;
import app.database.bills.BillsUserInfoDao;

/**
 * Listens for the soft keyboard (to hide or restore the header) and for IME actions on the three
 * input fields (to submit with the keyboard's done key).
 */
public class LoginView implements SoftKeyboardStateHelper.SoftKeyboardStateListener, TextView.OnEditorActionListener {

    /**
     * Minimum wait in milliseconds between starting the pre-login check and opening quick login;
     * PreLoginResultListener subtracts the elapsed time from it and clamps negatives to 0.
     */
    public static final long DELAY_TIME = 0;

    /**
     * Owning activity: used as the Context, for findViewById, for resources, and as the target of
     * every login, register and recovery call.
     */
    private LoginActivity mPresenter;

    /**
     * Tracks the decor view's keyboard state; setModeState and mRunable ask isKeyboardOpen so they
     * leave the header hidden while typing.
     */
    private final SoftKeyboardStateHelper mKeyboardHelper;

    private TitleView mTitleView;
    /**
     * Package-private so PreLoginResultListener can post its delayed runnable on this view's
     * queue; the focus listeners also swap its image.
     */
    ImageView mHeadIv;
    private TextView tvLoginTitle;
    private EditText mUsernameEt;
    private EditText mPasswordEt;
    private EditText mVerifyEt;
    private Button mSendVerificationBtn;
    private TextView mForgotPasswordTv;
    private TextView mSignUpTv;
    private LinearLayout mActionLl;
    private Button mLoginBtn;
    private RelativeLayout mRegisterOrForgetPasswordRl;
    private LinearLayout mOtherLoginLl;
    /**
     * The countdown currently running on the send-code button; null until beginVerifyWait has run
     * once.
     */
    private CountDownTimer mVerifyWaiter;
    private TextView mModeTypeTv;
    private ImageView ivAgree;
    private TextView tvAgree;
    private TextView tvAgreePre;
    private RelativeLayout rlAgree;
    /**
     * Container that setModeState shows or hides as one unit, instead of the single verification
     * EditText.
     */
    private ViewGroup mVerifyLayout;

    private ImageView mLoginWechatFlag;
    private ImageView mLoginWeiboFlag;
    private ImageView mLoginQQFlag;
    private LinearLayout llAgree;
    private LinearLayout llLoginHeader;
    private TextView tv86;

    /**
     * Registers for keyboard callbacks at once, but the views are only assigned in initView, so
     * initView has to run before any keyboard callback arrives.
     */
    public LoginView(LoginActivity presenter) {
        mPresenter = presenter;
        mKeyboardHelper = new SoftKeyboardStateHelper(mPresenter.getWindow().getDecorView());
        mKeyboardHelper.addListener(this);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(@IdRes int id) {
        return (T) mPresenter.findViewById(id);
    }

    /**
     * Returns 0 when showing the view and minus its current height when hiding it. For example,
     * hiding a 120 px view returns -120, which a caller can use as a layout offset. With animated
     * set, alpha animates over 300 ms toward 1 or 0, starting from whatever alpha the view has
     * now.
     */
    private int animFold(boolean open, View view, boolean animated) {
        int offset = 0;
        if (open) {
            if (animated) {
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1.0f).setDuration(300);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            if (animated) {
                view.setVisibility(View.INVISIBLE);
                view.animate().alpha(0f).setDuration(300);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
            offset -= view.getHeight();
        }
        return offset;
    }

    /**
     * Disables the send-code button and counts down in one-second steps; the label shows whole
     * seconds left, and integer division truncates, so 59,400 ms remaining reads "59s".
     */
    public void beginVerifyWait(int seconds) {
        mSendVerificationBtn.setEnabled(false);
        mSendVerificationBtn.setTextColor(mPresenter.getResources().getColor(R.color.color_F5A623));
        mVerifyWaiter = new CountDownTimer(seconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mSendVerificationBtn.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Re-enables the button when the time runs out. endVerifyWait also calls this
                // directly to stop the countdown early.
                mSendVerificationBtn.setEnabled(true);
                mSendVerificationBtn.setTextColor(mPresenter.getResources().getColor(R.color.color_F5A623));
                mSendVerificationBtn.setText("再发一遍");
            }
        }.start();
    }

    /**
     * Does nothing if no countdown was ever started. Otherwise it cancels the timer and calls
     * onFinish by hand, because cancel alone leaves the button disabled and showing the last tick.
     */
    public void endVerifyWait() {
        if (mVerifyWaiter != null) {
            mVerifyWaiter.cancel();
            mVerifyWaiter.onFinish();
        }
    }

    /**
     * Must be the first call on a new LoginView. It inflates the layout, assigns every view field,
     * installs the listeners, and then applies the starting mode without animation.
     */
    public void initView(LoginView.Mode mode) {
        mPresenter.setContentView(R.layout.login);
        mTitleView = findView(R.id.view_title);
        mHeadIv = findView(R.id.iv_login_head);
        tv86 = findView(R.id.tv_86);
        llLoginHeader = findView(R.id.ll_login_header);
        tvLoginTitle = findView(R.id.tv_login_title);
        mUsernameEt = findView(R.id.et_username);
        mPasswordEt = findView(R.id.et_password);
        mVerifyLayout = findView(R.id.layout_verify);
        mVerifyEt = findView(R.id.et_verify);
        mSendVerificationBtn = findView(R.id.btn_send_verification);
        mForgotPasswordTv = findView(R.id.tv_forgot_password);
        mSignUpTv = findView(R.id.tv_sign_up);
        mActionLl = findView(R.id.ll_action);
        mLoginBtn = findView(R.id.btn_login);
        mRegisterOrForgetPasswordRl = findView(R.id.rl_register_or_forget_password);
        mOtherLoginLl = findView(R.id.ll_other_login);
        mLoginWechatFlag = findView(R.id.wechat_login_flag);
        mLoginQQFlag = findView(R.id.qq_login_flag);
        mLoginWeiboFlag = findView(R.id.weibo_login_flag);
        mModeTypeTv = findView(R.id.login_mode_tv);
        ivAgree = findView(R.id.iv_agree);
        tvAgree = findView(R.id.tv_agree);
        tvAgreePre = findView(R.id.tv_agree_pre);
        llAgree = findView(R.id.ll_agree);
        rlAgree = findView(R.id.rl_agree);
        // The back arrow closes the activity and posts login_cancel on the default EventBus, so
        // subscribers learn that login was abandoned.
        mTitleView.setOnLeftListener(new Runnable() {
            @Override
            public void run() {
                mPresenter.finish();
                EventBus.getDefault().post(EventType.login_cancel);
            }
        });
        // The whole agreement row toggles the checkbox's selected state, which isAgree and the
        // login and register handlers read.
        rlAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivAgree.setSelected(!ivAgree.isSelected());
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.gotoAgree();
            }
        });
        LoginView.this.findView(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.gotoPrivacy();
            }
        });
        // Any focus listener already on the field is kept and called first; the new listener adds
        // the head-image swap on top of it.
        final View.OnFocusChangeListener originalUsernameListener = mUsernameEt.getOnFocusChangeListener();
        mUsernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (originalUsernameListener != null) {
                    originalUsernameListener.onFocusChange(view, hasFocus);
                }
                // Runs on focus gain and on focus loss. Moving focus from username to password
                // therefore sets "on" and then "off", so the field that gains focus last decides
                // the image.
                mHeadIv.setImageResource(R.drawable.login_head_on);
            }
        });
        mUsernameEt.setOnEditorActionListener(this);
        final View.OnFocusChangeListener originalPasswordListener = mPasswordEt.getOnFocusChangeListener();
        mPasswordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (originalPasswordListener != null) {
                    originalPasswordListener.onFocusChange(view, hasFocus);
                }
                mHeadIv.setImageResource(R.drawable.login_head_off);
            }
        });
        mPasswordEt.setOnEditorActionListener(this);
        final View.OnFocusChangeListener originalVerifyListener = mVerifyEt.getOnFocusChangeListener();
        mVerifyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (originalVerifyListener != null) {
                    originalVerifyListener.onFocusChange(view, hasFocus);
                }
                mHeadIv.setImageResource(R.drawable.login_head_on);
            }
        });
        mVerifyEt.setOnEditorActionListener(this);
        // 先设置历史登陆手机号
        setLastPhone(mode);
        // Only types 1, 2 and 3 show a flag, each a different one; any other value shows no flag
        // and lets the quick-login check below run.
        int userType = UserSession.getInstance().getUserTypeOrZero();
        if (userType == 1) {
            mLoginWeiboFlag.setVisibility(View.VISIBLE);
        } else if (userType == 2) {
            mLoginWechatFlag.setVisibility(View.VISIBLE);
        } else if (userType == 3) {
            mLoginQQFlag.setVisibility(View.VISIBLE);
        }
        String mode_type = BillsUserInfoDao.describeUserTypes();
        // The label stays in its layout default state when the description is empty and is shown
        // only for a non-empty string.
        if (!mode_type.equals("")) {
            mModeTypeTv.setVisibility(View.VISIBLE);
            mModeTypeTv.setText("本设备曾用登录方式有：" + mode_type);
        }
        setMode(mode, false);
        if (userType != 1 && userType != 2 && userType != 3) {
            // Runs only when no flag was shown above, after setMode has configured the fields.
            ininJpushQuickLogin(mPresenter);
        }
    }


    public boolean isAgree() {
        return ivAgree.isSelected();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mLoginBtn.performClick();
            return true;
        }
        return false;
    }

    public void onError(String message) {
        // Shows the message as a toast for 1000 ms; unlike the onErrorXxx methods, it marks no
        // field.
        ToastUtils.showToast(mPresenter, message, 1000L);
    }

    public void onErrorEmptyEmail() {
        // Each onErrorXxx method focuses the offending field, opens the keyboard on it, and then
        // attaches an inline error to it, so the error popup appears on the focused field.
        setFocus(mUsernameEt).setError("邮箱不能为空呀!");
    }

    public void onErrorEmptyPassword() {
        setFocus(mPasswordEt).setError("密码捏?");
    }

    public void onErrorEmptyPhoneNum() {
        setFocus(mUsernameEt).setError("手机号不能为空呀!");
    }

    public void onErrorEmptyUsername() {
        setFocus(mUsernameEt).setError("邮箱或昵称不能为空呀!");
    }

    public void onErrorEmptyVerification() {
        setFocus(mVerifyEt).setError("验证码捏?");
    }

    public void onErrorInvalidEmail() {
        setFocus(mUsernameEt).setError("亲, 邮箱格式不正确!");
    }

    public void onErrorInvalidLengthPassword() {
        setFocus(mPasswordEt).setError("密码必须是6-20位!");
    }

    public void onErrorInvalidPhoneNum() {
        setFocus(mUsernameEt).setError("亲, 请输入地球手机号码!");
    }

    public void onErrorVerification() {
        setFocus(mVerifyEt).setError("验证码错啦!");
    }


    /**
     * Posted 300 ms after the keyboard closes. It checks the keyboard again, so a keyboard
     * reopened within that delay keeps the header hidden. The title is restored in every mode, the
     * header only in password login and register.
     */
    public Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            if (!mKeyboardHelper.isKeyboardOpen()) {
                LoginView.this.tvLoginTitle.setVisibility(View.VISIBLE);
                if (mMode == MODE_REGISTER.id || mMode == MODE_LOGIN.id) {
                    LoginView.this.llLoginHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    @Override
    public void onSoftKeyboardClosed() {
        // The delay lets the keyboard finish closing before the header layout changes. Each close
        // posts another runnable without removing earlier ones.
        llLoginHeader.postDelayed(mRunable, 300);
    }

    // 键盘弹出时隐藏头部，非邮箱找回密码模式下同时隐藏标题
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        llLoginHeader.setVisibility(View.GONE);
        if (mMode != MODE_FORGET_PASSWORD_EMAIL.id) {
            tvLoginTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Stored only for QuickLoginRunnable, which passes it on to QuickLoginActivity.
     */
    public void setAction(int action) {
        mAction = action;
    }

    public void setIvAgree(boolean select) {
        ivAgree.setSelected(select);
    }

    /**
     * Shorthand for making the field focusable, focusing it and showing the keyboard; it returns
     * the same field so callers can chain setError.
     */
    private EditText setFocus(EditText editText) {
        return setFocus(editText, true);
    }

    private EditText setFocus(EditText editText, boolean focus) {
        // Both focusable flags are set before requestFocus, because requestFocus does nothing on a
        // view that cannot take focus.
        editText.setFocusable(focus);
        editText.setFocusableInTouchMode(focus);
        if (focus) {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mPresenter.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        } else {
            editText.clearFocus();
        }
        return editText;
    }

    /**
     * Email recovery always clears the username. In the other modes the field changes only when a
     * stored phone exists: login and register prefill it and move focus to the password, while
     * phone recovery clears it. With no stored phone, whatever was typed stays. Calling setText
     * here fires the username watchers that are attached at the time.
     */
    private void setLastPhone(LoginView.Mode mode) {
        if (mode.id == MODE_FORGET_PASSWORD_EMAIL.id) {
            mUsernameEt.setText("");
        } else {
            String phone = UserSession.getInstance().getMobileOrEmpty();
            if (!TextUtils.isEmpty(phone)) {
                if (mode.id == MODE_LOGIN.id || mode.id == MODE_REGISTER.id) {
                    mUsernameEt.setText(phone);
                    mPasswordEt.requestFocus();
                } else {
                    mUsernameEt.setText("");
                }
            }
        }
    }

    /**
     * Id of the mode that is currently applied; it is 0 until the first setMode, so setMode finds
     * no previous mode to detach.
     */
    private int mMode;
    /**
     * Password login. The constructor arguments are positional in Mode's field order, and the
     * verification slots are null or 0 because this mode hides that field. The button enables once
     * both fields are non-empty.
     */
    public final LoginView.Mode MODE_LOGIN = new LoginView.Mode(10, "账号", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_LOGIN);
        }
    }, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NEXT, "密码", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_LOGIN);
        }
    }, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_DONE, null, null, null, 0, EditorInfo.IME_ACTION_NONE, "登录", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = mUsernameEt.getText().toString();
            String password = mPasswordEt.getText().toString();
            mPresenter.loginPhone(phone, password, LoginView.this.ivAgree.isSelected());
        }
    }, new LoginView.Mode.OkBtnState() {
        @Override
        public boolean call() {
            String phone = mUsernameEt.getText().toString();
            String password = mPasswordEt.getText().toString();
            return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password);
        }
    }, "使用验证码登录/注册", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMode(MODE_REGISTER);
        }
    }, "忘记密码?", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = mUsernameEt.getText().toString();
            setMode(name.contains("@") ? MODE_FORGET_PASSWORD_EMAIL : MODE_FORGET_PASSWORD_PHONE);
        }
    });

    /**
     * Email recovery uses only the username field. signUpText is "" rather than null, so setMode
     * keeps the sign-up label visible but empty, with no click listener.
     */
    public final LoginView.Mode MODE_FORGET_PASSWORD_EMAIL = new LoginView.Mode(20, "邮箱", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_FORGET_PASSWORD_EMAIL);
        }

    }, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE,
            null, null,
            0, EditorInfo.IME_ACTION_NONE,
            null, null, null,
            0, EditorInfo.IME_ACTION_NONE,
            "确定", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = mUsernameEt.getText().toString();
            mPresenter.recoverPasswordEmail(name);
        }
    }, new LoginView.Mode.OkBtnState() {
        @Override
        public boolean call() {
            String name = mUsernameEt.getText().toString();
            return !TextUtils.isEmpty(name);
        }
    }, "返回登录", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMode(MODE_LOGIN);
        }
    }, "", null);


    /**
     * Phone recovery: phone number, new password, and a code sent through
     * sendForgetPasswordVerification.
     */
    public final LoginView.Mode MODE_FORGET_PASSWORD_PHONE = new LoginView.Mode(21, "账号", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = mUsernameEt.getText().toString();
            // Typing "@" switches to email recovery. That setMode runs setLastPhone, which clears
            // the username in email mode, so the typed text is emptied on the switch.
            if (name.contains("@")) {
                setMode(MODE_FORGET_PASSWORD_EMAIL);
            }
            resetLoginBtnState(MODE_FORGET_PASSWORD_PHONE);
        }
    }, InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NEXT,
            "新密码", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_FORGET_PASSWORD_PHONE);
        }
    }, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_NEXT,
            "验证码", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_FORGET_PASSWORD_PHONE);
        }
    }, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = mUsernameEt.getText().toString();
            mPresenter.sendForgetPasswordVerification(phone);
        }
    }, InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_DONE, "找回密码", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = mUsernameEt.getText().toString();
            String password = mPasswordEt.getText().toString();
            String mode_type = mVerifyEt.getText().toString();
            mPresenter.recoverPasswordPhone(phone, password, mode_type);
        }
    }, new LoginView.Mode.OkBtnState() {
        @Override
        public boolean call() {
            String phone = mUsernameEt.getText().toString();
            String password = mPasswordEt.getText().toString();
            String mode_type = mVerifyEt.getText().toString();
            // The code must be exactly 4 characters: "123" keeps the button disabled, while "1234"
            // with a phone and password filled in enables it.
            return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(mode_type) && mode_type.length() == 4;
        }
    }, "返回登录", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMode(MODE_LOGIN);
        }
    }, "", null);


    /**
     * SMS code login/register. The password field is hidden, and register always receives the
     * fixed password "1" together with the agreement checkbox state.
     */
    public final LoginView.Mode MODE_REGISTER = new LoginView.Mode(30, "手机号", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_REGISTER);
        }

    }, InputType.TYPE_CLASS_PHONE, EditorInfo.IME_ACTION_NEXT,
            "密码", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_REGISTER);
        }
    }, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_NEXT,
            "短信验证码", new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            resetLoginBtnState(MODE_REGISTER);
        }
    }, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = mUsernameEt.getText().toString();
            mPresenter.sendRegisterVerification(phone);
        }
    }, InputType.TYPE_CLASS_NUMBER, EditorInfo.IME_ACTION_DONE, "登录", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String phone = mUsernameEt.getText().toString();
            String mode_type = mVerifyEt.getText().toString();
            mPresenter.register(phone, "1", mode_type, LoginView.this.ivAgree.isSelected());
        }
    }, new LoginView.Mode.OkBtnState() {
        @Override
        public boolean call() {
            String phone = mUsernameEt.getText().toString();
            String password = "1";
            String mode_type = mVerifyEt.getText().toString();

            // Because the password is fixed to "1", only the phone (non-empty) and the code
            // (exactly 4 characters) decide the result.
            boolean available = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(mode_type) && mode_type.length() == 4;
            return available;
        }
    }, "使用密码登录", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMode(MODE_LOGIN);
        }
    }, "", null);

    /**
     * Called by every watcher and by setMode. The text color is the same in both branches; only
     * the enabled flag and the background drawable show the state.
     */
    private void resetLoginBtnState(LoginView.Mode mode) {
        if (mode.okBtnState.call()) {
            mLoginBtn.setEnabled(true);
            mLoginBtn.setTextColor(mPresenter.getResources().getColor(R.color.common_white));
            mLoginBtn.setBackgroundResource(R.drawable.bg_f5a623_radius100);
        } else {
            mLoginBtn.setEnabled(false);
            mLoginBtn.setTextColor(mPresenter.getResources().getColor(R.color.common_white));
            mLoginBtn.setBackgroundResource(R.drawable.shape_radius100_fdd48f);
        }
    }

    public void setMode(Mode mode) {
        setMode(mode, true);
    }

    public void setMode(Mode mode, boolean animated) {
        // Maps the stored id back to its Mode object so that its username watcher can be detached;
        // any other id, including the initial 0, yields null.
        Mode previous = mMode == MODE_LOGIN.id ? MODE_LOGIN : mMode == MODE_FORGET_PASSWORD_EMAIL.id ? MODE_FORGET_PASSWORD_EMAIL
                : mMode == MODE_FORGET_PASSWORD_PHONE.id ? MODE_FORGET_PASSWORD_PHONE : mMode == MODE_REGISTER.id ? MODE_REGISTER : null;
        mMode = mode.id;
        mUsernameEt.setHint(mode.usernameHint);
        // The previous mode's watcher must not keep running in the new mode.
        if (previous != null) {
            mUsernameEt.removeTextChangedListener(previous.usernameWatcher);
        }
        // Removing the new mode's watcher before adding it keeps a single copy when setMode is
        // called again for the mode that is already active.
        mUsernameEt.removeTextChangedListener(mode.usernameWatcher);
        if (mode.usernameWatcher != null) {
            mUsernameEt.addTextChangedListener(mode.usernameWatcher);
        }
        mUsernameEt.setInputType(mode.usernameInputType);
        mUsernameEt.setImeOptions(mode.usernameImeOptions);
        // Runs after the new username watcher is attached, so any text set here fires that
        // watcher, which re-evaluates the button for the new mode.
        setLastPhone(mode);
        mPasswordEt.setText("");
        mPasswordEt.setHint(mode.passwordHint);
        if (mode.passwordWatcher != null) {
            mPasswordEt.addTextChangedListener(mode.passwordWatcher);
        }
        mPasswordEt.setInputType(mode.passwordInputType);
        mPasswordEt.setImeOptions(mode.passwordImeOptions);
        mVerifyEt.setText("");
        mVerifyEt.setHint(mode.verifyHint);
        if (mode.verifyWatcher != null) {
            mVerifyEt.addTextChangedListener(mode.verifyWatcher);
        }
        // A null verifyButtonListener clears the click listener left by the previous mode.
        mSendVerificationBtn.setOnClickListener(mode.verifyButtonListener);
        mVerifyEt.setInputType(mode.verifyInputType);
        mVerifyEt.setImeOptions(mode.verifyImeOptions);
        mLoginBtn.setText(mode.loginButtonText);
        mLoginBtn.setOnClickListener(mode.loginButtonListener);
        // Needed even without text changes, since the new mode's OkBtnState may disagree with the
        // button state left by the previous mode.
        resetLoginBtnState(mode);
        mForgotPasswordTv.setText(mode.forgotPasswordText);
        // Only null hides the label; an empty string leaves it visible with no text.
        mForgotPasswordTv.setVisibility(mode.forgotPasswordText != null ? View.VISIBLE : View.GONE);
        mForgotPasswordTv.setOnClickListener(mode.forgotPasswordListener);
        mSignUpTv.setText(mode.signUpText);
        mSignUpTv.setVisibility(mode.signUpText != null ? View.VISIBLE : View.GONE);
        mSignUpTv.setOnClickListener(mode.signUpListener);
        // Social login options appear only in password login and register.
        mOtherLoginLl.setVisibility(mode.id == MODE_LOGIN.id || mode.id == MODE_REGISTER.id ? View.VISIBLE : View.GONE);
        setModeState(mode.id);
    }

    /**
     * Per-mode visibility. The agreement row and tv86 are hidden first, and only modes 10 and 30
     * show the agreement row again.
     */
    public void setModeState(int mode) {
        // An id outside the four modes gets only these two hides; every other view keeps its
        // state.
        llAgree.setVisibility(View.GONE);
        tv86.setVisibility(View.GONE);
        switch (mode) {
            case 10://用户名和密码登录
                if (!mKeyboardHelper.isKeyboardOpen()) {//弹出键盘则不要处理头像和title
                    llLoginHeader.setVisibility(View.VISIBLE);
                }
                mPasswordEt.setVisibility(View.VISIBLE);
                mVerifyLayout.setVisibility(View.GONE);
                llAgree.setVisibility(View.VISIBLE);
                tvLoginTitle.setText("使用密码登录");
                tvAgreePre.setText("登录即代表你同意");
                break;
            case 20://邮箱-忘记密码
                // The title is shown explicitly because a keyboard-open in an earlier mode may
                // have hidden it, and onSoftKeyboardOpened leaves the title alone in this mode.
                tvLoginTitle.setVisibility(View.VISIBLE);
                tvLoginTitle.setText("输入邮箱找回密码");
                llLoginHeader.setVisibility(View.GONE);
                mPasswordEt.setVisibility(View.GONE);
                mVerifyLayout.setVisibility(View.GONE);
                break;
            case 21://手机-忘记密码
                // The title's visibility is not touched here, so it stays as the previous mode and
                // keyboard state left it.
                tvLoginTitle.setText("输入手机号找回密码");
                llLoginHeader.setVisibility(View.GONE);
                mPasswordEt.setVisibility(View.VISIBLE);
                mVerifyLayout.setVisibility(View.VISIBLE);
                break;
            case 30://用户名+手机验证码 注册
                tvLoginTitle.setText("验证码登录/注册");
                if (!mKeyboardHelper.isKeyboardOpen()) {//弹出键盘则不要处理头像和title
                    llLoginHeader.setVisibility(View.VISIBLE);
                }
                mPasswordEt.setVisibility(View.GONE);
                mVerifyLayout.setVisibility(View.VISIBLE);
                llAgree.setVisibility(View.VISIBLE);
                tvAgreePre.setText("登录即代表你同意");
                break;
        }
    }

    /**
     * Plain holder of everything setMode applies to the shared views. setMode skips null watchers,
     * and null listeners clear the matching click handler.
     */
    public static class Mode {
        public int id;
        public String usernameHint;
        public TextWatcher usernameWatcher;
        public int usernameInputType;
        public int usernameImeOptions;
        public String passwordHint;
        public TextWatcher passwordWatcher;
        public int passwordInputType;
        public int passwordImeOptions;
        public String verifyHint;
        public TextWatcher verifyWatcher;
        public View.OnClickListener verifyButtonListener;
        public int verifyInputType;
        public int verifyImeOptions;
        public String loginButtonText;
        public View.OnClickListener loginButtonListener;
        public OkBtnState okBtnState;
        public String forgotPasswordText;
        public View.OnClickListener forgotPasswordListener;
        public String signUpText;
        public View.OnClickListener signUpListener;

        public Mode(int id, String usernameHint, TextWatcher usernameWatcher, int usernameInputType, int usernameImeOptions, String passwordHint, TextWatcher passwordWatcher, int passwordInputType, int passwordImeOptions, String verifyHint, TextWatcher verifyWatcher, View.OnClickListener verifyButtonListener, int verifyInputType, int verifyImeOptions, String loginButtonText, View.OnClickListener loginButtonListener, OkBtnState okBtnState, String forgotPasswordText, View.OnClickListener forgotPasswordListener, String signUpText, View.OnClickListener signUpListener) {
            this.id = id;
            this.usernameHint = usernameHint;
            this.usernameWatcher = usernameWatcher;
            this.usernameInputType = usernameInputType;
            this.usernameImeOptions = usernameImeOptions;
            this.passwordHint = passwordHint;
            this.passwordWatcher = passwordWatcher;
            this.passwordInputType = passwordInputType;
            this.passwordImeOptions = passwordImeOptions;
            this.verifyHint = verifyHint;
            this.verifyWatcher = verifyWatcher;
            this.verifyButtonListener = verifyButtonListener;
            this.verifyInputType = verifyInputType;
            this.verifyImeOptions = verifyImeOptions;
            this.loginButtonText = loginButtonText;
            this.loginButtonListener = loginButtonListener;
            this.okBtnState = okBtnState;
            this.forgotPasswordText = forgotPasswordText;
            this.forgotPasswordListener = forgotPasswordListener;
            this.signUpText = signUpText;
            this.signUpListener = signUpListener;
        }

        /**
         * Decides whether the main button is enabled for the current field contents;
         * resetLoginBtnState calls it after every edit.
         */
        public interface OkBtnState {
            boolean call();
        }
    }

    /**
     * Action code forwarded to QuickLoginActivity; it stays 0 until setAction is called.
     */
    int mAction;

    public void setVerification(String verification) {
        // Setting the text fires the verification field's watchers, so the main button state
        // updates just as it does for typed input.
        mVerifyEt.setText(verification);
    }

    /**
     * Starts the pre-login only when the verification interface reports it is available. The start
     * time goes to the listener so it can subtract the elapsed time from DELAY_TIME.
     */
    private void ininJpushQuickLogin(Activity loginActivity) {
        if (JVerificationInterface.checkVerifyEnable(loginActivity)) {
            long currentTimeMillis = System.currentTimeMillis();
            // 此时可以使用一键登录功能
            JVerificationInterface.preLogin(loginActivity, 0, new PreLoginResultListener(this, currentTimeMillis, loginActivity));
        }
        Log.i("GGGGVerifyEnable", ":" + JVerificationInterface.checkVerifyEnable(loginActivity));
    }
}
