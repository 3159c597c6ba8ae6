/*
 * Creates or edits one bill item: it builds or loads an Item, lets the user choose the income or
 * expense side and a category, then set the amount, date, remark and image, and saves the item
 * through BillRepository. mItem holds all of this state, every handler changes it, and
 * bindDataOnResume redraws the page from it on each resume. initDataOnCreate must run after
 * initView, because its edit branch resets the calculator view. The calculator's OK event leads to
 * finishOperation, which stores the item, sends analytics, may request credits for a logged-in
 * user adding a new item, refreshes the widget and closes the screen.
 */
package com.aldator.timiclient.accounting;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiAppWidget;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.calculator.CalculatorView;
import com.aldator.timiclient.currency.Currency;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.editCategory.EditCateActivity;
import com.aldator.timiclient.login.LoginPromptDialog;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.ItemRemarkActivity;
import com.aldator.timiclient.ui.view.CalendarDialog;
import com.aldator.timiclient.ui.view.CircleImageView;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.stats.EventTracker;
import app.analytics.SensorsTracker;
import app.net.callback.EmptyResultSubscriber;
import app.content.BillRepository;
import app.content.UserPrefs;
import app.currency.CurrencyManager;
import app.bills.item.BillItemDao;
import app.bills.item.CategoryLevel1Dao;
import app.id.TimeIdGenerator;
import app.ads.BookManager;
import app.ads.UserSession;
import app.network.TimiApiClient;
import app.common.DateUtils;
import app.common.WebUtils;
import com.hwangjr.rxbus.RxBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccountingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for ItemRemarkActivity; onActivityResult reads the remark and image extras only
     * for this code.
     */
    public static final int REQUEST_TO_REMARK = 0xF3;

    /**
     * Intent extra with an image path for a new item; it is read only when no item is loaded.
     */
    public static final String IMG_TO_CREATE_ITEM = "IMG_TO_CREATE_ITEM";
    /**
     * Bundle key under which mItem is serialized on save; initDataOnCreate checks it first.
     */
    public static final String SAVED_DATA = "SAVED_DATA";
    /**
     * Intent extra with the local id of the item to edit; 0 or less means a new item.
     */
    public static final String ITEM_LOCAL_ID = "ITEM_LOCAL_ID";

    /**
     * Intent extra with a creation time for a new item; a nonzero value also marks the date as
     * custom.
     */
    public static final String ITEM_CREATE_TIME = "ITEM_CREATE_TIME";

    private TextView mIncomeTv, mOutcomeTv;
    private TextView mCreateTimeTv;
    private CalculatorView mCalculator;
    private ImageView mRemarkIv;
    private TextView mMoneyTv;
    private CatePageView mCatePageView;
    private View mBackView;
    /**
     * True while income categories are shown; initDataOnCreate sets it with checkIncome and
     * changeCategory switches it.
     */
    private boolean mIsIncomeCate = false;
    /**
     * Set for a freshly built item so that the first changeCategory replaces the default category
     * with the first sorted one; changeCategory clears it.
     */
    private boolean mIsNewBook = false;

    /**
     * Item being edited; initDataOnCreate creates or loads it and finishOperation saves it.
     */
    private Item mItem;
    private ImageView mLabelIv;
    private View mMoneyContainer;
    private TextView mItemTypeNameTv;
    private ImageView mItemTypeIconIv;
    private ChameleonLinearLayout mItemInfoCll;

    /**
     * Overlay image that setItemTypeWithFlyingAnim moves from a tapped category icon to the header
     * icon; it stays hidden otherwise.
     */
    private ImageView mFlyingAnimView;
    /**
     * Maps a count from BillItemDao.getDayCount to a pair: first is the second argument passed to
     * collectCredits, and second is posted with ADD_COIN_HINT after success. initTaskMap fills it.
     */
    private Map<Integer, Pair<Integer,Integer>> taskMap;
    /**
     * Requests the daily credit with the fixed argument 7; on success it stores day through
     * setCountry and collectCount + 1 through setLastTab. A failure only runs the base handler, so
     * nothing is stored and a later save can try again. The callbacks may run after finish, and
     * they touch only UserSession.
     */
    private void addEveryDayCoin(final String day,final int collectCount){
        TimiApiClient.getInstance().collectCredits(UserSession.getInstance().getId2(),7L).subscribe(new EmptyResultSubscriber<ResponseBase>(){

            @Override
            public void onErrorMessage(String msg) {
                super.onErrorMessage(msg);
            }

            @Override
            public void onSuccess(ResponseBase responseBase) {
                super.onSuccess(responseBase);
                UserSession.getInstance().setCountry(day);
                UserSession.getInstance().setLastTab(collectCount+1);
            }
        });
    }
    /**
     * Requests the milestone credit for items, taken from taskMap; the caller has already checked
     * that an entry exists. For example, items 7 sends 14 to collectCredits and on success posts
     * 500 with ADD_COIN_HINT. Success also records day, collectCount + 1, and items through
     * setThemeMode.
     */
    private void addTotalDayCoin(final int items,final String day,final int collectCount){
        TimiApiClient.getInstance().collectCredits(UserSession.getInstance().getId2(),taskMap.get(items).first).subscribe(new EmptyResultSubscriber<ResponseBase>(){

            @Override
            public void onErrorMessage(String msg) {
                super.onErrorMessage(msg);
                // The milestone branch of finishOperation does not post BUS_ADD_BOOKITEM itself,
                // so a failure posts it here and the event is still sent.
                RxBus.get().post("BUS_ADD_BOOKITEM","");
            }

            @Override
            public void onSuccess(ResponseBase responseBase) {
                UserSession.getInstance().setCountry(day);
                UserSession.getInstance().setLastTab(collectCount+1);
                UserSession.getInstance().setThemeMode(items);
                RxBus.get().post("ADD_COIN_HINT",taskMap.get(items).second);
            }
        });
    }
    /**
     * Changes the list in place, so the list handed to CatePageView ends with this extra entry; a
     * null list is left untouched.
     */
    private void addLastIcon(List<CategoryLevel1Bean> data){
        // trailing entry that opens the category editor
        if(data != null) {
            CategoryLevel1Bean bean = new CategoryLevel1Bean();
            bean.setTypeAlias(" 编辑 ");
            bean.setTypeIcon("type_big_99999.png");
            bean.setTypeValue(99999);
            data.add(bean);
        }
    }

    /**
     * Switches between income (true) and expense (false). It recolors the two tabs, reloads the
     * user's sorted categories, appends the editor entry and may pick a new category. Tab taps,
     * calculator flings and every resume call it, so category changes made in the editor show up
     * on return.
     */
    private void changeCategory(boolean isIncome){
        mIsIncomeCate = isIncome;

        int highlightColor =  ResourcesCompat.getColor(getResources(),R.color.color_E1A535,null);;
        int normalColor = ResourcesCompat.getColor(getResources(),R.color.color_999,null);;
        mIncomeTv.setTextColor(mIsIncomeCate ? highlightColor : normalColor);
        mOutcomeTv.setTextColor(mIsIncomeCate ? normalColor : highlightColor);

        List<CategoryLevel1Bean> data = BillRepository.getInstance()
                .getSortedCategories(UserSession.getInstance().getId2(),mIsIncomeCate);
        addLastIcon(data);
        mCatePageView.setData(data);

        // Java evaluates <= before ^, so this is true when the shown side differs from the item's
        // side. For example, an expense item of type 5 with income shown gives true ^ false =
        // true, and the first income category replaces it. Showing the same side again keeps the
        // chosen category.
        if(mIsNewBook || mIsIncomeCate ^ mItem.getItemType() <= 0){
            mIsNewBook = false;
            CategoryLevel1Bean bean = data.get(0);
            setItemType(Color.parseColor(bean.typeColor),bean.getShownName(),bean.typeValue);
        }
    }

    /**
     * Types of zero or below count as income and positive types as expense; changeCategory repeats
     * the same test inline.
     */
    public boolean checkIncome(int itemType) {
        return itemType <= 0;
    }

    /**
     * Shows the modified icon when a remark exists or when the top image is a URL or an absolute
     * path; any other image value, such as a bare file name, counts as no image.
     */
    private void checkIfModifyRemarkOrImg(){
        String highestPriorityImg = mItem.getImgOfHighestPriority();
        if(TextUtils.isEmpty(mItem.getRemark())
                && (TextUtils.isEmpty(highestPriorityImg)
                ||(!highestPriorityImg.startsWith("http") && !highestPriorityImg.startsWith("/")))){
            mRemarkIv.setImageResource(R.drawable.cate_remark_normal);
        } else {
            mRemarkIv.setImageResource(R.drawable.cate_remark_modified);
        }
    }
    /**
     * Called by the calculator's OK key. A negative amount shakes the amount row for 300 ms and
     * keeps the screen open; zero is accepted.
     */
    private  void finishOperation(){
        if(mItem.getItemMoney() < 0){
            toast("账目金额需要大于等于O");
            ObjectAnimator.ofFloat(mMoneyContainer, "translationX", 15, -10, 0).setDuration(300).start();
            return;
        }
        // Read before createItem because only items whose id was 0 or less before saving take part
        // in the credit logic below; new items get -1.
        long lastId = mItem.getID();
        long itemId = BillRepository.getInstance().createItem(mItem);
        trackBookItem(itemId);
        // Credits are requested only for a logged-in user adding a new item; edits skip them.
        if(UserSession.getInstance().isLoggedIn() && lastId <= 0  ) {

            if (WebUtils.isNetworkConnected()) {


                // Time stored per user id; when it falls on today, the milestone credit is
                // skipped.
                long lastclock = UserPrefs.getInstance().getGlobalLong(String.format("pop_account_%d_days_time", UserPrefs.getInstance().getUserId()));

                int items = BillItemDao.getInstance().getDayCount();

                String today = DateUtils.formatDay(System.currentTimeMillis());
                String lastCollectDay = UserSession.getInstance().getCountry();
                int collectCount= UserSession.getInstance().getStatus();
                // collectCount counts today's daily collections; it restarts at 0 whenever the stored
                // value compared here is not today's date string.
                if(!today.equals(lastCollectDay)) collectCount=0;
                // Takes the plain path when the count has no taskMap entry, when the stored time
                // is today, or when getLastSyncTime already equals the count; otherwise it tries
                // the milestone credit. For example, a count of 4 has no entry, so it gets only
                // the daily credit.
                if (taskMap.get(items) == null || DateUtils.isSameDate(lastclock, System.currentTimeMillis())
                        || UserSession.getInstance().getLastSyncTime() == items) {
                    RxBus.get().post("BUS_ADD_BOOKITEM", "");

                    // Daily credit is collected at most twice per day; each success stores collectCount
                    // + 1.
                    if(collectCount<2) addEveryDayCoin(today,collectCount);
                } else {
                    addTotalDayCoin(items, today, collectCount);
                }
            } else
                RxBus.get().post("BUS_ADD_BOOKITEM", "");
        }

        // Broadcasts to the app widget; finish runs right after and does not wait for the credit
        // calls to answer.
        Intent widgetIntent = new Intent(this, TimiAppWidget.class);
        widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        widgetIntent.setAction("widgetUpdate");
        sendBroadcast(widgetIntent);
        finish();
        
    }

    /**
     * Keys are the counts that finishOperation compares with BillItemDao.getDayCount; counts
     * between keys, such as 4 or 8, get no milestone request.
     */
    private void initTaskMap(){
        taskMap = new HashMap<>();
        taskMap.put(1,new Pair<>(11,100));
        taskMap.put(2,new Pair<>(12,200));
        taskMap.put(3,new Pair<>(13,300));
        taskMap.put(7,new Pair<>(14,500));
        taskMap.put(14,new Pair<>(15,100));
        taskMap.put(21,new Pair<>(16,100));
        taskMap.put(30,new Pair<>(17,100));
        taskMap.put(50,new Pair<>(18,200));
        taskMap.put(60,new Pair<>(19,200));
        taskMap.put(90,new Pair<>(20,200));
        taskMap.put(100,new Pair<>(21,300));
        taskMap.put(200,new Pair<>(22,300));
        taskMap.put(300,new Pair<>(23,300));
        taskMap.put(365,new Pair<>(24,500));
        taskMap.put(500,new Pair<>(25,500));
    }

    /**
     * Binds the views and routes their clicks to onClick. The calculator reports amount changes,
     * saving, and side switches: a right fling shows income and a left fling shows expense.
     */
    private void initView() {
        mIncomeTv = (TextView) $(R.id.tv_income);
        mOutcomeTv = (TextView) $(R.id.tv_outcome);
        mCreateTimeTv = (TextView) $(R.id.tv_createtime);
        mRemarkIv = (ImageView) $(R.id.iv_remark);
        mLabelIv = (ImageView) $(R.id.iv_label);
        mCalculator = (CalculatorView) $(R.id.view_calculator);
        mMoneyTv = (TextView) $(R.id.tv_money);
        mMoneyContainer = $(R.id.ll_money_container);
        mItemTypeIconIv = (ImageView) $(R.id.iv_item_type_icon);
        mItemTypeNameTv = (TextView) $(R.id.tv_item_type_name);
        mBackView = $(R.id.iv_back);
        mItemInfoCll = (ChameleonLinearLayout) $(R.id.cll_item_info);
        mCatePageView = (CatePageView) $(R.id.cpv_cate);
        mFlyingAnimView = (ImageView) $(R.id.iv_flying_view);

        mIncomeTv.setOnClickListener(this);
        mOutcomeTv.setOnClickListener(this);
        mCreateTimeTv.setOnClickListener(this);
        mRemarkIv.setOnClickListener(this);
        mLabelIv.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mItemTypeNameTv.setOnClickListener(this);

        mCalculator.setOnEventListener(new CalculatorView.OnEventListener() {
            @Override
            public void onChange(double money) {
                setMoney(money);
            }

            @Override
            public void onOk() {
                finishOperation();
            }

            @Override
            public void onRightFling() {
                changeCategory(true);
            }

            @Override
            public void onLeftFling() {
                changeCategory(false);
            }
        });
    }

    /**
     * Opens the screen for a new item; local id 0 makes initDataOnCreate build a fresh Item.
     */
    public static void invokeAdd(Activity activity){
        invokeEdit(activity,0L);
    }

    /**
     * Opens the item with this local id and slides the screen in from the top; finish plays the
     * matching slide-out.
     */
    public static void invokeEdit(Activity activity,long localId){
        Intent intent = new Intent(activity, AccountingActivity.class);
        intent.putExtra(ITEM_LOCAL_ID, localId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_top,R.anim.stay_300);
    }

    /**
     * Starts a new item with an image attached; it accepts any Context and sets no transition.
     */
    public static void invokeWithImage(Context context,String imgPath){
        Intent intent = new Intent(context, AccountingActivity.class);
        intent.putExtra(IMG_TO_CREATE_ITEM, imgPath);
        context.startActivity(intent);
    }

    /**
     * Starts a new item dated at createTime, which initDataOnCreate marks as a custom date.
     */
    public static void invokeWithTime(Activity activity,long createTime){
        Intent intent = new Intent(activity, AccountingActivity.class);
        intent.putExtra(ITEM_CREATE_TIME, createTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_top, R.anim.stay_300);
    }

    private void login(){
        LoginPromptDialog dialog = new LoginPromptDialog(this);
        dialog.show();
    }

    /**
     * Every exit passes through here, so the slide-out animation replaces the default one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.out_to_top);
    }

    /**
     * Non-null when an existing or restored item is being edited; trackBookItem uses it to choose
     * between the edit and add events.
     */
    private Item savedItem;
    private long mCreateTime;
    /**
     * Resolves mItem in this order: saved instance state, then the item named by ITEM_LOCAL_ID,
     * then a fresh item. It must run after initView because the edit branch resets the calculator
     * to the stored amount.
     */
    public void initDataOnCreate(Bundle savedInstanceState){
        savedItem = null;
        if(savedInstanceState != null)
            savedItem = (Item) savedInstanceState.getSerializable(SAVED_DATA);

        if(savedItem == null) {
            long itemLocalId = getIntent().getLongExtra(ITEM_LOCAL_ID, 0);
            if(itemLocalId > 0){
                savedItem = BillRepository.getInstance().getItem(itemLocalId);
            }
        }

        mCreateTime = getIntent().getLongExtra(ITEM_CREATE_TIME, 0);
        if(savedItem == null){
            mItem = new Item();
            // Ids of -1 mark the item as unsaved; finishOperation treats an id of 0 or less as a
            // new item.
            mItem.setID(-1);
            mItem.setItemId(-1);
            mItem.setOldClientCreateTime(-1);

            if(mCreateTime != 0){
                mItem.setItemCreate(mCreateTime);
                mItem.setCustomDate(true);
            } else {
                mItem.setItemCreate(Calendar.getInstance().getTimeInMillis());
                mItem.setCustomDate(false);
            }

            mItem.setItemCreateYMD(DateUtils.formatDay(mItem.getItemCreate()));
            mItem.setUserId(UserSession.getInstance().getId2());
            mItem.setBookId(BillRepository.getInstance()
                    .getBookLocalId(BookManager.getInstance().getCurrentBookId()));
            // The local id is cast from the current book id, while the book id above is looked up
            // from it through the repository.
            mItem.setBookLocalId((int) BookManager.getInstance().getCurrentBookId());

            // Server time is preferred for the server-side creation fields; when it is 0 or less,
            // the local creation values are copied.
            long timeFromServer = TimiApplication.getServerTimeStamp();
            if(timeFromServer > 0){
                mItem.setServerCreateYMD(DateUtils.formatDay(timeFromServer));
                mItem.setServerCreate(timeFromServer);
            } else {
                mItem.setServerCreateYMD(mItem.getItemCreateYMD());
                mItem.setServerCreate(mItem.getItemCreate());
            }

            // Default is an expense category; because mIsNewBook is set, the first changeCategory
            // on resume replaces it with the first sorted category.
            CategoryLevel1Bean defaultBean = BillRepository.getInstance().getDefaultCategory(false);
            mItem.setItemType(defaultBean.typeValue);

            mItem.setItemTypeName(defaultBean.getShownName());

            mIsNewBook = true;

            // Passes 0 as the generator's first argument when no user id is set (-1).
            long lastUsedId = 0;
            if(UserSession.getInstance().getId2() != -1){
                lastUsedId = UserSession.getInstance().getId2();
            }
            mItem.setGlobalId(TimeIdGenerator.generate(lastUsedId,mItem.getItemCreate()));

            String imgPath = getIntent().getStringExtra(IMG_TO_CREATE_ITEM);
            if(!TextUtils.isEmpty(imgPath))
                mItem.setItemPic(imgPath);
        } else {
            mItem = savedItem;
            // Keeps the creation time as loaded, before any date change made in this screen.
            mItem.setOldClientCreateTime(mItem.getItemCreate());
            mCalculator.reset(mItem.getItemMoney());
        }

        // Chooses the starting tab from the item's type.
        mIsIncomeCate = checkIncome(mItem.getItemType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark is always replaced, even with null. The image changes only when the returned
        // path is null or not a URL, so a URL keeps the current picture, and null clears it
        // through setImg.
        if(requestCode == REQUEST_TO_REMARK && data != null){
            setRemark(data.getStringExtra("REMARK"));
            String imgPath = data.getStringExtra("IMG_PATH");
            if(imgPath == null || !imgPath.startsWith("http")){
                setImg(imgPath);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is reported to the analytics helper after the switch, for every id, including
        // ids the switch does not handle.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_remark:
                EventTracker.trackBillAddRemark();
                // Passes the creation time, remark and top image; the result comes back in
                // onActivityResult under REQUEST_TO_REMARK.
                ItemRemarkActivity.invoke4Result(this,REQUEST_TO_REMARK,
                        mItem.getItemCreate(),mItem.getRemark(),mItem.getImgOfHighestPriority());
                break;
            case R.id.tv_createtime:
                showCalendarDialog();
                break;
            case R.id.tv_income:
                changeCategory(true);
                break;
            case R.id.tv_outcome:
                changeCategory(false);
                break;
            case R.id.tv_item_type_name:
                EventTracker.trackBillNameModify();
                showModifyNameDialog();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting);
        // initView runs before initDataOnCreate because the edit branch needs the calculator;
        // taskMap is built last since only saving uses it.
        initView();
        initDataOnCreate(savedInstanceState);
        initTaskMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindDataOnResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the whole item so that a recreated activity continues the unsaved edit instead of
        // reloading it from the repository.
        super.onSaveInstanceState(outState);
        if(mItem != null)
            outState.putSerializable(SAVED_DATA,mItem);
    }

    /**
     * Redraws the page from mItem on each resume, including after returning from the remark screen
     * or the category editor. The header color comes from CategoryLevel1Dao for the item's type,
     * which changeCategory may just have changed.
     */
    public void bindDataOnResume(){
        changeCategory(mIsIncomeCate);

        // Passing false keeps whatever custom-date flag the item already has.
        setCreateTime(mItem.getItemCreate(),false);

        setMoney(mItem.getItemMoney());

        checkIfModifyRemarkOrImg();

        setItemType(Color.parseColor(CategoryLevel1Dao.getInstance().findByType(mItem.getItemType()).typeColor),
                mItem.getItemTypeName(),
                mItem.getItemType());

        mCatePageView.resetSelectedDotOnResume();
    }

    /**
     * Stores the time and its day string on mItem, then builds a two-line label: the year on top
     * at 9dp and the day below at 12dp, highlighted when the date is custom. A false flag never
     * clears an existing custom flag.
     */
    private void setCreateTime(long time,boolean isCustomDate){
        mItem.setItemCreate(time);
        String ymd = DateUtils.formatDay(mItem.getItemCreate());
        mItem.setItemCreateYMD(ymd);

        if(isCustomDate) mItem.setCustomDate(isCustomDate);

        String dayText,dateChanged;
        // For today, c keeps the current time, which still yields the right year for the first
        // line.
        Calendar c = Calendar.getInstance();
        if (DateUtils.isToday(time)) {
            dayText = "今天";
        } else {
            c.setTime(new Date(time));
            // Calendar months are zero-based, hence the + 1.
            dayText = String.format("%d月%d日", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        }
        // The year is padded to four digits so the first span covers exactly indices 0 to 4; the
        // second span starts at the newline.
        dateChanged = String.format("%04d\n%s",c.get(Calendar.YEAR),dayText);

        SpannableString spannableString = new SpannableString(dateChanged);
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.dp2px(9)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(CommonUtils.dp2px(12)), 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(mItem.isCustomDate())
            spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),R.color.color_E1A535,null)),
                    0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        else
            spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(),R.color.color_999,null)),
                    0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCreateTimeTv.setText(spannableString);
    }

    /**
     * Empty or null clears the picture, a path starting with / replaces it, and any other value
     * leaves the current picture as it is; the remark icon is refreshed in every case.
     */
    private void setImg(String imagePath){
        if(TextUtils.isEmpty(imagePath)){
            mItem.setItemPic("");
        } else if(imagePath.startsWith("/"))
            mItem.setItemPic(imagePath);

        checkIfModifyRemarkOrImg();
    }

    /**
     * Writes the type and name onto mItem and updates the header icon, name and background color;
     * the name written here overrides any custom name set through ModifyTypeNameDialog.
     */
    private void setItemType(@ColorInt int backgroundColor, String itemTypeName, int itemTypeValue){
        mItem.setItemType(itemTypeValue);
        mItem.setItemTypeName(itemTypeName);

        int imageResId = CommonUtils.getTypeBigDrawableId(itemTypeValue);
        mItemTypeIconIv.setImageResource(imageResId);
        mItemTypeNameTv.setText(itemTypeName);

        mItemInfoCll.changeBgColorTo(backgroundColor);
    }

    /**
     * Moves a copy of the tapped category icon to the header icon and applies the category when it
     * lands. Positions are read in window coordinates and made relative to the overlay's parent,
     * so setX and setY place the overlay inside that parent.
     */
    public void setItemTypeWithFlyingAnim(final CategoryLevel1Bean bean, ImageView sourceQuickView) {
        int[] loc = new int[2];

        ((ViewGroup) mFlyingAnimView.getParent()).getLocationInWindow(loc);
        final float x0 = loc[0];
        final float y0 = loc[1];

        sourceQuickView.getLocationInWindow(loc);
        final float x1 = loc[0] - x0;
        final float y1 = loc[1] - y0;

        mItemTypeIconIv.getLocationInWindow(loc);
        final float x2 = loc[0] - x0;
        final float y2 = loc[1] - y0;

        ValueAnimator animator = ValueAnimator.ofFloat(0f,1f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();

                // Linear interpolation over 300 ms: value 0 sits on the source icon, 1 on the
                // header icon, and 0.5 halfway between them.
                mFlyingAnimView.setX(x1 + value * (x2 - x1));
                mFlyingAnimView.setY(y1 + value * (y2 - y1));
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            void startFlyingAnim(){
                mFlyingAnimView.setVisibility(View.VISIBLE);
                mFlyingAnimView.setImageResource(CommonUtils.getTypeBigDrawableId(bean.typeValue));
            }

            // Runs on both end and cancel, so the overlay is hidden and the category applied even
            // when the animation is cut short.
            void finishFlyingAnim(){
                mFlyingAnimView.setTranslationX(0);
                mFlyingAnimView.setTranslationY(0);
                mFlyingAnimView.setVisibility(View.GONE);

                //显示正在编辑的账目图标
                setItemType(Color.parseColor(bean.typeColor),bean.getShownName(),bean.typeValue);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                startFlyingAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishFlyingAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishFlyingAnim();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }

    /**
     * Stores the amount on mItem first, then shows it with grouping and two decimals after the
     * book's currency symbol; for example, 1234.5 shows as 1,234.50. When the book or its currency
     * is not found, the label keeps its old text even though the amount is already stored.
     */
    public void setMoney(double money){
        mItem.setItemMoney(money);
        DecimalFormat df = new DecimalFormat("###,##0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.CHINESE);
        df.setDecimalFormatSymbols(symbols);
        String formatMoney = df.format(money);
        Book book = BillRepository.getInstance().getBook(mItem.getBookLocalId());
        if(book != null){
            Currency currency = CurrencyManager.getInstance().findCurrency(book.getCurrency());
            if(currency != null)
                mMoneyTv.setText(String.format("%s%s",currency.symbol,formatMoney));
        }
    }

    private void setRemark(String remark){
        mItem.setRemark(remark);

        checkIfModifyRemarkOrImg();
    }

    /**
     * Opens a date picker at the item's date, or at now if none is set. Only the day changes: the
     * picked calendar takes the original hour, minute, second and millisecond before it is saved
     * as a custom date.
     */
    private void showCalendarDialog(){
        final CalendarDialog dialog = new CalendarDialog(this);
        dialog.setEventListener(new CalendarDialog.EventListener() {
            @Override
            public void onSelectTime(Calendar time) {
                Calendar origin = Calendar.getInstance();
                origin.setTimeInMillis(mItem.getItemCreate());
                time.set(Calendar.HOUR_OF_DAY, origin.get(Calendar.HOUR_OF_DAY));
                time.set(Calendar.MINUTE, origin.get(Calendar.MINUTE));
                time.set(Calendar.SECOND, origin.get(Calendar.SECOND));
                time.set(Calendar.MILLISECOND, origin.get(Calendar.MILLISECOND));
                setCreateTime(time.getTimeInMillis(),true);
                dialog.dismiss();
            }
        });
        Calendar current = Calendar.getInstance();
        if(mItem.getItemCreate() > 0){
            current.setTimeInMillis(mItem.getItemCreate());
        }
        dialog.show(current);
    }

    private void showModifyNameDialog(){
        new ModifyTypeNameDialog(this).show();
    }

    /**
     * Sends an edit event when an existing item was loaded and an add event otherwise, with the
     * item's global id, amount and type plus the book id and name. The book id falls back to the
     * current book's global id when the item's book id is 0.
     */
    private void trackBookItem(long localItemId){
        Log.i("DDDDD", "itemLocalId:" + localItemId + "getID:" + mItem.getID() + "getGlobalId:" + mItem.getGlobalId() + "getItemId:" + mItem.getItemId());
        Log.i("DDDDD", "getBookId:" + mItem.getBookId() + "getCurrentBookLocalId:" + BookManager.getInstance().getCurrentBookId() + "getBookLocalId:" + mItem.getBookLocalId() + "getGlobalId:" + BookManager.getInstance().getCurrentBook().getGlobalId());
        long book_id = mItem.getBookId() ;
        if(book_id ==0 )
            book_id = BookManager.getInstance().getCurrentBook().getGlobalId();
        if(savedItem != null)
            SensorsTracker.trackEvent("ItemEdit",
                    "item_id", mItem.getGlobalId(),
                    "item_money", mItem.getItemMoney(),
                    "item_type", mItem.getItemType(),
                    "book_id",book_id,
                    "book_name", BookManager.getInstance().getCurrentBook().getBookName());
        else
            SensorsTracker.trackEvent("ItemAdd",
                    "item_id", mItem.getGlobalId(),
                    "item_money", mItem.getItemMoney(),
                    "item_type", mItem.getItemType(),
                    "book_id", book_id,
                    "book_name", BookManager.getInstance().getCurrentBook().getBookName());
    }

    /**
     * Opens the category editor for the side now shown; a user who is not logged in gets the login
     * prompt instead.
     */
    public void clickAddCategoryButton() {
        if(UserSession.getInstance().isLoggedIn()){
            EditCateActivity.invoke(AccountingActivity.this, mIsIncomeCate);
        } else {
            login();
        }
    }

    /**
     * Dialog that renames the item's category label; as a non-static inner class it reads and
     * writes mItem and mItemTypeNameTv of the enclosing activity.
     */
    public class ModifyTypeNameDialog extends Dialog implements View.OnClickListener{
        public View okButton,cancelButton;
        public TextView typeNameTv;
        public CircleImageView typeIcon;
        public EditText inputEt;

        public ModifyTypeNameDialog(Context context) {
            super(context);
        }

        public <T extends View> T findView(@IdRes int id) {
            return (T) findViewById(id);
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            super.onCreate(savedInstanceState);

            // The layout is inflated straight into the decor view with attach set to true, so no
            // setContentView call follows.
            LayoutInflater.from(AccountingActivity.this)
                    .inflate(R.layout.modfy_type_name_dialog,
                            (ViewGroup) getWindow().getDecorView(),
                            true);
            okButton = findView(R.id.bt_ok);
            cancelButton = findView(R.id.bt_cancle);
            typeNameTv = findView(R.id.tv_typeName);
            typeIcon = findView(R.id.iv_type);
            inputEt = findView(R.id.et_input);

            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            typeNameTv.setText(mItem.getItemTypeName());
            typeIcon.setImageResource(CommonUtils.getTypeBigDrawableId(mItem.getItemType()));

            // Posted so that the keyboard request runs after the input field is laid out and
            // attached.
            inputEt.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)getInput().getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(getInput(),0);
                }
            });

            inputEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text needs no length check.
                    if(TextUtils.isEmpty(s))
                        return;
                    try{
                        // multi-byte characters count as two
                        int len = 0 ;
                        for(int i = 0 ;i < s.length();i++){
                            if((s.charAt(i)+"").getBytes().length>1){
                                len+=2 ;
                            }else{
                                len+=1 ;
                            }
                        }
                        // The limit is 8 units, for example four two-unit characters or eight
                        // one-unit ones. Only the last character is removed, but setText fires
                        // this watcher again, so a long paste is trimmed one character per pass
                        // until it fits; five two-unit characters make 10, and dropping one leaves
                        // 8.
                        if(len > 8 ) {
                            getInput().setText(s.subSequence(0, s.length() - 1));
                            getInput().setSelection(getInput().getText().length());
                            toast("类别名称已达到限定长度");
                        }
                    }catch(Exception e){

                    }
                }
            });

        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_ok:
                    // Trimmed input replaces the shown name and the item's name only when it is
                    // not blank; the type value stays the same, while cancel simply closes the
                    // dialog.
                    String modifiedText = inputEt.getText().toString().trim();
                    if(!TextUtils.isEmpty(modifiedText)){
                        mItemTypeNameTv.setText(modifiedText);
                        mItem.setItemTypeName(modifiedText);
                    }
                    dismiss();
                    break;
                case R.id.bt_cancle:
                    dismiss();
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public EditText getInput(){
            return inputEt;
        }
    }
}
