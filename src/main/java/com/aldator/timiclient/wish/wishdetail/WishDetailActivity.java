/*
 * Shows one wish's name, target and saved amounts, a progress bar with a status badge, and a
 * timeline list of its saving records, plus an overflow menu for an introduction, FAQ and stopping
 * the wish. onCreate wires the views and shows what WishDao and WishRecordDao already hold. Each
 * onResume fetches the wish from the server, stores it, and redraws from the database. A separate
 * background call loads product info, which the wish status combines with to decide what the save
 * button says and does.
 */
package com.aldator.timiclient.wish.wishdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lanbelio.guihua.utils.GHSDKHelper;
import com.lanbelio.guihua.webservice.apibean.AssetSxbApiBean;
import com.aldator.timiclient.CsvEventLogger;
import com.aldator.timiclient.AnalyticsLogger;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.db.dao.WishDao;
import com.aldator.timiclient.db.dao.WishRecordDao;
import app.net.callback.EmptyResultSubscriber;
import com.aldator.timiclient.domain.Wish;
import com.aldator.timiclient.domain.WishRecord;
import com.aldator.timiclient.network.ApiClient;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseWish;
import app.ads.UserSession;
import com.aldator.timiclient.ui.BaseFragmentActivity;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.aldator.timiclient.ui.view.OneOptionDialog;
import com.aldator.timiclient.ui.view.ProgressBarX;
import com.aldator.timiclient.ui.view.TitleView;
import com.aldator.timiclient.ui.view.TwoOptionsDialog;
import com.lanbelio.android.DensityUtils;
import com.aldator.timiclient.wish.wishCreate.CreateWishDialog;
import com.aldator.timiclient.wish.wishIntroduce.WishIntroduceActivity;
import com.aldator.timiclient.wish.wishbox.WishBoxActivity;
import com.aldator.timiclient.wish.wishbox.WishService;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WishDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra keys read back in onCreate; a missing WISH_ID falls back to 0 and a missing
     * flag to false.
     */
    private static final String WISH_ID = "WISH_ID";
    private static final String SHOW_COMPLETE_DIALOG = "SHOW_COMPLETE_DIALOG";
    private long mWishId;
    private Wish mWish;

    private TitleView mTitleView;
    private TextView mWishNameTv;
    private TextView mWishAimMoneyTv;
    private TextView mWishCurrentMoneyTv;
    private RecyclerView mWishListRv;
    private TextView mSaveMoneyBtn;
    private ProgressBarX mPercentPb;
    private WishRecordsAdapter mWishRecordsAdapter;
    private ImageView mWishStatusIv;

    private View mRightTopMenuContainer;
    private View mIntroWishView;
    private View mFaqTv;
    private View mStopWishView;

    /**
     * Number of locally stored records for this wish, refreshed by loadDataFromDb and used to
     * number the next deposit.
     */
    private int mSaveCount = 0;

    /**
     * Product info from the background call; it stays null until that call succeeds, and while
     * null, setSaveMoneyBtnStatus offers saving.
     */
    private AssetSxbApiBean mAssetSxbApiBean;
    /**
     * Opens the detail screen without the post-creation dialog.
     */
    public static void invoke(Context context, long wishId) {
        invoke(context,wishId,false);
    }
    public static void invoke(Context context, long wishId,boolean show) {
        Intent intent = new Intent(context, WishDetailActivity.class);
        intent.putExtra(WISH_ID, wishId);
        intent.putExtra(SHOW_COMPLETE_DIALOG, show);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mWishId = getIntent().getLongExtra(WISH_ID, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_detail);

        mWishNameTv = (TextView)findViewById(R.id.tv_wish_name);
        mPercentPb = (ProgressBarX)findViewById(R.id.pbx_percent);
        mWishAimMoneyTv = (TextView)findViewById(R.id.tv_wish_aim_money);
        mWishCurrentMoneyTv = (TextView)findViewById(R.id.tv_wish_current_money);
        mWishListRv = (RecyclerView)findViewById(R.id.rv_wish_list);
        mSaveMoneyBtn = (TextView)findViewById(R.id.tv_save_money);
        mTitleView = (TitleView)findViewById(R.id.title);
        mWishStatusIv = (ImageView)findViewById(R.id.iv_wish_status);
        mRightTopMenuContainer = findViewById(R.id.right_top_menu_container);
        mIntroWishView = findViewById(R.id.tv_intro_wish_box);
        mFaqTv = findViewById(R.id.tv_faq);
        mFaqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FaqAndFeedbackActivity.startActivity(WishDetailActivity.this, false);
                mRightTopMenuContainer.setVisibility(View.GONE);
            }
        });
        mStopWishView = findViewById(R.id.tv_stop_wish);
        // Toggles the overflow menu. The stop entry appears only for a loaded wish with status 0,
        // so a wish in any other status, or one not yet loaded, offers no stop option.
        mTitleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                CsvEventLogger.logWishJourneyHelp();
                if (mRightTopMenuContainer.isShown()) {
                    mRightTopMenuContainer.setVisibility(View.GONE);
                } else {
                    mRightTopMenuContainer.setVisibility(View.VISIBLE);
                    if (mWish != null && mWish.status==0) {
                        mStopWishView.setVisibility(View.VISIBLE);
                    }else{
                        mStopWishView.setVisibility(View.GONE);
                    }
                }
            }
        });
        mWishListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Draws the timeline rule behind the records at x = 108dp, from the top of the list to
        // 20dp below the top of the last visible child. For example, with that child's top at
        // 300px and 20dp = 60px, the line ends at y = 360px. An empty list draws nothing.
        mWishListRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final float LINE_X = DensityUtils.dp2px(108);
            Paint mPaint = new Paint();

            {
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setStrokeWidth(2);
                mPaint.setColor(0xffebebeb);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                if (parent.getChildCount() > 0) {
                    View lastView = parent.getChildAt(parent.getChildCount() - 1);
                    float maxLeft = DensityUtils.dp2px(20) + lastView.getTop();
                    c.drawLine(LINE_X, 0, LINE_X, maxLeft, mPaint);
                }
            }
        });
        // Chooses the status badge once the bar reports its data is set. Status 0 hides the badge,
        // while 2 and 1 show different drawables and hide the bar's bulb. Any other value leaves
        // the badge as it was.
        mPercentPb.setOnAnimEndListenr(new ProgressBarX.AfterDataSettedListener() {
            @Override
            public void onDataSetted() {
                if (mWish != null) {
                    if (mWish.status == 0) {
                        mWishStatusIv.setVisibility(View.GONE);
                    }else if (mWish.status == 2) {
                        mWishStatusIv.setImageResource(R.drawable.wish_stop);
                        mPercentPb.getBulbView().setVisibility(View.INVISIBLE);
                        mWishStatusIv.setVisibility(View.VISIBLE);
                    }else if (mWish.status == 1){
                        mWishStatusIv.setImageResource(R.drawable.wish_success);
                        mWishStatusIv.setVisibility(View.VISIBLE);
                        mPercentPb.getBulbView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        mWishRecordsAdapter = new WishRecordsAdapter();
        mWishListRv.setAdapter(mWishRecordsAdapter);
        // setSaveMoneyBtnStatus replaces this listener as soon as it runs; onClick below has no
        // case for this button, so until then a tap does nothing.
        mSaveMoneyBtn.setOnClickListener(this);
        mIntroWishView.setOnClickListener(this);
        mStopWishView.setOnClickListener(this);
        // Fills the screen from the database right away; onResume follows with the server refresh.
        loadDataFromDb();
        // When the creation flag is set, confirming simulates a tap on the save button, so it runs
        // whichever listener setSaveMoneyBtnStatus last installed.
        if (getIntent().getBooleanExtra(SHOW_COMPLETE_DIALOG,false)) {
            CreateWishDialog createWishDialog = new CreateWishDialog(this);
            createWishDialog.setDialogEventListener(new CreateWishDialog.WishDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    AnalyticsLogger.logDreamToSave(WishDetailActivity.this);
                    WishDetailActivity.this.mSaveMoneyBtn.performClick();;
                }

                @Override
                public void onFinish() {

                }
            });
            createWishDialog.show();
        }
        AnalyticsLogger.logDreamDetails(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so amounts and records are refreshed after a
        // purchase flow or another screen.
        loadDataFromServer();
    }

    private void loadDataFromServer() {
        long userId = UserSession.getInstance().getUserId();
        // The response is written to the database first and the screen is then rebuilt from it, so
        // the database stays the one source the views read.
        ApiClient.getInstance().fetchWish(userId, mWishId).subscribe(new EmptyResultSubscriber<ResponseWish>() {
            @Override
            public void onSuccess(ResponseWish model) {
                super.onSuccess(model);
                WishRecordDao.saveRecords(model.parseWishRecords());
                WishDao.save(model.parse());
                loadDataFromDb();
            }
        });
        // 刷新wishbox 数据
        WishService.ensureLoggedIn(TimiApplication.appContext, true,null);
        // just(null) only starts the chain: the first observeOn moves the asset lookup onto the io
        // scheduler, and the second brings the result back to the main thread so the button can be
        // updated.
        Observable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, AssetSxbApiBean>() {
                    @Override
                    public AssetSxbApiBean call(Object o) {
                        return GHSDKHelper.getAssetSxbForHttp();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyResultSubscriber<AssetSxbApiBean>() {
                    @Override
                    public void onSuccess(AssetSxbApiBean model) {
                        super.onSuccess(model);
                        mAssetSxbApiBean = model;
                        setSaveMoneyBtnStatus();
                    }
                });
    }

    /**
     * Does nothing if the wish isn't stored yet; a successful server fetch saves it and calls back
     * here.
     */
    private void loadDataFromDb() {
        mWish = WishDao.getWish(mWishId);
        if (mWish != null) {
            mWishNameTv.setText(mWish.name);
            // Fraction saved, e.g. 150 of 600 gives 0.25f.
            mPercentPb.setData((float) (mWish.currentAmount / mWish.targetAmount),true);
            mWishAimMoneyTv.setText(String.format("目标金额 %.2f", mWish.targetAmount));
            mWishCurrentMoneyTv.setText(String.format("%.2f", mWish.currentAmount));

            List<WishRecord> records = WishRecordDao.getRecords(mWishId);
            // Stored so a new deposit is numbered count + 1 in SaveMoneyToWishDialog.
            mSaveCount = records.size();
            mWishRecordsAdapter.setData(records, mWish);
            setSaveMoneyBtnStatus();
        }
    }

    /**
     * Sets the button's label and action from two inputs that load independently, the wish and the
     * product info, so both loaders call it. Only a wish with status 0 can save; a null wish or
     * any other status sends the user to the wish box instead.
     */
    private void setSaveMoneyBtnStatus() {
        if (mWish != null && mWish.status==0) {
            // A display state other than "onsale", including a null one, shows the server's label,
            // and a tap only toasts the server's tip; a null bean skips this branch and allows
            // saving.
            if (mAssetSxbApiBean != null && !"onsale".equals(mAssetSxbApiBean.data.product.display_status.st)) {
                String text = mAssetSxbApiBean.data.product.display_status.text;
                mSaveMoneyBtn.setText(text);
                mSaveMoneyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        toast(mAssetSxbApiBean.data.product.display_status.tip);
                    }
                });
            }else{
                mSaveMoneyBtn.setText("存钱");
                mSaveMoneyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        AnalyticsLogger.logDreamDetailsSave(WishDetailActivity.this);
                        // The purchase goes through WishService with the current product info. On
                        // success, the confirmation numbers the deposit one past the loaded record
                        // count, e.g. third after 2 records.
                        if (UserSession.getInstance().isSaveEnabled()) {
                            // 存钱
                            WishService.buySxbForWish(WishDetailActivity.this, mAssetSxbApiBean, mWishId, new WishService.OnSaveListener() {
                                @Override
                                public void onSuccess(double saveAmount, String timiSpecialId) {
                                    new SaveMoneyToWishDialog(WishDetailActivity.this, mWish.name, mWish.targetAmount, saveAmount, mSaveCount + 1).show();
                                }
                            });
                        }else{
                            toast("因合作方原因, 存入功能暂停");
                        }
                    }
                });
            }

        }else{
            mSaveMoneyBtn.setText("去储蓄罐取钱");
            mSaveMoneyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    WishBoxActivity.invoke(WishDetailActivity.this);
                    // Finishing removes this screen from the back stack, so leaving the wish box
                    // doesn't return here.
                    finish();
                }
            });
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_intro_wish_box:
                WishIntroduceActivity.invoke(this);
                mRightTopMenuContainer.setVisibility(View.GONE);
                break;
            case R.id.tv_stop_wish:
                mRightTopMenuContainer.setVisibility(View.GONE);
                TwoOptionsDialog twoOptionsDialog = new TwoOptionsDialog(this);
                twoOptionsDialog.setTitle("确定终止梦想吗?");
                // The warning quotes the saved amount when it is positive; zero or a missing wish
                // gets the generic wording.
                twoOptionsDialog.setContent(mWish != null && mWish.currentAmount > 0 ? String.format("你已经为这个梦想存入 %.2f元，确定要放弃实现它吗？",mWish.currentAmount) : "你还没有为这个梦想存入资金，确定要放弃实现它吗？");
                twoOptionsDialog.setButton("取消","终止");
                twoOptionsDialog.setDialogEventListener(new TwoOptionsDialog.DialogEventListener() {
                    @Override
                    public void onClickLeft() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onClickRight() {
                        long userId = UserSession.getInstance().getUserId();
                        // After the server confirms, the screen reloads so the new status hides
                        // the stop entry and switches the button. The follow-up notice appears
                        // only when money was saved, and says it can be taken out of the wish box.
                        ApiClient.getInstance().stopWish(userId,mWishId).subscribe(new EmptyResultSubscriber<ResponseBase>() {
                            @Override
                            public void onSuccess(ResponseBase model) {
                                super.onSuccess(model);
                                loadDataFromServer();
                                // show dialog
                                if (mWish != null && mWish.currentAmount > 0.0) {
                                    OneOptionDialog oneOptionDialog = new OneOptionDialog(WishDetailActivity.this);
                                    oneOptionDialog.setTitle("梦想已终止");
                                    oneOptionDialog.setContent(String.format("梦想存入金额%.2f元，可在储蓄罐中随时取出。",mWish.currentAmount));
                                    oneOptionDialog.setButton("知道了");
                                    oneOptionDialog.show();
                                }
                            }
                        });
                    }
                });
                twoOptionsDialog.show();
                break;
        }
    }
}
