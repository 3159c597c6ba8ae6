/*
 * Shows the current account book as a timeline: a list of bill items with a monthly income and
 * outcome header, a ring chart of per-category totals, a header image, and entry points to add a
 * bill, open the news center, statistics, search and an ad slot. onStart registers three content
 * observers and calls refresh(), which reloads the header text, background image, item list and
 * ring chart, reading on an io thread and applying results on the main thread; onStop unregisters
 * the observers. A Handler drives the ad slot: message 1 flips the ad icon and reschedules itself
 * every 5 seconds, and message 2 fades out the popup text; pausing or hiding the fragment clears
 * all pending messages. Album and camera pictures come back through onActivityResult, which
 * scales, rotates and saves them before opening the accounting screen with the saved file. RxBus
 * posts on two tags show a pop dialog 500 ms later.
 */
package com.aldator.timiclient.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lanbelio.android.DensityUtils;
import com.lanbelio.collection.CollectionUtils;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.accounting.AccountingActivity;
import com.aldator.timiclient.budget.PrevBillActivity;
import com.aldator.timiclient.credit.myCredit.MyCreditActivity;
import com.aldator.timiclient.dialog.PicDialog;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.login.LoginPromptDialog;
import com.aldator.timiclient.model.NewsBean;
import com.aldator.timiclient.model.PopsBean;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseHasNew;
import com.aldator.timiclient.network.model.ResponseRedDot;
import com.aldator.timiclient.news.NewsActivity;
import com.aldator.timiclient.trade.KeepActivity;
import com.aldator.timiclient.ui.BaseFragment;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.SearchActivity;
import com.aldator.timiclient.ui.view.PopsDialog;
import com.aldator.timiclient.ui.view.RoundView;
import com.aldator.timiclient.utils.UserGuideUtils;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.common.stats.StatisticsConfig;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.mitator.db.PopsFactory;
import app.database.bills.BookDao;
import app.database.bills.NewsDao;
import app.network.TimiApiClient;
import app.permission.timeline.TimelinePermissions;
import app.net.callback.EmptyResultSubscriber;
import app.ads.AdManager;
import app.ads.BookManager;
import app.ads.UserSession;
import app.common.DateUtils;
import app.common.FeedbackManager;
import com.lanbelio.util.FileProviderUtils;
import app.common.ImageUtils2;
import app.common.PermissionDialogs;
import app.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Must be hosted by MainActivity, since onCreate casts the activity and the click handlers call
 * its changePage and set its mBackFromActivityResult flag.
 */
