/*
 * Searches the current book's bills in two modes, by keyword or by amount range, chosen with two
 * tabs that swap the visible input panel and totals row. Each search reads the inputs on the main
 * thread and runs the repository query on an IO thread. Back on the main thread it stores the
 * result in keyList or rangeList and draws it through setSearchData or setSearchRangeData. Those
 * fill the shared RecyclerView adapter and the income and outcome totals, or show a hint in the
 * empty view. Switching tabs redraws from the stored list of the chosen mode. Clearing the inputs
 * resets the stored results, and onResume reruns the active mode's search.
 */
package com.aldator.timiclient.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.adapter.SearchItemListAdapter;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;

import app.currency.CurrencyManager;
import app.content.BillRepository;
import app.ads.BookManager;
import app.common.StringUtils;
import app.net.callback.EmptyResultSubscriber;

import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 筛选界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    // UI references.
    @BindView(R.id.search_ibt_clean)
    public ImageButton searchIbtClean;
    @BindView(R.id.search_tv_cancel)
    public TextView searchTvCancel;
    @BindView(R.id.iv_indi_word)
    public ImageView ivIndiWord;
    @BindView(R.id.iv_indi_range)
    public ImageView ivIndiRange;
    @BindView(R.id.ll_keyword_search)
    public LinearLayout llKeywordSearch;
    @BindView(R.id.ll_range_search)
    public LinearLayout llRangeSearch;
    @BindView(R.id.rl_keyword_content)
    public RelativeLayout rlKeywordContent;
    @BindView(R.id.ll_range_content)
    public LinearLayout llRangeContent;
    @BindView(R.id.tv_search)
    public TextView tvSearch;
    @BindView(R.id.search_et_begin)
    public EditText searchEtBegin;
    @BindView(R.id.search_et_end)
    public EditText searchEtEnd;
    @BindView(R.id.search_et_box)
    public EditText searchEtBox;
    @BindView(R.id.ll_key_total)
    public LinearLayout llKeyTotal;
    @BindView(R.id.ll_range_total)
    public LinearLayout llRangeTotal;
    @BindView(R.id.tv_total_income)
    public TextView tvTotalIncome;
    @BindView(R.id.tv_total_income1)
    public TextView tvTotalIncome1;
    @BindView(R.id.tv_total_outcome)
    public TextView tvTotalOutcome;
    @BindView(R.id.tv_total_outcome1)
    public TextView tvTotalOutcome1;
    @BindView(R.id.recyclerview)
    public RecyclerView mRecyclerview;
    @BindView(R.id.search_empty_view)
    public TextView searchEmptyView;

    private boolean isSearch = false;//关键字查询，搜索按钮是否可以点击，true：可用 ；false：不可用
    /**
     * The keyword as last searched, after trimming and sign stripping. It is also passed to the
     * adapter and decides which empty hint shows.
     */
    private String searchStr;
    /**
     * Raw trimmed range inputs. Null or empty means that bound was not given, and
     * setSearchRangeData uses this to pick the label format.
     */
    private String searchBegin;
    private String searchEnd;
    private boolean isKeywordSearch = true;//是否是关键字搜索，用于区分点击搜索的搜索方式
    /**
     * Last results of each mode, kept apart so that switching tabs restores them without a new
     * query. Null or empty means there is nothing to show.
     */
    private List<Item> keyList;
    private List<Item> rangeList;
    /**
     * Currency symbol of the current book, put in front of every total. initData sets it only when
     * the book is found.
     */
    private String mSymbol;
    private SearchItemListAdapter adapter;
    /**
     * Bounds after defaults and swapping, formatted by getDoubleToString. The range query and the
     * range label both use these.
     */
    private String beginAmout;
    private String endAmout;

    private void initData(){
        // Resolves the current book's currency code to its display symbol.
        long currentBookId = BookManager.getInstance().getCurrentBookId();
        Book book = BillRepository.getInstance().getBook(currentBookId);
        if (book != null){
            mSymbol = CurrencyManager.getInstance().findCurrency(book.getCurrency()).symbol;
        }
    }

    private void initView() {
        searchIbtClean.setOnClickListener(this);
        searchTvCancel.setOnClickListener(this);
        llRangeSearch.setOnClickListener(this);
        llKeywordSearch.setOnClickListener(this);
        tvSearch.setOnClickListener(this);

        // 开启输入框监听事件
        searchEtBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both branches return false, so the IME's default action still proceeds after the
                // search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity.this.search();
                    return false;
                }
                return false;
            }
        });
        searchEtBegin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity.this.rangeSearch();
                    return false;
                }
                return false;
            }
        });
        searchEtEnd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity.this.rangeSearch();
                    return false;
                }
                return false;
            }
        });
        searchEtBegin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only clearing is handled here, since typing does not search. Once both bounds
                // are empty, the old results are dropped and the hint comes back.
                if (editable.length() <= 0){
                    searchBegin = null;
                    if (TextUtils.isEmpty(searchEtEnd.getText().toString())){
                        rangeList = null;
                        setSearchRangeData();
                    }
                }
            }
        });
        searchEtEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() <= 0){
                    searchEnd = null;
                    if (TextUtils.isEmpty(searchEtBegin.getText().toString())){
                        rangeList = null;
                        setSearchRangeData();
                    }
                }

            }
        });
        searchEtBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // isSearch gates the search button and onResume. An empty box also drops the
                // stored keyword and results so the hint shows again.
                if (editable.length() > 0){
                    isSearch = true;
                }else{
                    isSearch = false;
                    keyList = null;
                    searchStr = null;
                    setSearchData();
                }
            }
        });

        // The list stays hidden until a search returns rows.
        mRecyclerview.setVisibility(View.GONE);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SearchItemListAdapter(this);
        mRecyclerview.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ibt_clean://清除检索框内容
                searchEtBox.setText("");
                break;
            case R.id.search_tv_cancel://取消
                finish();
                break;
            case R.id.ll_keyword_search://关键字查询
            {
                isKeywordSearch = true;
                ivIndiRange.setVisibility(View.GONE);
                ivIndiWord.setVisibility(View.VISIBLE);
                rlKeywordContent.setVisibility(View.VISIBLE);
                llRangeContent.setVisibility(View.GONE);
                // The totals row shows whatever keyword mode last found, and setSearchData then
                // redraws the shared list.
                if (this.keyList != null && this.keyList.size() >0){
                    llKeyTotal.setVisibility(View.VISIBLE);
                }else{
                    llKeyTotal.setVisibility(View.GONE);
                }

                llRangeTotal.setVisibility(View.GONE);

                setSearchData();
            }
                break;
            case R.id.ll_range_search:
                isKeywordSearch = false;
                ivIndiRange.setVisibility(View.VISIBLE);
                ivIndiWord.setVisibility(View.GONE);
                rlKeywordContent.setVisibility(View.GONE);
                llRangeContent.setVisibility(View.VISIBLE);
                llKeyTotal.setVisibility(View.GONE);
                if (this.rangeList != null && this.rangeList.size() > 0){
                    llRangeTotal.setVisibility(View.VISIBLE);
                }else{
                    llRangeTotal.setVisibility(View.GONE);
                }
                setSearchRangeData();
                break;
            case R.id.tv_search:
                // Range mode always calls rangeSearch, which does its own validation. Keyword mode
                // searches only when the box has text.
                if (!isKeywordSearch){
                    rangeSearch();
                }else{
                    if (isSearch){
                        search();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void rangeSearch(){
        searchBegin = searchEtBegin.getText().toString().trim();
        searchEnd = searchEtEnd.getText().toString().trim();
        // At least one bound is required; a missing one falls back to the defaults below.
        if (TextUtils.isEmpty(searchBegin) && TextUtils.isEmpty(searchEnd)){
            toast("请输入至少一个金额");
            return;
        }
        double begin = 0;
        double end = Double.MAX_VALUE;

        // Parsing fails for an empty or non-numeric field, which leaves 0 as the lower bound or
        // Double.MAX_VALUE as the upper one. For example, begin "50" with an empty end searches
        // from 50 upward.
        try {
            begin = Double.parseDouble(searchBegin);
        }catch (Exception e){}
        try {
            end = Double.parseDouble(searchEnd);
        }catch (Exception e){}

        // Bounds entered in reverse are swapped: begin "100" with end "20" searches 20 to 100.
        if (end < begin){
            double temp = begin;
            begin = end;
            end = temp;
        }

        beginAmout = getDoubleToString(begin);
        endAmout = getDoubleToString(end);

        // The query runs on an IO thread, and the result is handled on the main thread, where
        // views may be changed.
        Observable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, Pair<List<Item>, Object>>() {
                    @Override
                    public Pair<List<Item>, Object> call(Object o) {
                        long currentBookId = BookManager.getInstance().getCurrentBookId();
                        // The query receives the formatted bound strings, not the parsed doubles.
                        List<Item> rangeItems = BillRepository.getInstance().getItemsByDateRange(currentBookId, beginAmout, endAmout);
                        return new Pair<>(rangeItems, null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyResultSubscriber<Pair<List<Item>, Object>>() {
                    @Override
                    public void onSuccess(Pair<List<Item>, Object> listObjectPair) {
                        rangeList = listObjectPair.first;
                        // The keyboard is hidden only when rows come back, so the user can keep
                        // editing after an empty result.
                        if (rangeList != null && rangeList.size() >0){
                            hideKeyboard(SearchActivity.this);
                        }
                        setSearchRangeData();
                    }
                });

    }


    private void search(){
        searchStr = searchEtBox.getText().toString().trim();
        // One leading sign is dropped, so "-35" searches "35". An input of just "+" becomes empty
        // and gets the empty-keyword toast.
        if (searchStr.startsWith("-") || searchStr.startsWith("+")){
            searchStr = searchStr.substring(1, searchStr.length());
        }
        if (!StringUtils.isEmpty(searchStr)){

            Observable.just(null)
                    .observeOn(Schedulers.io())
                    .map(new Func1<Object, Pair<List<Item>, Object>>() {
                        @Override
                        public Pair<List<Item>, Object> call(Object o) {
                            long currentBookId = BookManager.getInstance().getCurrentBookId();
                            // The cleaned keyword is read from searchStr on the IO thread.
                            List<Item> items = BillRepository.getInstance().getMergedItems(currentBookId, searchStr);
                            return new Pair<>(items, null);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptyResultSubscriber<Pair<List<Item>, Object>>() {
                        @Override
                        public void onSuccess(Pair<List<Item>, Object> listObjectPair) {
                            keyList = listObjectPair.first;
                            if (keyList != null && keyList.size() > 0){
                                hideKeyboard(SearchActivity.this);
                            }
                            setSearchData();
                        }
                    });

        }else{
            toast("关键字不能为空");
        }
    }

    /**
     * Sums amounts by type: an itemType above zero counts as outcome and anything else as income.
     * Each total is printed with the currency symbol and two decimals.
     */
    private void setKeyTotalData(List<Item> items) {
        double incomeTotalAmount = 0;
        double outcomeTotalAmount = 0;
        for (Item item:items){
            if (item.getItemType() > 0){//支出
                outcomeTotalAmount += item.getItemMoney();
            }else{
                incomeTotalAmount += item.getItemMoney();
            }
        }

        tvTotalIncome.setText(String.format("%s%.2f", mSymbol, incomeTotalAmount));
        tvTotalOutcome.setText(String.format("%s%.2f", mSymbol, outcomeTotalAmount));

        llKeyTotal.setVisibility(View.VISIBLE);
    }
    /**
     * The same sums as setKeyTotalData, written to the range row's text views.
     */
    private void setRangeTotalData(List<Item> items) {
        double incomeTotalAmount = 0;
        double outcomeTotalAmount = 0;
        for (Item item:items){
            if (item.getItemType() > 0){//支出
                outcomeTotalAmount += item.getItemMoney();
            }else{
                incomeTotalAmount += item.getItemMoney();
            }
        }

        llRangeTotal.setVisibility(View.VISIBLE);
        tvTotalIncome1.setText(String.format("%s%.2f", mSymbol, incomeTotalAmount));
        tvTotalOutcome1.setText(String.format("%s%.2f", mSymbol, outcomeTotalAmount));
    }



    /**
     * There are three outcomes. Results show the list, the keyword passed to the adapter and the
     * totals. No keyword shows the orange hint. A keyword with no rows shows the grey no-result
     * text.
     */
    public void setSearchData(){
        if (keyList != null && keyList.size() > 0){
            mRecyclerview.setVisibility(View.VISIBLE);
            adapter.setData(searchStr, keyList);
            setKeyTotalData(keyList);

        }else{
            if (TextUtils.isEmpty(searchStr)){
                searchEmptyView.setTextColor(Color.parseColor("#F5A623"));
                searchEmptyView.setText("可搜索金额、类别、备注等关键字");
            }else {
                searchEmptyView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_9B9B9B, null));
                searchEmptyView.setText("无此查询结果，请试试其他关键词搜索");
            }
            mRecyclerview.setVisibility(View.GONE);
            llKeyTotal.setVisibility(View.GONE);
        }
    }


    public void setSearchRangeData(){
        if (rangeList != null && rangeList.size() > 0){
            mRecyclerview.setVisibility(View.VISIBLE);
            // The label passed to the adapter shows the bounds as searched: "20~100" when both are
            // given, "50~" for only a begin, "0~100" for only an end.
            String searchKeyStr = String.format("%s~%s",beginAmout, endAmout);
            if (TextUtils.isEmpty(searchEnd)){
                searchKeyStr = String.format("%s~",beginAmout);
            }else if (TextUtils.isEmpty(searchBegin)){
                searchKeyStr = String.format("0~%s", endAmout);
            }
            adapter.setData(searchKeyStr, rangeList);
            setRangeTotalData(rangeList);

        }else{
            // The hint depends on whether any bound was entered, in the same way as setSearchData.
            if (TextUtils.isEmpty(searchEnd) && TextUtils.isEmpty(searchBegin)){
                searchEmptyView.setTextColor(Color.parseColor("#F5A623"));
                searchEmptyView.setText("可输入金额范围搜索");
            }else {
                searchEmptyView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_9B9B9B, null));
                searchEmptyView.setText("无此查询结果，请试试其他金额范围搜索");
            }
            mRecyclerview.setVisibility(View.GONE);
            llRangeTotal.setVisibility(View.GONE);
        }
    }

    /**
     * Formats with two decimals and drops a ".00" tail: 12.5 gives "12.50" and 30 gives "30".
     */
    public String getDoubleToString(double money){
        DecimalFormat decimalFormat=new DecimalFormat("######0.00");//格式化小数
        String text=decimalFormat .format(money);
        if (text.endsWith(".00")){
            // replace affects every occurrence, but a formatted number holds only one decimal
            // point.
            text = text.replace(".00", "");
        }
        return text;
    }
    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(Context context) {
        // Does nothing unless it gets an Activity whose input method is active and which has a
        // focused view to supply the window token.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (null != activity) {
                InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    if (null != activity.getCurrentFocus()) {
                        inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initView attaches listeners to them.
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the active mode's search each time the screen comes back to the front. On the
        // first resume after onCreate, keyword mode is active with an empty box, so nothing runs.
        if (!isKeywordSearch){
            rangeSearch();
        }else{
            if (isSearch){
                search();
            }
        }
    }
}
