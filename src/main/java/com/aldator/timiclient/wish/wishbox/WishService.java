/*
 * Links the app to the GH SDK's savings payment flow. CouponItem renders one coupon row, and
 * buySxb and buySxbForWish open the SDK pay screen, supplying app-specific views and a callback
 * that places the purchase through ApiClient, with the wish id attached. ensureLoggedIn fetches
 * tokens, stores them in UserSession through setLastPageName and setLastPageTitle, and then calls
 * initHttpConfigure. initHttpConfigure gives the SDK a configuration whose getters read those
 * tokens back from UserSession on every call.
 */
package com.aldator.timiclient.wish.wishbox;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.impl.GetProductPayOrRedeemSxbImpl;
import com.lanbelio.guihua.impl.ProductDescriptionZQOrSXBImpl;
import com.lanbelio.guihua.other.PaySxbDialogBaseCallBack;
import com.lanbelio.guihua.other.PaySxbDialogForTimiCallBack;
import com.lanbelio.guihua.utils.GHSDKHelper;
import com.lanbelio.guihua.webservice.apibean.AssetSxbApiBean;
import com.lanbelio.guihua.webservice.apibean.LoginApiBean;
import com.lanbelio.guihua.webservice.apibean.ProductBaseBean;
import com.lanbelio.guihua.webservice.impl.GHHttpConfigureImpl;
import com.aldator.timiclient.AnalyticsLogger;
import com.aldator.timiclient.CsvEventLogger;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import app.net.callback.EmptyResultSubscriber;
import com.aldator.timiclient.network.ApiClient;
import com.aldator.timiclient.network.model.ResponseBuySxb;
import com.aldator.timiclient.network.model.ResponseGuihuaToken;
import app.ads.UserSession;
import com.aldator.timiclient.ui.CouponActivity;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import app.common.LoadingSubscriber;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class WishService {
    /**
     * Coupon row type given to the SDK through showCouponItemForAdapterItem; its fields are filled
     * by the generated WishService$CouponItem_ViewBinding.
     */
    static class CouponItem extends GHAdapterItem {
        @BindView(R.id.vg_background)
        ViewGroup mBackgroundVg;
        @BindView(R.id.tv_status)
        TextView mStatusTv;
        @BindView(R.id.tv_title)
        TextView mTitleTv;
        @BindView(R.id.tv_content)
        TextView mContentTv;
        @BindView(R.id.tv_time)
        TextView mTimeTv;
        @BindView(R.id.tv_value)
        TextView mValueTv;
        @BindView(R.id.tv_rate)
        TextView mRateTv;

        @Override
        public void init(View convertView) {
            // bindCoupon dereferences the annotated fields, so they stay null until this bind has
            // run on the row view.
            ButterKnife.bind(this, convertView);
        }

        @Override
        public int getItemLayout() {
            return R.layout.item_coupon;
        }

        @Override
        public void bindData(Object data, int position) {
            MyCouponBeanApp item = (MyCouponBeanApp) data;
            bindCoupon(item, position);
        }

        public void bindCoupon(MyCouponBeanApp item, int position) {
            if (item != null) {
                mTitleTv.setText(item.name);
                mContentTv.setText(item.showTitleContent);
                // Formats the extra rate with one decimal and then removes every ".0", e.g. 1.0
                // becomes "+1%" while 1.5 stays "+1.5%".
                mValueTv.setText(String.format("+%.1f%%", item.kind.regulation.benefit.extra_rate).replace(".0", ""));
                // Every bound coupon gets the same status text and the same fixed ARGB colors and
                // background, whatever its data holds.
                mStatusTv.setText("可使用");
                mStatusTv.setTextColor(0xffffffff);
                mStatusTv.setBackgroundColor(0xffe85555);
                mTitleTv.setTextColor(0xfff6a623);
                mValueTv.setTextColor(0xfff6a623);
                mRateTv.setTextColor(0xfff6a623);
                mContentTv.setTextColor(0xff9b9b9b);
                mTimeTv.setTextColor(0xff4a4a4a);
                mTimeTv.setText(String.format("有效期: %s 至 %s", trimDate(item.creation_time), trimDate(item.expire_time)));
                mBackgroundVg.setBackgroundResource(R.drawable.bg_coupon_normal);
            }
        }

        /**
         * Keeps only the text before the first 'T', so a date-time value loses its time part;
         * null, empty or T-less input gives an empty string.
         */
        private String trimDate(String datetime) {
            if (TextUtils.isEmpty(datetime)) {
                return "";
            }

            int index = datetime.indexOf('T');
            if (index == -1) {
                return "";
            }
            return datetime.substring(0, index);
        }
    }


    /**
     * Called after a successful purchase with the amount from the server response and the SDK's
     * expected-return text.
     */
    public interface OnSaveListener {
        void onSuccess(double amount, String msg);
    }


    /**
     * Purchase not tied to a wish: delegates with wishId 0.
     */
    public static void buySxb(final FragmentActivity fragmentActivity, final AssetSxbApiBean sxbOrderApiBean,final OnSaveListener onSaveListener) {
        buySxbForWish(fragmentActivity, sxbOrderApiBean, 0, onSaveListener);
    }

    /**
     * Opens the SDK pay flow in buy mode; the anonymous GetProductPayOrRedeemSxbImpl supplies a
     * title link to the product description, a coupon entry row, the coupon row type and the
     * callback that submits the entered code.
     */
    public static void buySxbForWish(final FragmentActivity fragmentActivity, final AssetSxbApiBean sxbOrderApiBean, final long wishId, final OnSaveListener onSaveListener) {
        GHSDKHelper.getProductToStartPayOrRedeemSxb(fragmentActivity, new GetProductPayOrRedeemSxbImpl() {
            @Override
            public boolean isBuy() {
                return true;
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
                CsvEventLogger.logPayHelp();
                FaqAndFeedbackActivity.startActivity(v.getContext(),false);
            }
            @Override
            public ArrayList<View> getAddShowTitleItem(final Context context) {
                final ArrayList<View> viewItems = new ArrayList<>();
                View sxbBuyView = View.inflate(context, R.layout.view_sxb_buy, null);
                sxbBuyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CsvEventLogger.logPayIntro();
                        AnalyticsLogger.logPpageSszintro(context);
                        GHSDKHelper.startProductDescription(v.getContext(), new ProductDescriptionZQOrSXBImpl() {

                            @Override
                            public ProductBaseBean getProductBaseBean() {
                                return getWalletProductBean();
                            }

                            @Override
                            public String getHelpUrl() {
                                return null;
                            }

                            @Override
                            public boolean isShowGoNext() {
                                return false;
                            }
                        });
                    }
                });
                viewItems.add(sxbBuyView);
                return viewItems;
            }

            // Kept by this anonymous implementation so setSelectCouponStr can update the entry
            // made in getAddShowItem; while it is null that update is skipped.
            private View mCouponEntry;

            @Override
            public ArrayList<View> getAddShowItem(final Context context) {
                mCouponEntry = LayoutInflater.from(context).inflate(R.layout.view_coupon_entry, null);
                mCouponEntry.setTag("couponTag");

                final ArrayList<View> viewItems = new ArrayList<>();
                viewItems.add(mCouponEntry);
                return viewItems;
            }

            @Override
            public void setSelectCouponStr(MyCouponBeanApp selectCoupon, String selectCouponStr, boolean isEnableUse) {
                // Base handling runs first, then the entry's text and icon follow the chosen
                // coupon.
                super.setSelectCouponStr(selectCoupon, selectCouponStr, isEnableUse);
                if (mCouponEntry != null) {
                    TextView textView = (TextView) mCouponEntry.findViewById(R.id.tv);
                    textView.setText(selectCouponStr);

                    final ImageView ivRight = (ImageView) mCouponEntry.findViewById(R.id.iv);
                    // A usable coupon makes the entry open CouponActivity; otherwise the listener
                    // is removed and the inactive icon is shown, so taps do nothing.
                    if (isEnableUse) {
                        ivRight.setImageResource(R.drawable.coupon_entry);
                        mCouponEntry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CouponActivity.startActivity(fragmentActivity);
                            }
                        });
                    } else {
                        ivRight.setImageResource(R.drawable.coupon_entry_invalid);
                        mCouponEntry.setOnClickListener(null);
                    }
                }

            }

            @Override
            public GHAdapterItem<MyCouponBeanApp> showCouponItemForAdapterItem() {
                return new CouponItem();
            }


            @Override
            public PaySxbDialogBaseCallBack getPaySxbDialogBaseCallBack() {
                return new PaySxbDialogForTimiCallBack() {
                    @Override
                    public boolean pushCode(String code) {
                        // Blocks the thread that called pushCode until the buySxb request reports
                        // back, since onFinished counts the latch down on success and on failure;
                        // on interruption it prints the stack trace, and it returns true in every
                        // case.
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        // The order uid comes from the SDK's current order bean, and wishId ties
                        // the purchase to a wish (0 when started through buySxb).
                        ApiClient.getInstance().buySxb(UserSession.getInstance().getUserId(), getSxbOrderApiBean().data.uid, code,wishId)
                                .subscribe(new EmptyResultSubscriber<ResponseBuySxb>() {
                                    @Override
                                    public void onFinished(boolean succeed, ResponseBuySxb data, Throwable e) {
                                        super.onFinished(succeed, data, e);
                                        // Released before the result is handled, so the waiting
                                        // thread resumes while the UI work below runs.
                                        countDownLatch.countDown();
                                        if (succeed) {
                                            // On success, every activity except the main one is
                                            // popped before the listener receives the purchased
                                            // amount.
                                            GHHelper.getScreenHelper().popAllActiviryExceptMain(null);

                                            if (onSaveListener != null) {
                                                onSaveListener.onSuccess(data.amount, getExpectedReturn());
                                            }

                                        } else {
                                            // On failure, the SDK dialog is closed with the
                                            // error's message.
                                            closeDialog(e.getMessage());
                                        }
                                    }
                                });

                        try {
                            countDownLatch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                };
            }
        });
    }

    /**
     * Returns without a request unless the user is logged in and mobile-verified and, when
     * updateToken is false, already bound; with updateToken true an unbound user is fetched a
     * token anyway. runnable is run only from onSuccess, so it is skipped on the early return.
     */
    public static void ensureLoggedIn(Context context, boolean updateToken, final Runnable runnable) {
        if (!UserSession.getInstance().isLoggedIn() || !UserSession.getInstance().isMobileVerified() || (!UserSession.getInstance().isGuihuaBound() && !updateToken)) {
            return;
        }

        EmptyResultSubscriber<ResponseGuihuaToken> subscriber = new EmptyResultSubscriber<ResponseGuihuaToken>() {
            @Override
            public void onSuccess(ResponseGuihuaToken data) {
                super.onSuccess(data);
                UserSession.getInstance().setLastPageName(data.access_token);
                UserSession.getInstance().setLastPageTitle(data.refresh_token);
                UserSession.getInstance().setGuihuaBound(true);

                initHttpConfigure();

                if (runnable != null) {
                    runnable.run();
                }
            }

        };
        // From an Activity the request goes through LoadingSubscriber with that context; from any
        // other context it is subscribed directly.
        if (context instanceof Activity) {
            new LoadingSubscriber<>(ApiClient.getInstance().getGuihuaToken(UserSession.getInstance().getUserId(), false)
                    , subscriber, context, null, null, null, false);
        } else {
            ApiClient.getInstance().getGuihuaToken(UserSession.getInstance().getUserId(), false)
                    .subscribe(subscriber);
        }
    }

    /**
     * Installs a new configuration object on each call; because the token getters read UserSession
     * every time, later token updates take effect without reinstalling.
     */
    public static void initHttpConfigure() {
        GHHttpConfigureImpl ghHttpConfigure = new GHHttpConfigureImpl() {
            @Override
            public String getAccessToken() {
                return UserSession.getInstance().getLastPageName();
            }

            @Override
            public String getRefreshToken() {
                return UserSession.getInstance().getLastPageTitle();
            }

            @Override
            public void refreshLoginApiBean(LoginApiBean loginApiBean) {
                // After the base handling, a refreshed login replaces both stored tokens.
                super.refreshLoginApiBean(loginApiBean);
                UserSession.getInstance().setLastPageName(loginApiBean.access_token);
                UserSession.getInstance().setLastPageTitle(loginApiBean.refresh_token);
            }

            @Override
            public String getChannelTag() {
                return "1000";
            }

            @Override
            public String getChannelName() {
                return TimiApplication.sChannel;
            }

            @Override
            public void tokenFailure() {
                super.tokenFailure();
                ApiClient.getInstance().getGuihuaToken(UserSession.getInstance().getUserId(), true)
                        .subscribe(new EmptyResultSubscriber<ResponseGuihuaToken>() {
                            @Override
                            public void onSuccess(ResponseGuihuaToken data) {
                                super.onSuccess(data);
                                UserSession.getInstance().setLastPageName(data.access_token);
                                UserSession.getInstance().setLastPageTitle(data.refresh_token);
                                UserSession.getInstance().setGuihuaBound(true);
                            }
                        });

            }
        };
        GHSDKHelper.setHttpConfigure(ghHttpConfigure);
    }
}
