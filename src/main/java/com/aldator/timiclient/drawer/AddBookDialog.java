/*
 * A dialog for naming a book and choosing its cover colour, currency and exchange rate. The
 * constructor only stores the initial values. onCreate binds the views and then wires a
 * name-length limit, ten single-select colour swatches, a currency list toggled from a header and
 * a rate field that is hidden for CNY. Swatch and currency clicks update mBookCover, mCurrency and
 * the rate text. OK or Cancel passes the current values to OnEventListener.onFinish and dismisses
 * the dialog.
 */
package com.aldator.timiclient.drawer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.currency.Currency;
import com.aldator.timiclient.ui.view.CircleCheckView;
import com.aldator.timiclient.ui.view.ItemDecor;

import app.currency.CurrencyManager;
import app.content.BookCoverColors;
import app.common.LoadingDialogs;
import app.common.ToastUtils;

import java.util.List;

public class AddBookDialog extends Dialog {
    private final Context mContext;

    /**
     * mBookCover and mCurrency start with the caller's values and are overwritten by swatch and
     * currency clicks. Their latest values are what onFinish receives.
     */
    private String mName;
    private String mBookCover;
    private String mCurrency;
    private String mInitExchangeRate;
    private OnEventListener mOnEventListener;
    @BindView(R.id.rootVg)
    public ViewGroup mRootVg;
    @BindView(R.id.nameEt)
    public EditText mNameEt;
    @BindView(R.id.cancelTv)
    public TextView mCancelTv;
    @BindView(R.id.okTv)
    public TextView mOkTv;
    @BindView(R.id.ccv0)
    public CircleCheckView mCcv0;
    @BindView(R.id.ccv1)
    public CircleCheckView mCcv1;
    @BindView(R.id.ccv2)
    public CircleCheckView mCcv2;
    @BindView(R.id.ccv3)
    public CircleCheckView mCcv3;
    @BindView(R.id.ccv4)
    public CircleCheckView mCcv4;
    @BindView(R.id.ccv5)
    public CircleCheckView mCcv5;
    @BindView(R.id.ccv6)
    public CircleCheckView mCcv6;
    @BindView(R.id.ccv7)
    public CircleCheckView mCcv7;
    @BindView(R.id.ccv8)
    public CircleCheckView mCcv8;
    @BindView(R.id.ccv9)
    public CircleCheckView mCcv9;
    @BindView(R.id.currencyVg)
    public ViewGroup mCurrencyVg;
    @BindView(R.id.currencyTv)
    public TextView mCurrencyTv;
    @BindView(R.id.currencyArrowIv)
    public ImageView mCurrencyArrowIv;
    @BindView(R.id.currencyRv)
    public RecyclerView mCurrencyRv;
    @BindView(R.id.exchangeRateVg)
    public ViewGroup mExchangeRateVg;
    @BindView(R.id.exchangeRateEt)
    public EditText mExchangeRateEt;

    public AddBookDialog(Context context, String name, String bookCover, String currency, String initExchangeRate, OnEventListener listener) {
        super(context);
        mContext = context;
        mName = name;
        mBookCover = bookCover;
        mCurrency = currency;
        mInitExchangeRate = initExchangeRate;
        mOnEventListener = listener;
    }

    /**
     * Parses the rate and prints it with four decimals, so "6.5" becomes "6.5000". If parsing
     * fails (null throws NullPointerException, "abc" throws NumberFormatException), the rate
     * stored in CurrencyManager for that currency is printed as is.
     */
    private String formatExchangeRate(String currency, String exchangeRate) {
        String rate = "";
        try {
            rate = String.format("%.4f", Double.valueOf(exchangeRate));
        } catch (Exception e) {
            e.printStackTrace();
            rate = String.format("%s", CurrencyManager.getInstance().findCurrency(currency).exchangeRate);
        }
        return rate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_book);
        // Must run after setContentView so that the annotated view fields can be found.
        ButterKnife.bind(this);
        // The back key and outside taps do not close the dialog; only OK and Cancel do.
        setCancelable(false);

        mNameEt.setText(mName);
        // Puts the cursor at the end of the text; mName must be non-null or length() throws.
        mNameEt.setSelection(mName.length());

        mNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field skips the check.
                if (TextUtils.isEmpty(s)) return;
                try {
                    // 多字节字符按两个长度计算
                    int charCount = 0;
                    for (int i = 0; i < s.length(); i++) {
                        // The character is encoded with the platform default charset (UTF-8 on
                        // Android), so any non-ASCII character counts as 2. For example, four
                        // Chinese characters plus "ab" count 4×2 + 2 = 10.
                        if (("" + s.charAt(i)).getBytes().length > 1) {
                            charCount += 2;
                        } else {
                            charCount += 1;
                        }
                    }
                    // With a limit of 30, fifteen Chinese characters fit; a sixteenth brings the
                    // count to 32.
                    if (charCount > 30) {
                        // Only the last character is removed. setText fires this watcher again, so
                        // pasted text that is too long is trimmed one character per nested call,
                        // with a toast each time, until the count is 30 or less.
                        mNameEt.setText(s.subSequence(0, s.length() - 1));
                        mNameEt.setSelection(mNameEt.getText().length());
                        LoadingDialogs.showToast(mContext, "账本名称已达限定长度");
                    }
                } catch (Exception e) {

                }
            }
        });

        // The order of this array matches the order of the colour list: swatch i gets colour i.
        // The loop below reads indices 0 to 9, so the list must hold at least ten colours.
        final CircleCheckView views[] = new CircleCheckView[]{mCcv0, mCcv1, mCcv2, mCcv3, mCcv4, mCcv5, mCcv6, mCcv7, mCcv8, mCcv9};
        List<Integer> coverColors = BookCoverColors.getCoverColorList();
        View.OnClickListener coverClickListener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the clicked swatch stays selected; every other swatch is cleared, and the
                // cover name follows the clicked swatch's colour.
                for (CircleCheckView view : views) {
                    if (view == v) {
                        view.setSelect(true);
                        mBookCover = BookCoverColors.getCoverNameByColor(view.getColor());
                    } else {
                        view.setSelect(false);
                    }
                }
                hideKb();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        for (int i = 0; i < 10; i++) {
            CircleCheckView view = views[i];
            int color = coverColors.get(i);
            view.setColor(color);
            // String.compareTo throws on null, so bookCover must be non-null. If no colour name
            // matches, no swatch starts selected, but mBookCover keeps its initial value.
            if (BookCoverColors.getCoverNameByColor(color).compareTo(mBookCover) == 0) {
                view.setSelect(true);
            }
            view.setOnClickListener(coverClickListener);
        }

        mCurrencyTv.setText(mCurrency);
        mCurrencyVg.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each click on the header flips the list between shown and gone.
                mCurrencyRv.setVisibility(mCurrencyRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                hideKb();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCurrencyRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mCurrencyRv.setAdapter(new Adapter());
        View.OnClickListener finishClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    // Only OK is blocked by an empty rate; the toast shows and the dialog stays
                    // open. The field keeps its text while hidden for CNY, so the check still
                    // reads it.
                    if (v == mOkTv && TextUtils.isEmpty(mExchangeRateEt.getText().toString())) {
                        ToastUtils.showToast(getContext(), "汇率不能为空", 1000L);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // isOk is true only for OK; Cancel also passes the current values. Without a
                    // listener, both buttons just dismiss.
                    mOnEventListener.onFinish(v == mOkTv, mNameEt.getText().toString(), mBookCover, mCurrency, mExchangeRateEt.getText().toString());
                    dismiss();
                } else {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        mCurrencyRv.addItemDecoration(new ItemDecor(getContext()));
        // This check matches only the exact, case-sensitive "CNY", while the adapter's checks
        // ignore case.
        if (TextUtils.equals(mCurrency, "CNY")) {
            mExchangeRateVg.setVisibility(View.GONE);
        }
        mExchangeRateEt.setText(formatExchangeRate(mCurrency, mInitExchangeRate));
        mOkTv.setOnClickListener(finishClickListener);
        mCancelTv.setOnClickListener(finishClickListener);

        // Asks for the keyboard 500 ms later, after the dialog's window has had time to appear.
        mNameEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mNameEt, 0);
            }
        }, 500);
    }

    /**
     * Both fields are cleared because either may hold focus when a swatch, the header or a list
     * row is clicked.
     */
    private void hideKb() {
        InputMethodManager inputMgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(mNameEt.getWindowToken(), 0);
        inputMgr.hideSoftInputFromWindow(mExchangeRateEt.getWindowToken(), 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nameTv)
        public TextView nameTv;
        @BindView(R.id.abbrTv)
        public TextView currencyTv;
        @BindView(R.id.currencyTv)
        public TextView exchangeRateTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class Adapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {
        /**
         * Read once when the adapter is built; positions in the list are the row indexes used
         * below.
         */
        private List<Currency> mCurrencyList = CurrencyManager.getInstance().getCurrencies();

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Currency currency = mCurrencyList.get(position);
            holder.nameTv.setText(currency.name);
            holder.currencyTv.setText(currency.currency);
            // Every rate except CNY's gets a "≈" prefix; for example, a USD rate of 7.1 shows
            // "≈7.1".
            holder.exchangeRateTv.setText(String.format((currency.currency.compareToIgnoreCase("CNY") == 0 ? "" : "≈") + "%s", currency.exchangeRate));
            // Set on each bind so that a recycled row carries its current position for onClick.
            holder.itemView.setTag(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_currency, parent, false);
            // The adapter itself handles clicks for all rows.
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mCurrencyList.size();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The tag holds an Integer set in onBindViewHolder; it is unboxed here.
            int indx = (int) v.getTag();
            Currency currency = mCurrencyList.get(indx);
            mCurrency = currency.currency;
            mCurrencyTv.setText(currency.currency);
            mCurrencyRv.setVisibility(View.GONE);
            // Any rate the user typed is replaced by the chosen currency's rate. The field is
            // hidden for CNY in any letter case.
            mExchangeRateEt.setText(formatExchangeRate(mCurrency, currency.exchangeRate));
            mExchangeRateVg.setVisibility(currency.currency.compareToIgnoreCase("CNY") == 0 ? View.GONE : View.VISIBLE);
            hideKb();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Called once per OK or Cancel press, with the final values, just before the dialog dismisses
     * itself.
     */
    public interface OnEventListener {
        void onFinish(boolean isOk, String name, String bookCover, String currency, String exchangeRate);
    }
}
