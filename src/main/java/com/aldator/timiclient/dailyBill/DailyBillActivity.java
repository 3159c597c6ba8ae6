/*
 * Shows one day's bill entries on a timeline with that day's income and expense totals, lets the
 * user move between days, and can render the day as a tall image to save or share. invoke starts
 * the screen, optionally after a circular reveal animation. onCreate truncates the passed date to
 * midnight in mCalendar, which is the shared state read by resetItemData and resetTimeView and
 * changed by the calendar dialog and the previous/next buttons. onResume and a content observer
 * both reload the day's items. Sharing runs an Rx chain on the main thread that enlarges the list,
 * draws it into a bitmap with a footer, and restores the layout in onFinished.
 */
package com.aldator.timiclient.dailyBill;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.android.DensityUtils;
import com.lanbelio.view.webpage.ShareInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.accounting.AccountingActivity;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.VerticalScrollDecor;
import com.aldator.timiclient.ui.view.CalendarDialog;
import com.aldator.timiclient.ui.view.TitleView;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.ads.UserSession;
import app.analytics.SensorsTracker;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.net.callback.EmptyResultSubscriber;
import app.photo.PhotoPermissionHelper;
import app.common.DateUtils;
import com.lanbelio.util.FileProviderUtils;
import app.common.ImageUtils2;
import app.common.PermissionDialogs;
import app.common.share.ShareFacade;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class DailyBillActivity extends BaseActivity implements View.OnClickListener {
    private static final String DATE = "DATE";
    private static final String AIM_LOCAL_ID = "AIM_LOCAL_ID";

    private View mTimeContainerView;
    private RecyclerView mTimeLineRv;
    private DailyBillAdapter mAdapter;
    private TextView mYearMonthTv;
    private TextView mWeekTv;
    private TextView mDayTv;
    private ImageView mBookBgIv;
    /**
     * Local id of the item the adapter should point out on the first load; -1 means none.
     * resetItemData passes it once and then resets it to -1.
     */
    private long mAimLocalId = -1;
    private Calendar mCalendar;
    private View mPreDayView;
    private View mNextDayView;

    private VerticalScrollDecor mVerticalScrollDecorView;
    private ViewGroup mDaySwitcherContainerView;
    /**
     * The child indexes and layout params (next fields) are saved before the day arrows are moved
     * into the decor view, so onFinished can put them back at the same positions.
     */
    private int mNextDayViewIndex;
    private int mPreDayViewIndex;
    private ViewGroup.LayoutParams mPreDayLayoutParams;
    private ViewGroup.LayoutParams mNextDayLayoutParams;
    private TitleView mTitleView;
    private TextView mDailyPromptTv;
    /**
     * Blocks overlapping share runs. Cleared when a capture starts and set again only in
     * onFinished.
     */
    private boolean mShareEnable = true;
    //为来保存图片的名字和地址
    private String mImgName;
    /**
     * Read at the end of the capture chain and handed to onSuccess as the image path. Only
     * savePhotoToPng writes it.
     */
    private String mImgPath;
    /**
     * Kept so onDestroy can unregister the same observer instance.
     */
    private ContentObserver mCategoryObserver;


    //日后在做存储图片的改动请使用PRE_PATH!
    private static final String PRE_PATH = File.separator + "TIMI" + File.separator;

    /**
     * Looks up the account book's local background image by the session's update time. An empty
     * path hides the view; otherwise the image is loaded with a blur transformation.
     */
    private void initBookBg() {
        long updateTime = UserSession.getInstance().getUpdateTime();
        String imagePath = BillRepository.getInstance().getBookLocalImage(updateTime);
        if (TextUtils.isEmpty(imagePath)) {
            mBookBgIv.setVisibility(View.GONE);
        } else {
            mBookBgIv.setVisibility(View.VISIBLE);
            ImageUtils2.loadImageTransformed(mBookBgIv, imagePath, new BlurTransformation());
        }
    }

    public static void invoke(Activity context, Date selectData) {
        invoke(context, selectData, null, null);
    }

    /**
     * A null item gives a target id of -1. With a null v the screen opens at once. With a non-null
     * v, item must also be non-null, because its type picks the highlight colour; the screen then
     * opens only when the 250 ms animation ends.
     */
    public static void invoke(final Activity activity, Date selectData, Item item, View v) {
        final long aimLocalId = (item == null) ? -1 : item.getID();
        final Intent intent = new Intent(activity, DailyBillActivity.class);
        intent.putExtra(DATE, selectData);
        intent.putExtra(AIM_LOCAL_ID, aimLocalId);
        if (v == null) {
            activity.startActivity(intent);
        } else {
            int color = Color.parseColor(BillRepository.getInstance().getCategoryByType(item.getItemType()).getTypeColor());
            final View highlight = new View(activity);
            highlight.setBackgroundResource(R.drawable.circle_bg);
            ((GradientDrawable) highlight.getBackground()).setColor(color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(highlight);

            ViewGroup.LayoutParams layoutParams = highlight.getLayoutParams();
            layoutParams.height = v.getHeight();
            layoutParams.width = v.getWidth();
            highlight.setLayoutParams(layoutParams);

            int[] vXy = new int[2];
            int[] wXy = new int[2];
            v.getLocationInWindow(vXy);
            activity.getWindow().getDecorView().getLocationInWindow(wXy);
            // The highlight is a child of the decor view, so the window position of v is made
            // relative to the decor view's own window position.
            highlight.setX(vXy[0] - wXy[0]);
            highlight.setY(vXy[1] - wXy[1]);

            // The same factor scales both axes. For example, a decor height of 1920 and a view
            // height of 96 give 1920 * 2 / 96 = 40, so the circle grows to 40 times its size while
            // fading out.
            float scaleX = activity.getWindow().getDecorView().getHeight() * 2f / v.getHeight();
            ObjectAnimator oaX = ObjectAnimator.ofFloat(highlight, "scaleX", 1, scaleX);
            ObjectAnimator oaY = ObjectAnimator.ofFloat(highlight, "scaleY", 1, scaleX);
            ObjectAnimator oaA = ObjectAnimator.ofFloat(highlight, "alpha", 1, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(oaX).with(oaY).with(oaA);
            animatorSet.setDuration(250);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay is removed from the caller's window before the next screen
                    // starts, so it does not stay behind when the user comes back.
                    ViewGroup parent = (ViewGroup) highlight.getParent();
                    if (parent != null) {
                        parent.removeView(highlight);
                    }
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in_50, R.anim.stay_300);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mAimLocalId = getIntent().getLongExtra(AIM_LOCAL_ID, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_bill);

        Date date = (Date) getIntent().getSerializableExtra(DATE);
        // A missing date ends the activity with an exception, so every launch must go through an
        // intent that carries DATE.
        if (date == null) {
            throw new RuntimeException("必须有时间啊~");
        }
        // Truncating to midnight makes mCalendar the start of a day window, which resetItemData
        // turns into the range from start to the next midnight.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        mTimeLineRv = (RecyclerView) $(R.id.rv_time_line);
        ivAdd = (ImageView) $(R.id.iv_add);
        mBookBgIv = (ImageView) $(R.id.iv_book_bg);
        mIncomeTv = (TextView) $(R.id.tv_book1_income);
        mOutcomeTv = (TextView) $(R.id.tv_book1_pay);
        mWeekTv = (TextView) $(R.id.tv_week);
        mDayTv = (TextView) $(R.id.tv_day);
        mYearMonthTv = (TextView) $(R.id.tv_year_month);
        mTimeContainerView = $(R.id.ll_time_container);
        mPreDayView = $(R.id.iv_pre_day);
        mNextDayView = $(R.id.iv_next_day);
        mVerticalScrollDecorView = (VerticalScrollDecor) $(R.id.view_vsd);
        mTitleView = (TitleView) $(R.id.view_title);
        mDailyPromptTv = (TextView) $(R.id.tv_daily_prompt);

        mTimeContainerView.setOnClickListener(this);
        mPreDayView.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        mNextDayView.setOnClickListener(this);

        mAdapter = new DailyBillAdapter(mTimeLineRv);
        mTimeLineRv.setAdapter(mAdapter);
        mTimeLineRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mTimeLineRv.setHasFixedSize(false);
        mTimeLineRv.addItemDecoration(new DailyBillDecoration());

        initBookBg();

        registerContentObserver();

        mTitleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                // Sharing needs at least one visible row in the timeline; with none the user only
                // gets a hint toast.
                if (mTimeLineRv.getChildCount() != 0) {
                    EventTracker.trackBdpageShare();
                    shareDailyBill();
                } else {
                    toast("添加账目才可分享哦!");
                }
            }
        });

        List<String> dailySentenceList = new ArrayList<>();
        dailySentenceList.add("当我们清醒时，曙光才会破晓");
        dailySentenceList.add("当你身无分文时经历的世界更彻底");
        dailySentenceList.add("愿你可以自己喜欢的方式过一生~");
        dailySentenceList.add("生命中任何一天的结束，便永不重来");
        dailySentenceList.add("一个人，也可以认真且有趣");
        dailySentenceList.add("美好的一天从记账开始~");
        dailySentenceList.add("让美好的未来现在发生");
        dailySentenceList.add("愿你成为一个热爱生活的人");
        dailySentenceList.add("爱自己是一场毕生浪漫的开始");
        dailySentenceList.add("愿你心中有爱，行中有善");
        dailySentenceList.add("不怕晚，但怕犹豫不前");
        dailySentenceList.add("莫让一时的懒惰毁了你坚持许久的成果");
        dailySentenceList.add("用心甘情愿的态度，过随遇而安的生活");
        dailySentenceList.add("不积跬步，无以致千里");
        dailySentenceList.add("每一个不曾起舞的日子，都是对生命的辜负");
        dailySentenceList.add("生如夏花之绚烂，死如秋叶之静美");
        dailySentenceList.add("喜欢就会放肆，但爱就是克制");
        dailySentenceList.add("逆风的方向，更适合飞翔");
        dailySentenceList.add("会当凌绝顶，一览众山小");
        // One of the 19 prompts is picked at random on each creation of the activity, so
        // recreation can change the text.
        Random random = new Random();
        int index = random.nextInt(dailySentenceList.size());
        mDailyPromptTv.setText(dailySentenceList.get(index));

        EventReporter.reportDaybill(TimiApplication.appContext);
    }

    private void registerContentObserver() {
        // The Handler is created on the main thread during onCreate, so onChange runs there and
        // can touch views directly. The true flag also delivers changes for URIs below the built
        // one.
        getContentResolver().registerContentObserver(ContentNotifier.buildUri("categoryTj"), true, mCategoryObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                resetItemData();
            }
        });
    }


    private ImageView ivAdd;
    private TextView mOutcomeTv;
    private TextView mIncomeTv;

    @Override
    public void onResume() {
        super.onResume();
        resetData();
    }

    @Override
    public void onDestroy() {
        if (mCategoryObserver != null) {
            getContentResolver().unregisterContentObserver(mCategoryObserver);
            mCategoryObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Queries items from the start of mCalendar's day up to the next midnight. A type above 0
     * counts as expense and any other type as income. For example, items (type 3, 20) and (type
     * -1, 100) show "100.00元" income and "20.00元" expense.
     */
    private void resetItemData() {
        long start = mCalendar.getTimeInMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCalendar.getTimeInMillis());
        // Adding a calendar day rather than a fixed 24 hours keeps the end at the next midnight
        // even across clock shifts.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long end = calendar.getTimeInMillis();

        List<Item> itemsOfBook = BillRepository.getInstance().getCurrentBookItems(start, end);
        double income = 0.0;
        double pay = 0.0;
        for (Item item : itemsOfBook) {
            if (item.getItemType() > 0) {
                pay += item.getItemMoney();
            } else {
                income += item.getItemMoney();
            }
        }
        mIncomeTv.setText(String.format("%.2f元", income));
        mOutcomeTv.setText(String.format("%.2f元", pay));
        View findView = findViewById(R.id.ll_no_data);
        // An empty day shows the no-data view and scrolls the container back to the top so that
        // view is in sight.
        if (itemsOfBook.isEmpty()) {
            findView.setVisibility(View.VISIBLE);
            mVerticalScrollDecorView.scrollTo(0, 0);
        } else {
            findView.setVisibility(View.GONE);
        }
        mAdapter.setDataAndNotify(itemsOfBook, mAimLocalId);
        mAimLocalId = -1;
    }

    private void resetData() {
        resetItemData();
        resetTimeView();
    }

    private void resetTimeView() {
        // Writes three labels from the same date: day of month, year-month, and the short weekday
        // name for the default locale.
        mDayTv.setText(DateUtils.formatDate(mCalendar.getTime(), "dd"));
        mYearMonthTv.setText(DateUtils.formatDate(mCalendar.getTime(), "yyyy年MM月"));
        mWeekTv.setText(DateUtils.formatDate(mCalendar.getTime(), "EEE"));
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Keeps the selected day but uses the current clock time. For example, a selected
                // day at 00:00 with a current time of 14:05:30 opens the accounting screen at
                // 14:05:30 on the selected day.
                Calendar calendar = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                calendar.setTime(mCalendar.getTime());
                calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
                calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
                calendar.set(Calendar.SECOND, now.get(Calendar.SECOND));
                calendar.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
                long time = calendar.getTimeInMillis();
                AccountingActivity.invokeWithTime(this, time);
                break;
            case R.id.ll_time_container:
                final CalendarDialog dialog = new CalendarDialog(this);
                dialog.setEventListener(new CalendarDialog.EventListener() {
                    @Override
                    public void onSelectTime(Calendar calendar) {
                        dialog.dismiss();
                        // The dialog's Calendar object is adopted as-is and truncated to midnight
                        // to keep the day-start invariant.
                        mCalendar = calendar;
                        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        mCalendar.set(Calendar.MINUTE, 0);
                        mCalendar.set(Calendar.SECOND, 0);
                        mCalendar.set(Calendar.MILLISECOND, 0);
                        resetData();
                    }
                });
                dialog.show(mCalendar);
                break;
            case R.id.iv_pre_day:
                // moveDayBy leaves mCalendar unchanged when the target is out of range, so
                // resetData then just reloads the same day.
                moveDayBy(-1);
                resetData();
                break;
            case R.id.iv_next_day:
                moveDayBy(1);
                resetData();
                break;
        }
        // Runs after the switch for every clicked view, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void moveDayBy(int offset) {
        // The upper bound is the last millisecond of today: the next midnight minus 1 ms.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        now.add(Calendar.DAY_OF_MONTH, 1);
        now.add(Calendar.MILLISECOND, -1);

        // The lower bound is midnight of the fixed first day set in min.
        Calendar min = Calendar.getInstance();
        min.set(2012, Calendar.JANUARY, 1, 0, 0, 0);
        min.set(Calendar.MILLISECOND, 0);

        Calendar aim = Calendar.getInstance();
        aim.setTimeInMillis(mCalendar.getTimeInMillis());
        aim.add(Calendar.DAY_OF_MONTH, offset);
        // Out-of-range targets only toast. For example, viewing today with offset +1 gives
        // tomorrow 00:00, which is after today's 23:59:59.999, so the move is rejected.
        if (aim.after(now) || aim.before(min)) {
            toast("所选时间超出范围");
        } else {
            mCalendar = aim;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with a fade-out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void shareDailyBill() {
        if (mTimeLineRv.getChildCount() == 0) return;
        if (!mShareEnable) {
            return;
        }
        // Share mode on the adapter and the cleared flag are both undone in onFinished.
        mAdapter.setShare(true);
        mShareEnable = false;
        // The first step runs on the main thread. It hides row buttons, scrolls to the top, and
        // moves the day arrows out of their container into the decor view at the same on-screen
        // spot, so they are no longer its children while the capture runs.
        Observable.just(null).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Object, Double>() {
            @Override
            public Double call(Object v) {
                mAdapter.dismissOperationBtnImmediately();
                mTimeLineRv.scrollToPosition(0);
                mVerticalScrollDecorView.scrollTo(0, 0);
                mDaySwitcherContainerView = (ViewGroup) mPreDayView.getParent();
                if (mDaySwitcherContainerView != null) {
                    mPreDayViewIndex = mDaySwitcherContainerView.indexOfChild(mPreDayView);
                    mNextDayViewIndex = mDaySwitcherContainerView.indexOfChild(mNextDayView);
                    int[] preDayXy = new int[2];
                    int[] nextDayXy = new int[2];
                    int[] decorViewXy = new int[2];
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    mPreDayView.getLocationOnScreen(preDayXy);
                    mNextDayView.getLocationOnScreen(nextDayXy);
                    mPreDayLayoutParams = mPreDayView.getLayoutParams();
                    mNextDayLayoutParams = mNextDayView.getLayoutParams();
                    decorView.getLocationOnScreen(decorViewXy);

                    mDaySwitcherContainerView.removeView(mPreDayView);
                    mDaySwitcherContainerView.removeView(mNextDayView);
                    decorView.addView(mPreDayView);
                    decorView.addView(mNextDayView);

                    mPreDayView.setTranslationX(preDayXy[0] - decorViewXy[0]);
                    mPreDayView.setTranslationY(preDayXy[1] - decorViewXy[1]);
                    mNextDayView.setTranslationX(nextDayXy[0] - decorViewXy[0]);
                    mNextDayView.setTranslationY(nextDayXy[1] - decorViewXy[1]);
                }

                // Widths above MAX_CAPTURE_WIDTH scale the capture up. For example, width 1080
                // gives scale 1.44 and a height of 144000 px; otherwise the scale is 1 and the
                // height is 100000. Both the container and the list get this height so the list
                // lays out its rows within it.
                int width = mVerticalScrollDecorView.getWidth();
                double scale = 1;
                if (width > MAX_CAPTURE_WIDTH) {
                    scale = width / (MAX_CAPTURE_WIDTH * 1.0);
                }
                ViewGroup.LayoutParams lp = mVerticalScrollDecorView.getLayoutParams();
                //按比例放大
                double captureHeight = MAX_CAPTURE_HEIGHT * scale;
                lp.height = ((int) captureHeight);
                mVerticalScrollDecorView.setLayoutParams(lp);
                ViewGroup.LayoutParams clp = mTimeLineRv.getLayoutParams();
                clp.height = ((int) captureHeight);
                mTimeLineRv.setLayoutParams(clp);
                return scale;
            }
        }).delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Func1<Double, Pair<Pair<Integer, Integer>, Double>>() {
            @Override
            public Pair<Pair<Integer, Integer>, Double> call(Double scale) {
                int viewWidth = mVerticalScrollDecorView.getWidth();
                int viewHeight = (int) (scale * MAX_CAPTURE_HEIGHT);
                // The height is cut to the last row that ends inside the capture height, so the
                // image does not end in blank space.
                int hv = computeRealHeight(viewHeight);
                return new Pair<>(new Pair<>(viewWidth, hv), scale);
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Pair<Pair<Integer, Integer>, Double>, String>() {
            @Override
            public String call(Pair<Pair<Integer, Integer>, Double> pair) {
                Double scale = pair.second;
                //最终要生成的bitmap是没有放大的，所以要把放大的长宽缩小
                int actionWidth = (int) (pair.first.first / scale);
                int actionHeight = (int) (pair.first.second / scale);
                Bitmap bitmap = Bitmap.createBitmap(actionWidth, actionHeight + APPEND_HEIGHT, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.save();
                // Scaling the canvas down by the same factor fits the enlarged view into the
                // smaller bitmap. restore and translate then move the origin to the top of the
                // footer.
                canvas.scale(1f / scale.floatValue(), 1f / scale.floatValue());
                mVerticalScrollDecorView.draw(canvas);
                canvas.restore();
                canvas.translate(0, actionHeight);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFBFBFB);
                canvas.drawRect(0, 0, bitmap.getWidth(), APPEND_HEIGHT, paint);

                int qrCodeHeight = 180;
                int topDistance = 40;

                Bitmap qrCode = BitmapFactory.decodeResource(getResources(), R.drawable.share_capture_qrcode);
                // The code centres a 180 px square horizontally, 40 px below the footer top, using
                // integer division. For a 750 px width this gives left 285, right 465, top 40 and
                // bottom 220.
                float left = bitmap.getWidth() / 2 - qrCodeHeight / 2;
                float right = bitmap.getWidth() / 2 + qrCodeHeight / 2;
                float top = topDistance;
                float bottom = topDistance + qrCodeHeight;
                RectF rectF = new RectF(left, top, right, bottom);
                canvas.drawBitmap(qrCode, null, rectF, paint);

                // The decoded code image is only needed for this one draw, so its pixels are
                // released straight away.
                qrCode.recycle();
                paint.setTextSize(DensityUtils.dp2px(10.0));
                paint.setColor(0xFF4A4A4A);
                String qrShareHintText = "长按识别二维码,下载Timi时光记账";
                float measureWidth = paint.measureText(qrShareHintText);
                // The hint text is centred by its measured width, with its baseline 40 px below
                // the code image.
                canvas.drawText(qrShareHintText, bitmap.getWidth() / 2 - measureWidth / 2, bottom + topDistance, paint);

                // The bitmap goes to the permission helper. The chain then returns mImgPath, and
                // onSuccess shows the dialog only when that path is not empty.
                PhotoPermissionHelper.requestSavePhoto(DailyBillActivity.this,bitmap);

                return mImgPath;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyResultSubscriber<String>() {
            @Override
            public void onErrorMessage(String errMsg) {
                toast("生成长图失败");
            }

            @Override
            public void onFinished(boolean isSuccess, String rawJson, Throwable e) {
                super.onFinished(isSuccess, rawJson, e);
                // Undoes every layout change from the first step. Both heights go back to
                // MATCH_PARENT, the arrows return to their saved indexes and params with zero
                // translation, share mode ends, and sharing is enabled again.
                ViewGroup.LayoutParams lp = mVerticalScrollDecorView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVerticalScrollDecorView.setLayoutParams(lp);
                ViewGroup.LayoutParams clp = mTimeLineRv.getLayoutParams();
                clp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mTimeLineRv.setLayoutParams(clp);
                if (mDaySwitcherContainerView != null) {
                    ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                    decorView.removeView(mPreDayView);
                    decorView.removeView(mNextDayView);
                    mPreDayView.setTranslationX(0);
                    mPreDayView.setTranslationY(0);
                    mNextDayView.setTranslationX(0);
                    mNextDayView.setTranslationY(0);
                    mDaySwitcherContainerView.addView(mPreDayView, mPreDayViewIndex, mPreDayLayoutParams);
                    mDaySwitcherContainerView.addView(mNextDayView, mNextDayViewIndex, mNextDayLayoutParams);
                }
                mAdapter.setShare(false);
                mShareEnable = true;
            }

            @Override
            public void onSuccess(final String imagePath) {
                NewShareDialog dialog = new NewShareDialog(DailyBillActivity.this);
                dialog.addShareListener(new NewShareDialog.ShareListener() {
                    @Override
                    public void save2Native() {
                        toast("保存成功!");
                        try {
                            // Inserts the file into the media store under mImgName, then
                            // broadcasts a scan so galleries pick up the file. A missing file is
                            // only logged, after the success toast has already been shown.
                            MediaStore.Images.Media.insertImage(getContentResolver(), imagePath, mImgName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(imagePath))));
                        EventReporter.reportDaybillLocalSave(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Wechat() {
                        Intent intent = new Intent();
                        // Targets one explicit component with a SEND intent and passes the image
                        // as a FileProvider URI rather than a raw file path.
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.SEND");
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.fromFile(DailyBillActivity.this,new File(imagePath)));
                        startActivity(intent);
                        EventReporter.reportDaybillWechatSingle(TimiApplication.appContext);
                    }

                    @Override
                    public void share2QQ() {
                        // The QQ, Weibo and WeChat Moments targets hand the path to ShareFacade
                        // and report the matching event.
                        ShareFacade.shareQq(imagePath);
                        EventReporter.reportDaybillQqSingle(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Weibo() {
                        ShareFacade.shareWeibo(imagePath);
                        EventReporter.reportDaybillSinaWeibo(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Wechatmoments() {
                        ShareFacade.shareWechatMoments(imagePath);
                        EventReporter.reportDaybillWechatMoment(TimiApplication.appContext);
                    }
                });
                if (!TextUtils.isEmpty(imagePath)) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * 得到时间线绘制的真实高度
     */
    private int computeRealHeight(int maxHeight) {
        // Row bottoms are relative to the RecyclerView, so its top is added. The loop stops at the
        // first row that reaches maxHeight, and no rows gives just the top. For example, a top of
        // 300, row bottoms of 200 and 400, and a max of 1000 give 700.
        int rvTop = mTimeLineRv.getTop();
        int h = rvTop;
        for (int i = 0; i < mTimeLineRv.getChildCount(); i++) {
            int bottom = rvTop + mTimeLineRv.getChildAt(i).getBottom();
            if (bottom < maxHeight) {
                h = bottom;
            } else {
                break;
            }
        }
        return h;
    }

    // share event track
    private void trackShare(String shareType, ShareInfo shareInfo) {
        // Sends a share event with the platform name and the share info's description, title and
        // link as key-value pairs.
        SensorsTracker.trackEvent("Share"
                , "platform_share"
                , shareType
                , "content_share"
                , shareInfo.getDesc()
                , "title_share"
                , shareInfo.getTitle()
                , "url_share"
                , shareInfo.getLink());
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the photo permission helper.
        PhotoPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }


//处理存储图片的方法

    public void savePhotoToPng(Bitmap bitmap){
// 图片名称
        mImgName = "share_capture_" + System.currentTimeMillis();
        // A timestamp-based name gives each capture a new file under the public Pictures directory
        // plus PRE_PATH. mImgPath keeps whatever path saveAsPng returns.
        mImgPath = ImageUtils2.saveAsPng(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES) + PRE_PATH,
                        mImgName+".jpg", bitmap, 100);
    }

    public void showNeverAskAgain()
    {
        // Shows the permission-denied dialog for the storage permission.
        PermissionDialogs.showPermissionDenied(this, "读写手机存储");
    }

    /**
     * The width and height are pixel limits for the capture before scaling, and APPEND_HEIGHT is
     * the footer height in pixels of the final bitmap.
     */
    private static final int MAX_CAPTURE_WIDTH = 750;
    private static final int MAX_CAPTURE_HEIGHT = 100000;
    private static final int APPEND_HEIGHT = 360;
}
