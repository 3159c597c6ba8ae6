/*
 * Wires a chat input bar from views the caller passes in: a text field, an "add" button that
 * toggles a panel (optionally paged), and a send button. Use it as a fluent builder:
 * with(activity), then the set/bind/addListener calls, then build(). The touch and click handlers
 * read mEmotionLayout, so setEmotionView must come before the user can touch the views. Text
 * changes keep the send and add buttons mutually exclusive. Sending builds a text message from the
 * field, hands it to CustService, reports it to the listener and clears the field. The panel and
 * the soft keyboard are kept from showing at once.
 */
package com.lanbelio.feedback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanbelio.AndroidBaseLibrary;

/**
 * 聊天输入区的控制器: 输入框, "更多"按钮与其功能面板, 发送按钮
 */
public class EmotionInputDetector {
    private final Activity mActivity;
    private final InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mViewPager;
    private View mContentView;
    private EditText mEditText;
    private View mAddButton;
    private View mSendButton;
    private MessageInputListener mListener;

    /**
     * The input manager is fetched once here and reused by showSoftInput and hideSoftInput.
     */
    private EmotionInputDetector(Activity activity) {
        mActivity = activity;
        mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionInputDetector with(Activity activity) {
        return new EmotionInputDetector(activity);
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        return this;
    }

    public EmotionInputDetector bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        mEditText = editText;
        // On finger-up over the field with the panel open, the panel closes and the keyboard is
        // raised instead.
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    hideEmotionLayout(true);
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement still work.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") done after sending, so the
                // buttons always match the current text.
                updateButtons();
            }
        });
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        mAddButton = addButton;
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel. When opening, the keyboard is hidden first so both are never
                // up together, and the pager goes back to its first page.
                if (mEmotionLayout.isShown()) {
                    hideEmotionLayout(true);
                } else {
                    hideSoftInput();
                    mEmotionLayout.setVisibility(View.VISIBLE);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(0);
                    }
                }
                // onClickAdd fires on both opening and closing.
                if (mListener != null) {
                    mListener.onClickAdd();
                }
            }
        });
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        mSendButton = sendButton;
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Blank input, which includes whitespace-only input, is ignored, and so is any
                // click before addListener. The trim is only for this check: " hi " is sent as "
                // hi ", with its spaces.
                if (TextUtils.isEmpty(text.trim()) || mListener == null) {
                    return;
                }
                // The topic comes from the listener on every send, so it can change between
                // messages.
                CustMessageBean message = CustMessageBean.generatTextMessage(text, mListener.getTopic());
                CustService.getInstance(AndroidBaseLibrary.getContext()).sendMessage(message);
                mListener.onClickSend(message);
                // Clearing the field triggers afterTextChanged, which hides send and shows add
                // again.
                mEditText.setText("");
            }
        });
        return this;
    }

    public EmotionInputDetector addListener(MessageInputListener listener) {
        mListener = listener;
        return this;
    }

    public EmotionInputDetector build() {
        // ALWAYS_HIDDEN keeps the keyboard down when the window opens. ADJUST_RESIZE shrinks the
        // content so the input bar stays above the keyboard.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        // Call build after the bind calls: updateButtons only touches views that are already set.
        updateButtons();
        return this;
    }

    private void updateButtons() {
        // Any character counts, spaces included. For example "  " shows send, but clicking it does
        // nothing because of the trim check.
        boolean hasText = mEditText != null && mEditText.getText().length() > 0;
        if (mSendButton != null) {
            mSendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        }
        if (mAddButton != null) {
            mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 收起功能面板; showSoftInput 为 true 时随后弹出软键盘
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        // isShown is also false when an ancestor is hidden, and in that case nothing happens, not
        // even the keyboard.
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    private void showSoftInput() {
        // Focus is requested first because the input manager only shows the keyboard for a focused
        // view.
        mEditText.requestFocus();
        mInputManager.showSoftInput(mEditText, 0);
    }

    public void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * 返回键: 功能面板展开时先收起它并返回 true
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout != null && mEmotionLayout.isShown()) {
            // Passes false so the back key only closes the panel and does not then raise the
            // keyboard.
            hideEmotionLayout(false);
            return true;
        }
        // false tells the caller to go ahead with its normal back handling.
        return false;
    }
}
