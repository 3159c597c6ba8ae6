/*
 * Main wish bank screen: a header with holdings and yield figures sits above a list of current
 * wishes, with save, withdraw, trade record, history, create and help actions. onResume calls
 * loadData, which shows wishes from WishDao and refreshes them from the server. loadData also
 * fetches asset data on an IO thread and writes it into the header on the main thread. The fetched
 * AssetSxbApiBean is kept in a field that the save and withdraw actions read; until the first
 * asset response arrives it is null, which clickDrawMoney treats as zero available. Withdrawal
 * limits combine that data with the amount WishDao reports as locked.
 */
package com.aldator.timiclient.wish.wishbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lanbelio.guihua.activity.SxbSuccessActivity;
import com.lanbelio.guihua.impl.GetProductPayOrRedeemSxbImpl;
import com.lanbelio.guihua.utils.GHSDKHelper;
import com.lanbelio.guihua.webservice.apibean.AssetSxbApiBean;
import com.aldator.timiclient.CsvEventLogger;
import com.aldator.timiclient.AnalyticsLogger;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.db.dao.WishDao;
import com.aldator.timiclient.domain.Wish;
import com.aldator.timiclient.network.ApiClient;
import com.aldator.timiclient.network.model.ResponseRedeem;
import com.aldator.timiclient.network.model.ResponseWishList;
import app.net.callback.EmptyResultSubscriber;
import app.ads.UserSession;
import com.aldator.timiclient.ui.BaseFragmentActivity;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.aldator.timiclient.ui.view.OneOptionDialog;
import com.aldator.timiclient.ui.view.TitleView;
import com.aldator.timiclient.ui.view.TwoOptionsDialog;
import com.aldator.timiclient.wish.tradeRecord.TradeRecordActivity;
import com.aldator.timiclient.wish.wishCreate.WishCreateActivity;
import com.aldator.timiclient.wish.wishHistory.WishHistoryActivity;
import com.aldator.timiclient.wish.wishIntroduce.WishIntroduceActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WishBoxActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TitleView mTitleView;
    private RecyclerView mWishListRv;
    private WishListAdapter mWishListAdapter;
    private TextView mTotalMoneyTv;
    private TextView mYesterdayIncomeTv;
    private TextView mAccumulatedIncomeTv;
    private TextView mAnnualizedYieldTv;
    private View mHistoryView;
    private TextView mSaveMoneyBtn;
    private View mDrawMoneyBtn;
    private TextView mIntroTv;
    private TextView mFaqTv;
    private ViewGroup mMenuVg;
    private View mCreateWishBtn;
    private View mTradeRecordBtn;

    /**
     * Last asset snapshot from the server; it is null until the first successful asset fetch and
     * is replaced on each later one.
     */
    private AssetSxbApiBean mAssetSxbApiBean;

    /**
     * Starts the screen from any Context with no extras.
     */
    public static void invoke(Context context) {
        context.startActivity(new Intent(context, WishBoxActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_box);

        mTitleView = findViewById(R.id.title);
        mCreateWishBtn = findViewById(R.id.tv_create_wish);

        mWishListRv = findViewById(R.id.rv_wish_list);
        mWishListRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mWishListAdapter = new WishListAdapter();
        mWishListRv.setAdapter(mWishListAdapter);

        mMenuVg = findViewById(R.id.right_top_menu_container);
        mIntroTv = findViewById(R.id.tv_intro_wish_box);
        // The intro and FAQ entries live in the top-right menu, so each click also hides that menu
        // after launching its screen.
        mIntroTv.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WishIntroduceActivity.invoke(WishBoxActivity.this);
                mMenuVg.setVisibility(View.GONE);
            }
        });
        mFaqTv = findViewById(R.id.tv_faq);
        mFaqTv.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FaqAndFeedbackActivity.startActivity(WishBoxActivity.this, false);
                mMenuVg.setVisibility(View.GONE);
            }
        });

        // The header is inflated against the RecyclerView so it gets list layout params, but it is
        // not attached; the adapter places it, and its child views are looked up here for later
        // updates.
        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.header_wish_box, mWishListRv, false);
        mWishListAdapter.setHeader(headerView);
        mTotalMoneyTv = headerView.findViewById(R.id.tv_total_money);
        mYesterdayIncomeTv = headerView.findViewById(R.id.yesterday_income);
        mAccumulatedIncomeTv = headerView.findViewById(R.id.accumulated_income);
        mAnnualizedYieldTv = headerView.findViewById(R.id.annualized_yield);
        mHistoryView = headerView.findViewById(R.id.view_history_list);
        mSaveMoneyBtn = headerView.findViewById(R.id.tv_save_money);
        mDrawMoneyBtn = headerView.findViewById(R.id.tv_draw_money);
        mTradeRecordBtn = headerView.findViewById(R.id.tv_trade_record);

        // The title's right button toggles the help menu: it is hidden when shown and shown
        // otherwise.
        mTitleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                CsvEventLogger.logWishBankHelp();
                mMenuVg.setVisibility(mMenuVg.isShown() ? View.GONE : View.VISIBLE);
            }
        });
        // All these header and title-area views share this activity's onClick, which dispatches by
        // view id.
        mHistoryView.setOnClickListener(this);
        mSaveMoneyBtn.setOnClickListener(this);
        mDrawMoneyBtn.setOnClickListener(this);
        mCreateWishBtn.setOnClickListener(this);
        mTradeRecordBtn.setOnClickListener(this);

        AnalyticsLogger.logDreamBankEnter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {

        // Local wishes are shown immediately; the server list, requested with argument 1, is saved
        // to WishDao and then re-read, so the adapter always shows the stored set.
        List<Wish> wishes = WishDao.getWishes();
        mWishListAdapter.setData(wishes);

        ApiClient.getInstance()
                .getWishList(UserSession.getInstance().getUserId(), 1)
                .subscribe(new EmptyResultSubscriber<ResponseWishList>() {
                    @Override
                    public void onSuccess(ResponseWishList item) {
                        List<Wish> wishes = item.parse();
                        WishDao.saveWishes(wishes);
                        mWishListAdapter.setData(WishDao.getWishes());
                    }
                });

        WishService.ensureLoggedIn(TimiApplication.appContext, true, null);

        // 资产信息
        Observable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, AssetSxbApiBean>() {
                    // The asset call runs on an IO thread because observeOn(Schedulers.io())
                    // shifts the map step there; the second observeOn brings the result back to
                    // the main thread before any view is touched.
                    @Override
                    public AssetSxbApiBean call(Object o) {
                        return GHSDKHelper.getAssetSxbForHttp();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyResultSubscriber<AssetSxbApiBean>() {
                    @Override
                    public void onSuccess(AssetSxbApiBean assetSxbApiBean) {
                        super.onSuccess(assetSxbApiBean);
                        // A null result leaves both the header and the stored snapshot unchanged.
                        if (assetSxbApiBean != null) {
                            mAssetSxbApiBean = assetSxbApiBean;

                            // Only a display status of "onsale" enables saving with the default
                            // label; any other status shows the server's status text on a disabled
                            // button.
                            if ("onsale".equals(assetSxbApiBean.data.product.display_status.st)) {
                                mSaveMoneyBtn.setText("存入");
                                mSaveMoneyBtn.setEnabled(true);
                            } else {
                                mSaveMoneyBtn.setText(assetSxbApiBean.data.product.display_status.text);
                                mSaveMoneyBtn.setEnabled(false);
                            }

                            // Header figures use two decimals; the annual rate uses one decimal
                            // plus a percent sign, so 4.56 shows as 4.6%.
                            mTotalMoneyTv.setText(String.format("%.2f", assetSxbApiBean.data.hold_amount));
                            mYesterdayIncomeTv.setText(String.format("%.2f", assetSxbApiBean.data.yesterday_profit));
                            mAccumulatedIncomeTv.setText(String.format("%.2f", assetSxbApiBean.data.hold_profit));
                            mAnnualizedYieldTv.setText(String.format("%.1f%%", assetSxbApiBean.data.actual_annual_rate));

                        }
                    }
                });
    }

    private void clickDrawMoney() {
        // The available amount is the hold amount minus the locked wish amount, set to 0 if under
        // 100, then capped at the product's remaining redeem amount. For example, hold 500 and
        // locked 350 give 150, which is kept because it is at least 100 and becomes 120 if
        // rest_redeem_amount is 120. Hold 500 and locked 450 give 50, which becomes 0.
        double availableDrawMoney = mAssetSxbApiBean == null ? 0 : mAssetSxbApiBean.data.hold_amount;

        availableDrawMoney -= WishDao.getLockedAmount();
        availableDrawMoney = availableDrawMoney >= 100 ? availableDrawMoney : 0;
        final double redeem = mAssetSxbApiBean == null ? 0 : mAssetSxbApiBean.data.product.rest_redeem_amount;
        availableDrawMoney = availableDrawMoney > redeem ? redeem : availableDrawMoney;
        // With no asset snapshot the cap is 0, so the result is at most 0 and this branch returns
        // before mAssetSxbApiBean is dereferenced below; the dialog only reports the amount with a
        // hint.
        if(availableDrawMoney <= 0){
            OneOptionDialog dialog = new OneOptionDialog(this);
            dialog.setTitle("取出");
            dialog.setContent(Html.fromHtml(String.format("最多可取出<br/>%.2f<br/><br>" +
                    "<font color=\"#9B9B9B\">已达成或已终止的梦想才可以取出资金</font>", availableDrawMoney)));
            dialog.setButton("知道了");
            dialog.show();
            return;
        }
        TwoOptionsDialog dialog = new TwoOptionsDialog(this);
        dialog.setTitle("取出");
        // A hike status of "S" or "D" swaps the grey hint for a warning about newcomer-only
        // earnings.
        if("S".equals(mAssetSxbApiBean.data.hike_status) || "D".equals(mAssetSxbApiBean.data.hike_status)) {
            dialog.setContent(Html.fromHtml(String.format("最多可取出<br/>%.2f<br/><br/>取出会终止新手专享收益，继续取出吗？", availableDrawMoney)));
        }else{
            dialog.setContent(Html.fromHtml(String.format("最多可取出<br/>%.2f<br/><br/>" +
                    "<font color=\"#9B9B9B\">已达成或已终止的梦想才可以取出资金</font>", availableDrawMoney)));
        }
        // Only the right button acts; the left button and the dialog finish have empty handlers.
        dialog.setButton("取消", "继续");
        dialog.setDialogEventListener(new TwoOptionsDialog.DialogEventListener() {
            @Override
            public void onClickLeft() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onClickRight() {
                // Hands the redeem flow to GHSDKHelper with a sell-side configuration: isBuy is
                // false, the help button opens the FAQ screen, and redeemDispose performs the
                // actual request.
                GHSDKHelper.getProductToStartPayOrRedeemSxb(WishBoxActivity.this
                        , new GetProductPayOrRedeemSxbImpl() {

                    @Override
                    public boolean isBuy() {
                        return false;
                    }

                    @Override
                    public String getHelpUrl() {
                        return "";
                    }

                    @Override
                    public String getRightText() {
                        return "帮助";
                    }

                    @Override
                    public void rightClickListener(View v) {
                        CsvEventLogger.logRedeemHelp();
                        FaqAndFeedbackActivity.startActivity(v.getContext(), false);
                    }

                    @Override
                    public boolean redeemDispose(final Context context, String productId, String amount, String token) {
                        // 等待取出请求完成后再返回
                        final CountDownLatch latch = new CountDownLatch(1);
                        // redeemDispose returns true only after onFinished has run, whether the
                        // request succeeded or failed; an interrupt ends the wait early but still
                        // returns true.
                        ApiClient.getInstance()
                                .redeem(UserSession.getInstance().getUserId(), productId, amount, token)
                                .subscribe(new EmptyResultSubscriber<ResponseRedeem>() {
                                    @Override
                                    public void onFinished(boolean result, ResponseRedeem item, Throwable e) {
                                        super.onFinished(result, item, e);
                                        // The latch is counted down before the result is handled,
                                        // so the waiting caller may resume while the success
                                        // screen or toast is still being started.
                                        latch.countDown();
                                        // On success, the response is converted to its redeem bean
                                        // and the success screen opens with it; on failure, the
                                        // error's message is shown as a toast.
                                        if (result) {
                                            SxbSuccessActivity.startSxbSuccessActivity(context,
                                                    ResponseRedeem.toMoveRedeemBean(item));
                                        } else {
                                            WishBoxActivity.this.toast(e.getMessage());
                                        }
                                    }
                                });
                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        });
        dialog.show();
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_create_wish:
                CsvEventLogger.logWishBankAddDream();
                WishCreateActivity.invoke(this, 2);
                break;
            case R.id.tv_save_money:
                CsvEventLogger.logWishBankApply();
                AnalyticsLogger.logDreamBankSave(this);
                // When the session disables saving, a toast is shown and the save flow is skipped.
                if (!UserSession.getInstance().isSaveEnabled()) {
                    toast("因合作方原因, 存入功能暂停");
                    break;
                }
                // buySxb receives the current asset snapshot, which is null before the first
                // fetch; on success the saved amount and expected return are shown in
                // SaveMoneyToBoxDialog.
                WishService.buySxb(this, mAssetSxbApiBean, new WishService.OnSaveListener() {
                    @Override
                    public void onSuccess(double saveMoney, String expectedReturn) {
                        new SaveMoneyToBoxDialog(WishBoxActivity.this, saveMoney, expectedReturn).show();
                    }
                });
                break;
            case R.id.tv_trade_record:
                CsvEventLogger.logWishBankTrans();
                TradeRecordActivity.invoke(this);
                break;
            case R.id.tv_draw_money:
                // The withdraw analytics event is logged after clickDrawMoney, whichever dialog it
                // shows.
                clickDrawMoney();
                AnalyticsLogger.logDreamBankTake(this);
                break;
            case R.id.view_history_list:
                CsvEventLogger.logWishBankList();
                WishHistoryActivity.invoke(this);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