public class TimelineFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "TimelineFragment";

    /**
     * Request codes must stay distinct, because onActivityResult routes on them: 1001 picks a
     * header background, 0xf0 picks an album picture and 0xf1 takes a camera picture.
     */
    public static final int REQUEST_CHANGE_BG = 1001;

    public static final int REQUEST_TO_ALBUM = 0xf0;
    public static final int REQUEST_TO_CAMERA = 0xf1;
    public static final String IMG_BASE_PATH = StatisticsConfig.pendingEvent;
    public static final String IMG_BASE_PATH_SELECT = IMG_BASE_PATH + "/temp/";
    /**
     * Fixed file the camera app writes to; getImageFromCamera deletes it first, so its existence
     * in onActivityResult means this capture produced it.
     */
    public static final String IMG_FROM_CAMERA = IMG_BASE_PATH + "/temp/imgFromCamera.jpg";
    private ImageView ivActivity;
    public static final String BUS_ADD_BOOKITEM = "BUS_ADD_BOOKITEM";
    public static final String BUS_ADD_COIN_HINT = "ADD_COIN_HINT";
    private View mPlusBtn;
    /**
     * Gate for the ring chart sweep: setProgress runs only while it is true and clears it, so each
     * start or show cycle sweeps at most once; onStart and becoming visible set it, onPause and
     * hiding clear it.
     */
    private boolean isProgress = true;
    /**
     * Picks the header pill text: the book name when true, the book balance when false; each tap
     * flips it.
     */
    private boolean isShowBookName = true;
    /**
     * Set on the first onResume; until then becoming visible does not schedule an ad flip, because
     * onResume schedules one itself.
     */
    private boolean isSend;
    private RoundView roundProgressBar;
    private RecyclerView mRecyclerView;
    private TextView tv_bookName;
    private ImageView titleBg;
    private ImageView menu_btn;
    private TextView tv_popup_msg;
    private MainActivity mActivity;
    private TimelineAdapter mAdapter;
    private ImageView mNewPrompt;
    private RelativeLayout mNewsVg;
    private TextView mIncome;
    private TextView mOutcome;
    private TextView mIncomeTitleTv;
    private TextView mOutcomeTitleTv;
    /**
     * Latch so that one pull past 0.8 opens the accounting screen only once; onResume resets it
     * for the next pull.
     */
    private boolean mPerformClickPlusBtn = false;
    private TextView mEmptyTv;
    private View fl_bookNameLayout;
    private TimeLineRvDecor mTimeLineRvDecor;
    private RelativeLayout mSearchRl;
    /**
     * Together with hasWelfare and the feedback unread count, decides whether setHomeDotState
     * shows the red dot.
     */
    private boolean hasNews;
    private boolean hasWelfare;
    private String mActivityUrl;

    public static final int DURATION = 600;
    private boolean mInitSelect = true;

    /**
     * Keeps onKeepFail from stacking a second dialog; the dialog's dismiss listener clears it.
     */
    private boolean mIsKeepFailDialogShowing = false;
    private boolean mKeepFirstItem = false;

    /**
     * Runs on the thread that creates the fragment; what 1 flips to the next ad and what 2 fades
     * out the popup text. Messages are cleared in onPause and when the fragment is hidden.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    startAnimation();
                    break;
                case 2:
                    coninAnimateMiss();
                    break;
            }
            return false;
        }
    });


    /**
     * Filled only by requestActivityInfo from getLargeAd, so it holds zero or one ad.
     */
    private List<ResponseAd> mAds;
    private ResponseAd mCurrentAd;
    /**
     * Starts at 1 because index 0 is shown as soon as ads load; each flip shows index adCount %
     * size and then increments it.
     */
    private int adCount = 1;
    private ImageView mAdIv;
    /**
     * Ad id as a string, mapped to the ad with its lastShowTime; loaded from UserPrefs in onCreate
     * and used so each ad's popup text shows at most once per day.
     */
    private JSONObject todayShowMap = new JSONObject();

    private LayoutTransition.TransitionListener mKeepTransitionListener = new LayoutTransition.TransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        }
    };

    public TimelineFragment() {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not MainActivity.
        mActivity = (MainActivity) getActivity();
        // The @Subscribe methods (the coin hint and the pop after a new bill) hear RxBus posts
        // until onDestroy.
        RxBus.get().register(this);

        // Stored show records replace the empty map only when the string is non-empty and parses
        // to an object; otherwise no ad counts as shown today.
        String adShowData = UserPrefs.getInstance().getAdShowData();

        if (!TextUtils.isEmpty(adShowData)
                && JSON.parseObject(adShowData) != null) {
            todayShowMap = JSON.parseObject(adShowData);
        }

        checkKeepRecommend();
    }

    /**
     * A positive keep-day value shows the one-time reward dialog; -1 shows the failure dialog, but
     * only for a logged-in user; any other value shows nothing.
     */
    private void checkKeepRecommend() {
        if (KeepActivity.getKeepDay() > 0) {
            //检查是否弹过21天码币奖励
            if (checkKeepRecommendInternal("PREFS_KEEP_21",
                    "21天记账挑战成功！",
                    "太厉害了，相信你已经培养了很好的记账习惯，快去她币商城领取奖励哦！",
                    "记账达人：连续记账21天，轻而易举养成记账习惯！",
                    "drawable/keep_21",
                    "https://www.rewards.example/activity/timi/index?dcm=timi&dcs=android&ch=timi-android-invite")) {
                // Runs only on the single call where the reward dialog was actually shown.
                UserSession.getInstance().setLastBookId(0);

                EventReporter.reportBillact21Days(mActivity);
            }
        } else if (KeepActivity.getKeepDay() == -1) {
            if (UserSession.getInstance().getCurrentUserId() != 0) {
                onKeepFail();
            }
        }
    }

    /**
     * The dialog's second button plays the plus-button rotation, which opens the accounting screen
     * when it ends, and resets the last book id to 0.
     */
    public void onKeepFail() {
        if (mIsKeepFailDialogShowing) return;

        Dialog dialog = new PicDialog(mActivity, false,
                "天啦噜，任务失败了！",
                "不好好记账怎么理财，快去面壁思过！坚持每天记账，会有意不到的惊喜哦~",
                "drawable/keep_fail",
                "知道了", (dialog1, which) -> {
        }, "立即记账", (dialog1, which) -> {
            startAmimate(mPlusBtn);
            UserSession.getInstance().setLastBookId(0);
        });
        dialog.setOnDismissListener(dialog1 -> mIsKeepFailDialogShowing = false);
        dialog.show();

        // Set after show() so that a repeat call before dismissal returns early at the guard.
        mIsKeepFailDialogShowing = true;
    }

    /**
     * Returns true only the first time for a given prefsKey: the flag is stored before the dialog
     * shows, so dismissing it without claiming still stops it from appearing again.
     */
    private boolean checkKeepRecommendInternal(String prefsKey, String title, String content, String subtitle, String imageRes, String url) {
        if (!UserSession.getInstance().isFlagEnabled(prefsKey)) {
            UserSession.getInstance().setVerifyFlag(prefsKey, true);

            // Also records the reward as a news item so it stays in the news center. The dialog
            // button marks it read by the returned id. A null url is stored as an empty
            // string.
            long newsId = NewsDao.insertNews(mActivity,
                    UserSession.getInstance().getId2(),
                    subtitle,
                    url == null ? "" : url
            );

            // Claiming marks the inserted news item read by its id and opens the credit screen.
            new PicDialog(mActivity, false, title, content, imageRes, "领取她币", (dialog, which) -> {
                NewsDao.markReadById(mActivity, newsId);

                MyCreditActivity.invoke(mActivity, "时间轴入口");
            }).show();

            return true;
        }

        return false;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_timeline, container, false);

        titleBg = (ImageView) rootView.findViewById(R.id.im_head);
        // Long-pressing the header opens the background dialog; returning false leaves the long
        // click unconsumed.
        titleBg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ChangeBookImgDialog(mActivity, TimelineFragment.this).show();
                return false;
            }
        });

        tv_popup_msg = (TextView) rootView.findViewById(R.id.tv_popup_msg);
        menu_btn = (ImageView) rootView.findViewById(R.id.menu_btn);
        menu_btn.setOnClickListener(this);
        mNewsVg = (RelativeLayout) rootView.findViewById(R.id.vg_news);
        mNewsVg.setOnClickListener(this);
        mSearchRl = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        mSearchRl.setOnClickListener(this);
        mNewPrompt = (ImageView) rootView.findViewById(R.id.iv_prompt);
        fl_bookNameLayout = (FrameLayout) rootView.findViewById(R.id.fl_bookNameLayout);
        tv_bookName = (TextView) rootView.findViewById(R.id.tv_bookName);
        tv_bookName.setOnClickListener(this);
        mIncomeTitleTv = (TextView) rootView.findViewById(R.id.tv_income);
        mOutcomeTitleTv = (TextView) rootView.findViewById(R.id.tv_pay);
        mIncome = (TextView) rootView.findViewById(R.id.tv_book1_income);
        StringUtils.applyFont(TimiApplication.appContext, mIncome);
        mOutcome = (TextView) rootView.findViewById(R.id.tv_book1_pay);
        StringUtils.applyFont(TimiApplication.appContext, mOutcome);
        roundProgressBar = (RoundView) rootView.findViewById(R.id.roundProgressBar);
        mPlusBtn = rootView.findViewById(R.id.ib_add_type);

        // The round chart acts as the plus button: a tap rotates mPlusBtn and then opens the
        // accounting screen.
        roundProgressBar.setOnClickListener(this);
        // Returning true consumes the long press, so no tap click follows the AddItemDialog.
        roundProgressBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AddItemDialog(mActivity, TimelineFragment.this).show();

                EventTracker.trackLongPressPlus();
                EventReporter.reportLongTakePic(mActivity);

                return true;
            }
        });

        mTimeLineRvDecor = (TimeLineRvDecor) rootView.findViewById(R.id.osrd);
        mTimeLineRvDecor.setOnPullListener(new TimeLineRvDecor.OnPullListener() {
            @Override
            public void onPull(float progress) {
                // Rotation grows with pull progress up to 180 degrees at progress 1, for example
                // 90 degrees at 0.5.
                mPlusBtn.setRotation(progress * 180);

                // Crossing 0.8 opens the accounting screen once; the latch stays set until
                // onResume.
                if (progress > 0.8 && !mPerformClickPlusBtn) {
                    mPerformClickPlusBtn = true;

                    // 此处要进入加条目的页面
                    AccountingActivity.invokeAdd(mActivity);

                    EventTracker.trackPullDownBill();
                }
            }
        });

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_time_line);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new TimeLineDecoration());

        // The adapter reports the month in view, and the header shows that month's titles and
        // formatted totals.
        mAdapter = new TimelineAdapter(mRecyclerView) {
            @Override
            public void onMonthChanged(String incomeTitle, double income, String outcomeTitle, double outcome) {
                mIncomeTitleTv.setText(incomeTitle);
                mOutcomeTitleTv.setText(outcomeTitle);
                mIncome.setText(StringUtils.formatMoney(income));
                mOutcome.setText(StringUtils.formatMoney(outcome));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mEmptyTv = (TextView) rootView.findViewById(R.id.tv_new_book);

        // Posted so the guide views are added after the list and plus button are laid out and the
        // root view exists.
        mRecyclerView.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                List<UserGuideUtils.GuideItem> guideItems = new ArrayList<>();
                guideItems.add(new UserGuideUtils.GuideItem(UserGuideUtils.GuideContent.TIME_LINE_TURN_LEFT,
                        mRecyclerView,
                        DensityUtils.dp2px(-8.0),
                        0));

                guideItems.add(new UserGuideUtils.GuideItem(UserGuideUtils.GuideContent.TIME_LINE_TAKE_PIC,
                        mPlusBtn,
                        0,
                        DensityUtils.dp2px(24.0)));

                UserGuideUtils.addGuideViews(mActivity, (ViewGroup) getView(), guideItems);
            }
        });

        LinearLayout llStatistics = (LinearLayout) rootView.findViewById(R.id.timeline_ll_statistics);
        llStatistics.setOnClickListener(this);
        tv_popup_msg.setOnClickListener(this);
        ivActivity = (ImageView) rootView.findViewById(R.id.iv_activity);
        // Called again from setUserVisibleHint, so the icon follows the binding and review state
        // each time the page is shown or hidden.
        changeAdState();
        View statistics = rootView.findViewById(R.id.iv_statistics);
        statistics.setOnClickListener(this);

        LinearLayout llDiscovery = (LinearLayout) rootView.findViewById(R.id.timeline_ll_discovery);
        llDiscovery.setOnClickListener(this);
        mAdIv = (ImageView) rootView.findViewById(R.id.timeline_tv_ad);
        mAdIv.setOnClickListener(this);

        PrevBillActivity.initReadyList(mActivity);

        requestActivityInfo();

        return rootView;
    }

    /**
     * The null check covers calls from setUserVisibleHint that come before onCreateView has set
     * the view. The icon shows only for a user who is neither bound nor in review.
     */
    private void changeAdState() {
        if (ivActivity == null) {
            return;
        }
        if (!UserSession.getInstance().isBound()
                && !UserSession.getInstance().isReviewing()) {
            ivActivity.setVisibility(View.VISIBLE);
            ivActivity.setOnClickListener(this);
        } else {
            ivActivity.setVisibility(View.GONE);
        }
    }

    /**
     * The listener keeps only the highest-id ad and shows its image, or a default drawable when it
     * has none; exceptions thrown by the load call itself are swallowed.
     */
    private void requestActivityInfo() {
        try {
            AdManager.getInstance().loadAdsByLocation(6, new AdManager.AdListener() {
                @Override
                public void onAdsLoaded(List<ResponseAd> advertiesBeans) {
                    mAds = getLargeAd(advertiesBeans);
                    if (mAds != null && mAds.size() > 0) {
                        mCurrentAd = mAds.get(0);
                        if (mCurrentAd != null) {
                            if (TextUtils.isEmpty(mCurrentAd.image)) {
                                ivActivity.setImageResource(R.drawable.icon_bank_product);
                            } else {
                                ImageUtils2.loadImage(ivActivity, mCurrentAd.image);
                            }
                        }
                    }
                }
            });
        } catch (Exception ignored) {

        }

    }


    /**
     * Returns a one-element list holding the ad with the largest id, keeping the earliest one on
     * ties; ids 3, 7, 5 give [7]. Null or empty input, or a null first ad, gives an empty list.
     */
    private List<ResponseAd> getLargeAd(List<ResponseAd> ads) {
        List<ResponseAd> largeAds = new ArrayList<>();
        if (ads != null && ads.size() > 0) {
            ResponseAd adsBean = ads.get(0);
            if (adsBean != null) {
                for (ResponseAd bean : ads) {
                    if (bean.id > adsBean.id) {
                        adsBean = bean;
                    }
                }
                largeAds.add(adsBean);
            }

        }
        return largeAds;
    }

    /**
     * Only a tap animates: on Lollipop and later the pill background, which must be a
     * GradientDrawable, fades from translucent black to orange and back, 300 ms each way because
     * of one reversed repeat.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTopContent(boolean isBookName, boolean isClick) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isClick) {
            GradientDrawable gradientDrawable = (GradientDrawable) tv_bookName.getBackground();
            ObjectAnimator animator = ObjectAnimator.ofArgb(gradientDrawable, "color",
                    Color.parseColor("#50000000"),
                    Color.parseColor("#F5A623"));
            animator.setDuration(300).setRepeatCount(1);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
        }
        if (isBookName) {
            tv_bookName.setText(BookManager.getInstance().getBookName(BookManager.getInstance().getCurrentBookId()));
        } else {
            double bookBalance = getCurrentBookTotalSaving();
            // Formats to two decimals, so a balance of 900.5 shows as 900.50 after the label.
            tv_bookName.setText(String.format("余额 %.2f", bookBalance));
        }
    }

    /**
     * Balance is all-time income minus all-time pay for the current book; 1200.5 income and 300
     * pay give 900.5.
     */
    private double getCurrentBookTotalSaving() {
        BookDao bookDao = new BookDao(TimiApplication.appContext);
        long bookId = BookManager.getInstance().getCurrentBookId();
        double income = bookDao.getTotalAmount(bookId, true);
        double pay = bookDao.getTotalAmount(bookId, false);

        return income - pay;
    }

    /**
     * Turns the icon edge-on (90 degrees on Y) over 300 ms, swaps in the next ad while it is
     * hidden, then turns it back to 0; ends by scheduling the next flip.
     */
    private void startAnimation() {
        if (ivActivity != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivActivity, "rotationY", 90);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mAds != null && mAds.size() > 0) {
                        // With 3 ads, adCount 1, 2, 3 pick indexes 1, 2, 0.
                        mCurrentAd = mAds.get(adCount % mAds.size());
                        adCount++;

                        if (mCurrentAd == null) return;

                        // The popup text shows only for an ad not shown today; its show time is
                        // recorded in the map before the text appears.
                        if (isShowAdMessage(mCurrentAd)) {
                            mCurrentAd.lastShowTime = System.currentTimeMillis();
                            todayShowMap.put(mCurrentAd.id+"", mCurrentAd);
                            //最后一条弹窗，保存展示记录
                            if (adCount >= mAds.size()){
                                UserPrefs.getInstance().setAdShowData(todayShowMap.toJSONString());
                            }

                             animShowOther(mCurrentAd.title);
                        }

                        ivActivity.animate()
                                .rotationY(0)
                                .setDuration(300)
                                .start();
                        if (TextUtils.isEmpty(mCurrentAd.image)) {
                            ivActivity.setImageResource(R.drawable.icon_bank_product);
                        } else {
                            ImageUtils2.loadImage(ivActivity, mCurrentAd.image);
                        }
                    }
                }
            });
            animator.setDuration(300);
            animator.start();
        }
        sendStartMessage();
    }

    /**
     * True when the ad has no record or its last show time is not today, so each ad's text shows
     * again on the next day.
     */
    private boolean isShowAdMessage(ResponseAd ad) {
        ResponseAd shownAd = todayShowMap.getObject(ad.id + "", ResponseAd.class);
        return shownAd == null || !DateUtils.isToday(shownAd.lastShowTime);

    }

    /**
     * Schedules the next flip in 5 seconds, but only when more than one ad is loaded, so a single
     * ad never rotates.
     */
    private void sendStartMessage() {
        if (mAds != null && mAds.size() > 1) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessageDelayed(message, 5000);
        }
    }

    /**
     * Removing a pending fade first stops an earlier popup's fade-out from cutting this one short.
     * After 200 ms the text fades in over 1 s, and its end schedules the fade-out 4.5 s later.
     */
    public void animShowOther(final String text) {
        handler.removeMessages(2);
        tv_popup_msg.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_popup_msg.setAlpha(0f);
                tv_popup_msg.setText(text);
                tv_popup_msg.setVisibility(View.VISIBLE);
                // Fallback that hides the text 5520 ms later even if the fade message was cleared,
                // for example by onPause.
                goneTvMsgProp();
                tv_popup_msg.animate().alpha(1f).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (tv_popup_msg.getVisibility() == View.VISIBLE) {
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessageDelayed(message, 4500);
                        }
                    }
                }).start();
            }
        }, 200);
    }

    /**
     * Shows the next pop 500 ms after the post; a pop of type 5 keeps its own coinNum instead of
     * the posted one.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(BUS_ADD_COIN_HINT)
            }
    )
    public void animShowCoin(final Integer coinNum) {
        mRecyclerView.postDelayed(() -> {
            PopsBean pop = PopsFactory.getPop(UserSession.getInstance().getUpdateTime());
            if (pop != null) {
                if (pop.type != 5) {
                    pop.coinNum = coinNum;
                }

                PopsDialog dialog = new PopsDialog(getActivity(), pop);
                dialog.show();

                EventReporter.reportPopupShow(getActivity(), pop);
            }
        }, 500);
    }

    /**
     * Shows the same kind of pop as animShowCoin 500 ms after the post, with the pop's coin value
     * left as it is.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag(BUS_ADD_BOOKITEM)
            }
    )
    public void addBookitem(final String str) {
        mRecyclerView.postDelayed(() -> {
            PopsBean pop = PopsFactory.getPop(UserSession.getInstance().getUpdateTime());
            if (pop != null) {
                PopsDialog dialog = new PopsDialog(getActivity(), pop);
                dialog.show();

                EventReporter.reportPopupShow(getActivity(), pop);
            }
        }, 500);
    }

    /**
     * The delay matches the 1000 ms fade-in plus the 4500 ms hold, plus 20 ms.
     */
    private void goneTvMsgProp() {
        tv_popup_msg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_popup_msg.getVisibility() != View.GONE) {
                    tv_popup_msg.setVisibility(View.GONE);
                }
            }
        }, 1000 + 4500 + 20);//再加个20做修正
    }

    /**
     * Fades over 1 s, then hides the view once the fade has had time to finish, so it stops taking
     * clicks.
     */
    private void coninAnimateMiss() {
        tv_popup_msg.animate().alpha(0f).setDuration(1000).start();
        tv_popup_msg.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_popup_msg.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Page indexes 0 and 2 are passed to MainActivity.changePage as they stand.
            case R.id.menu_btn:
                EventTracker.trackIconToBpage();
                mActivity.changePage(0);
                break;

            case R.id.vg_news:
                EventTracker.trackMainToNewscenter();
                // A guest gets the login prompt instead; opening the news center hides the red
                // dot.
                if (UserSession.getInstance().isLoggedIn()) {
                    NewsActivity.startActivity(mActivity);
                    mNewPrompt.setVisibility(View.GONE);
                } else {
                    new LoginPromptDialog(mActivity).show();
                }
                EventReporter.reportNewsCenter(mActivity);
                break;

            case R.id.roundProgressBar:
                EventTracker.trackShortPressPlus();
                startAmimate(mPlusBtn);
                break;

            case R.id.tv_bookName:
                EventTracker.trackMainBookName();
                isShowBookName = !isShowBookName;
                setTopContent(isShowBookName, true);
                break;

            case R.id.timeline_ll_statistics:
            case R.id.iv_statistics:
                EventTracker.trackMainDaIcon();
                mActivity.changePage(2);
                break;

            case R.id.iv_activity:
            case R.id.tv_popup_msg:
                // The icon and the popup text both open the current ad's link when it has one; the
                // popup is hidden either way.
                if (mCurrentAd != null && !TextUtils.isEmpty(mCurrentAd.link)) {
                    EventReporter.reportAdClick(getActivity(), mCurrentAd,
                            "时间轴广告");
                    TimiRouter.openUrlWithExtra(getActivity(), mCurrentAd.link, "时间轴广告 ");
                }
                tv_popup_msg.setVisibility(View.GONE);
                break;

            case R.id.rl_search:
                Intent intent = new Intent(mActivity, SearchActivity.class);
                mActivity.startActivity(intent);
                EventReporter.reportAppClick(getActivity(), "搜索", "首页", null);
                break;
        }
    }


    /**
     * Restarts the ad rotation cleared in onPause and resets the pull latch so the next pull can
     * open the accounting screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        isSend = true;
        sendStartMessage();

        mPerformClickPlusBtn = false;
    }

    /**
     * Undoes the three registrations made in onStart, so refresh is not triggered while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        ContentNotifier.getInstance().unregisterObserver(mUserContentObserver);
        ContentNotifier.getInstance().unregisterObserver(mBookContentObserver);
        ContentNotifier.getInstance().unregisterObserver(mItemContentObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSelect() {
        super.onSelect();
    }

    /**
     * Showing the page allows one ring sweep and restarts the ad rotation only after the first
     * resume; hiding it clears every pending handler message, stopping both flips and fades.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (isVisibleToUser) {
            isProgress = true;
            if (isSend) {
                sendStartMessage();
            }
            isSend = true;
        } else {
            handler.removeCallbacksAndMessages(null);
            isProgress = false;
        }

        changeAdState();
    }

    /**
     * Pairs with onResume: pending flips and fades are dropped and the ring sweep is blocked until
     * the next start or show.
     */
    @Override
    public void onPause() {
        super.onPause();
        isProgress = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sweeps the ring from 0 to 360 degrees on a new thread, sleeping 2 ms per step, so the sweep
     * takes at least about 0.72 s.
     */
    private void setProgress(double[] data, int[] color) {
        if (isProgress) {
            isProgress = false;
            roundProgressBar.setData(data);
            roundProgressBar.setColor(color);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i <= 360; i++) {
                        roundProgressBar.setProgress(i);
                        SystemClock.sleep(2);
                    }
                }
            }).start();
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result on to TimelinePermissions, which handles grants and denials for this
        // fragment.
        TimelinePermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The picked picture returns under REQUEST_TO_ALBUM; each picker here also sets
     * TimiApplication.isBlockSplash.
     */
    public void getImageFromAlbum() {
        // 如果系统有多个对应的应用，会让用户选择
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, REQUEST_TO_ALBUM);
        TimiApplication.isBlockSplash = true;
    }

    /**
     * The output uri is built before the file is touched; the parent folder is created and any
     * earlier capture is deleted before the camera starts.
     */
    public void getImageFromCamera() {
        // 如果系统有多个对应的应用，会让用户选择
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(IMG_FROM_CAMERA);
        Uri uri = FileProviderUtils.fromFile(getActivity(), file);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent, REQUEST_TO_CAMERA);

        TimiApplication.isBlockSplash = true;
    }

    /**
     * The camera and storage variants differ only in the permission label passed to the denial
     * dialog.
     */
    public void showNeverAskAgain() {
        PermissionDialogs.showPermissionDenied(getActivity(), "相机");
    }

    public void showNeverAskAgain1() {
        PermissionDialogs.showPermissionDenied(getActivity(), "读写手机存储");
    }

    /**
     * Rotates the view 45 degrees about its center in 200 ms; fillAfter keeps the rotated pose
     * until the end listener clears it and opens the accounting screen.
     */
    private void startAmimate(View view) {
        RotateAnimation animation = new RotateAnimation(0, 45f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);

        animation.setDuration(200);//设置动画持续时间
        animation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                AccountingActivity.invokeAdd(mActivity);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        view.startAnimation(animation);
    }

    /**
     * The picture picked from external images returns under REQUEST_CHANGE_BG and becomes the book
     * background.
     */
    public void getImage() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CHANGE_BG);

        TimiApplication.isBlockSplash = true;
    }

    /**
     * notifyBookChanged reaches mBookContentObserver while it is registered, and its refresh
     * reloads the header image for the current book.
     */
    public void changeBookBg(boolean randomSelect, String imgPath) {
        BillRepository.getInstance().setBookImage(BookManager.getInstance().getCurrentBookId(), randomSelect, imgPath);
        ContentNotifier.getInstance().notifyBookChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the result code check, so a cancelled pick also marks the return.
        mActivity.mBackFromActivityResult = true;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHANGE_BG:
                // The picked uri is turned into a file path and stored as the current book's
                // background, not a random pick.
                if (data != null) {
                    String currentFile = ImageUtils2.getRealPath(mActivity, data.getData());
                    changeBookBg(false, currentFile);
                }
                break;
            case REQUEST_TO_ALBUM:
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        String path = ImageUtils2.getRealPath(mActivity, uri);
                        if (path != null) {
                            // The picture is decoded within 1000 by 1000, turned upright by its
                            // stored rotation, and saved as a timestamped jpg in the temp folder;
                            // the bitmap is recycled before the accounting screen opens with the
                            // saved path. Any exception is printed and the pick is dropped.
                            int digree = ImageUtils2.readRotationDegrees(path);
                            Bitmap bitmap = ImageUtils2.decodeFile(path, 1000, 1000);
                            if (bitmap != null) {
                                bitmap = digree != 0 ? ImageUtils2.rotateBitmap(bitmap, digree) : bitmap;
                                String imgUrl = ImageUtils2.saveAsJpeg(IMG_BASE_PATH_SELECT, System.currentTimeMillis() + ".jpg", bitmap);
                                bitmap.recycle();

                                AccountingActivity.invokeWithImage(mActivity, imgUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_TO_CAMERA:
                File file = new File(IMG_FROM_CAMERA);
                // Missing output means nothing was captured; otherwise a scaled, rotated copy is
                // saved in the base folder and a media scan broadcast lets other apps find it.
                if (file.exists()) {
                    String path = IMG_FROM_CAMERA;
                    int digree = ImageUtils2.readRotationDegrees(path);
                    Bitmap bitmap = ImageUtils2.decodeFile(path, 1000, 1000);
                    if (bitmap != null) {
                        bitmap = digree != 0 ? ImageUtils2.rotateBitmap(bitmap, digree) : bitmap;
                        String imgUrl = ImageUtils2.saveAsJpeg(IMG_BASE_PATH, System.currentTimeMillis() + ".jpg", bitmap);
                        bitmap.recycle();

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(imgUrl);
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        mActivity.sendBroadcast(mediaScanIntent);

                        AccountingActivity.invokeWithImage(mActivity, imgUrl);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the @Subscribe methods stop hearing posts.
        RxBus.get().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Registers the three observers removed in onStop, then reloads the page and checks for news.
     */
    @Override
    public void onStart() {
        super.onStart();
        isProgress = true;
        ContentNotifier.getInstance().registerUserObserver(false, mUserContentObserver);
        ContentNotifier.getInstance().registerBookObserver(false, mBookContentObserver);
        ContentNotifier.getInstance().registerItemObserver(false, mItemContentObserver);

        refresh();
        checkNews();
    }

    /**
     * Each observer's Handler is made on the thread that builds the fragment, so onChange, and
     * with it refresh, runs there; user, book and item changes all reload the whole page.
     */
    private ContentObserver mUserContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };

    private ContentObserver mBookContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };

    private ContentObserver mItemContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            refresh();
        }
    };

    /**
     * bookId is read once, so both loads use the same book even if it changes while they run.
     */
    private void refresh() {
        final long bookId = BookManager.getInstance().getCurrentBookId();
        setTopContent(isShowBookName, false);

        String path = BillRepository.getInstance().getBookLocalImage(bookId);
        if (titleBg != null) {
            try {
                ImageUtils2.loadImage(titleBg, path);
            } catch (Exception ignored) {

            }
        }
        // just(null) starts each chain, and map does the database read on an io thread.
        Observable.just(null).observeOn(Schedulers.io())
                .map(new Func1<Object, List<Item>>() {
                    @Override
                    public List<Item> call(Object o) {
                        return BillRepository.getInstance().getBookItems(bookId, false);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyResultSubscriber<List<Item>>() {
                    @Override
                    public void onSuccess(List<Item> result) {
                        super.onSuccess(result);
                        mAdapter.setData(result, false);
                        // A null or empty list shows the empty-book hint; any items hide it.
                        if (CollectionUtils.isEmpty(result)) {
                            mEmptyTv.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyTv.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        // Builds parallel arrays for the ring: each row's money total and the colour of its item
        // type.
        Observable.just(null).observeOn(Schedulers.io())
                .map(new Func1<Object, Pair<double[], int[]>>() {
                    @Override
                    public Pair<double[], int[]> call(Object o) {
                        List<Map<String, Number>> data = new BookDao(TimiApplication.appContext).getItemTypeTotals((int) bookId);
                        Map<Integer, String> nameColors = new BookDao(TimiApplication.appContext).getCategoryNames(5, null);
                        Random random = new Random();
                        double[] money = new double[data.size()];
                        int[] color = new int[data.size()];
                        int i = 0;
                        for (Map<String, Number> map : data) {
                            // Totals are read as float before widening to double.
                            money[i] = map.get("money").floatValue();
                            int itemType = map.get("itemType").intValue();
                            try {
                                // A missing or unparsable colour falls back to a random colour
                                // with each channel from 0 to 254.
                                color[i] = Color.parseColor(nameColors.get(itemType));
                            } catch (Exception e) {
                                color[i] = Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
                            }
                            i++;
                        }
                        return new Pair<>(money, color);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyResultSubscriber<Pair<double[], int[]>>() {
                    @Override
                    public void onSuccess(Pair<double[], int[]> result) {
                        super.onSuccess(result);
                        setProgress(result.first, result.second);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Set in the request's onStart and cleared in onFinished, so checkNews skips the server while
     * one request is pending.
     */
    private boolean mIsPullingNews = false;

    /**
     * Only for a logged-in user who is not in review. Unread local news shows the dot at once;
     * otherwise the dot is hidden and the server is asked for news newer than the latest local id
     * (0 when there is none), showing the dot if it reports any.
     */
    private void checkNews() {
        if (UserSession.getInstance().isLoggedIn()
                && !UserSession.getInstance().isReviewing()) {
            List<NewsBean> lstNews = NewsDao.getUnreadNews(mActivity, UserSession.getInstance().getId2());
            if (lstNews.isEmpty() && !mIsPullingNews) {
                mNewPrompt.setVisibility(View.GONE);

                NewsBean news = NewsDao.getLatestNews(mActivity, UserSession.getInstance().getId2());
                long newsId = news == null ? 0 : news.id;

                TimiApiClient.getInstance().getHasNews(UserSession.getInstance().getId2(), newsId).subscribe(new EmptyResultSubscriber<ResponseHasNew>() {
                    @Override
                    public void onFinished(boolean isSuccess, ResponseHasNew result, Throwable e) {
                        super.onFinished(isSuccess, result, e);

                        mIsPullingNews = false;
                    }

                    @Override
                    public void onSuccess(ResponseHasNew result) {
                        super.onSuccess(result);

                        if (result.new_count > 0) {
                            mNewPrompt.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        mIsPullingNews = true;
                    }
                });
            } else if (!lstNews.isEmpty()) {
                mNewPrompt.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the flags from local data and shows the dot at once, then overwrites both flags with
     * the server's counts and updates the dot again.
     */
    private void checkHomeDotShow() {
        List<NewsBean> newsBeanList = NewsDao.getUnreadNews(mActivity, UserSession.getInstance().getId2());
        long lastNewsId = 0;
        if (newsBeanList.isEmpty()) {
            hasNews = false;
            NewsBean latestNews = NewsDao.getLatestNews(mActivity, UserSession.getInstance().getId2());
            if (latestNews != null) {
                lastNewsId = latestNews.id;
            }
        } else {
            hasNews = true;
        }

        // The key holds a per-user date; a stored 0 makes a logged-in user count as having welfare
        // until the server answers.
        String lastWelfareKey = String.format("last_welfare_%s", UserSession.getInstance().getId2());

        int lastLoginDate = UserPrefs.getInstance().getGlobalInt(lastWelfareKey);

        if (UserSession.getInstance().isLoggedIn()) {
            hasWelfare = lastLoginDate == 0;
        }

        TimiApiClient.getInstance().getNewSince(UserSession.getInstance().getId2(), lastLoginDate, lastNewsId).subscribe(new EmptyResultSubscriber<ResponseRedDot>() {
            @Override
            public void onSuccess(ResponseRedDot result) {
                hasNews = result.data.notice > 0;
                hasWelfare = result.data.welfare > 0;

                setHomeDotState();
            }
        });

        setHomeDotState();
    }

    /**
     * The dot shows when any of welfare, news or unread feedback is present, and hides otherwise.
     */
    private void setHomeDotState() {
        boolean hasFeedBack = FeedbackManager.getInstance().getUnreadCount() > 0;

        if (hasWelfare || hasNews || hasFeedBack) {
            mNewPrompt.setVisibility(View.VISIBLE);
        } else {
            mNewPrompt.setVisibility(View.GONE);
        }

        Log.i("DDDDD", "hasFeedBack:" + hasFeedBack + "--hasWelfare:" + hasWelfare + "--hasNews:" + hasNews);
    }
}
