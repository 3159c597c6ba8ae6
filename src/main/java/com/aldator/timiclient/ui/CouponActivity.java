/*
 * Lists the user's interest-rate coupons. onCreate fetches a CouponAndHikeInfo from GHSDKHelper on
 * an IO thread and then switches back to the main thread. There, toDataList flattens it into a
 * mixed list: at most one CurrentCoupon for the hike in force, followed by one CouponItem per
 * coupon. The list goes to the Adapter, and the empty text is shown when the list has no rows. The
 * Adapter picks one of four row types from each item's flags and from the clock, inflates one of
 * two layouts, and colors each row by its type. ViewHolder carries the views of both layouts.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.TitleView;
import com.lanbelio.guihua.bean.CouponAndHikeInfo;
import com.lanbelio.guihua.utils.GHSDKHelper;
import com.lanbelio.guihua.utils.GHSDKStringUtils;
import com.lanbelio.guihua.webservice.apibean.CouponStatusType;
import com.lanbelio.guihua.webservice.apibean.HikeInfoApiBean;
import com.lanbelio.guihua.webservice.apibean.MyCouponBean;

import app.net.callback.EmptyResultSubscriber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CouponActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.view_title)
    TitleView mTitleView;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.tv_empty)
    TextView mEmptyTv;

    /**
     * Created in onCreate before the load starts, so the success callback can always reach it.
     */
    private Adapter mAdapter;

    /**
     * Used only from onBindViewHolder on the main thread, which matters because SimpleDateFormat
     * keeps mutable state. It formats in the device's default time zone.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Must come after setContentView, because the views are looked up in the content layout.
        ButterKnife.bind(this);
        mTitleView.setTitle("我的加息券");
        mAdapter = new Adapter();
        mRv.setAdapter(mAdapter);

        // The hike in force and the coupons come from the wealth module, off the main thread.
        Observable.just(null)
                .observeOn(Schedulers.io())
                .map(new Func1<Object, CouponAndHikeInfo>() {
                    @Override
                    public CouponAndHikeInfo call(Object o) {
                        // Runs on the IO scheduler because observeOn(Schedulers.io()) comes before
                        // map, so this blocking SDK call stays off the main thread.
                        return GHSDKHelper.getCouponAndHikeInfo();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyResultSubscriber<CouponAndHikeInfo>() {
                    @Override
                    public void onSuccess(CouponAndHikeInfo info) {
                        // Called first so the base subscriber's handling still runs. The second
                        // observeOn places this callback on the main thread, where touching the
                        // adapter and views is allowed.
                        super.onSuccess(info);
                        List<Object> list = toDataList(info);
                        mAdapter.setDataList(list);
                        // A null info also arrives here as an empty list, so a failed or empty
                        // fetch shows the empty text.
                        mEmptyTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * A hike in force ("S", or "D" about to start, as the wish box reads hike_status) comes first
     * as the current coupon, then each coupon of the account.
     */
    private static List<Object> toDataList(CouponAndHikeInfo info) {
        List<Object> list = new ArrayList<>();
        // With no info there are no rows, and the screen falls back to the empty text.
        if (info == null) {
            return list;
        }
        HikeInfoApiBean.HikeInfoBean hike = info.hikeInfo;
        // Any other status, or no hike at all, adds no current row. When one is added it sits at
        // index 0 and is drawn first with the item_coupon_now layout.
        if (hike != null && ("S".equals(hike.status) || "D".equals(hike.status))) {
            CurrentCoupon current = new CurrentCoupon();
            current.status = hike.status;
            current.title = hike.coupon_name;
            current.remainDays = hike.days_left;
            current.amount = hike.effective_amount;
            current.rate = hike.annual_rate;
            current.interest = hike.interest_expected;
            list.add(current);
        }
        // A null contents object or coupon list adds nothing, and no error is raised.
        if (info.myCouponsContents != null && info.myCouponsContents.coupons != null) {
            for (MyCouponBean coupon : info.myCouponsContents.coupons) {
                CouponItem item = new CouponItem();
                item.title = coupon.name;
                item.content = coupon.display_product_requirement;
                // If any link in kind.regulation.benefit is null, rate keeps its default 0.0. That
                // is displayed as "+0.0%" and then trimmed to "+0%".
                if (coupon.kind != null && coupon.kind.regulation != null && coupon.kind.regulation.benefit != null) {
                    item.rate = coupon.kind.regulation.benefit.extra_rate;
                }
                // A time the parser cannot turn into a Date becomes 0. A start of 0 is never in
                // the future, so such a coupon is never typed as TYPE_FUTURE.
                item.startTime = millis(coupon.creation_time);
                item.endTime = millis(coupon.expire_time);
                item.usedTime = millis(coupon.consumed_time);
                item.used = coupon.status == CouponStatusType.S;
                // used and expired can both be true, for example status S together with outdated
                // set. The binder checks used first, so that coupon shows as used.
                item.expired = coupon.outdated || coupon.status == CouponStatusType.M;
                list.add(item);
            }
        }
        return list;
    }

    private static long millis(String iso8601) {
        Date date = GHSDKStringUtils.getDateForISO8601(iso8601);
        // A null Date becomes 0 rather than a null, so the long fields always hold a value.
        return date == null ? 0 : date.getTime();
    }

    /**
     * Uses an explicit intent with no extras, because the screen loads all of its data itself.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CouponActivity.class));
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * TYPE_NOW inflates item_coupon_now. The other three share item_coupon and differ only in
         * the texts and colors set in onBindViewHolder.
         */
        private static final int TYPE_NOW = 0;
        private static final int TYPE_NORMAL = 1;
        private static final int TYPE_FUTURE = 2;
        private static final int TYPE_EXPIRED_OR_USED = 3;

        /**
         * Holds only CurrentCoupon and CouponItem objects; getItemViewType casts anything that is
         * not a CurrentCoupon to CouponItem. setDataList replaces this reference rather than
         * copying into it.
         */
        public List<Object> mDataList = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            Object object = mDataList.get(position);
            if (object instanceof CurrentCoupon) {
                return TYPE_NOW;
            }
            // Expired or used is checked before the start time. A used coupon whose start is still
            // ahead is therefore grey, not blue. The clock is read on every call, so a future
            // coupon becomes TYPE_NORMAL at its next bind once its start has passed.
            CouponItem item = (CouponItem) object;

            if (item.expired || item.used) {
                return TYPE_EXPIRED_OR_USED;
            } else if (item.startTime > System.currentTimeMillis()) {
                return TYPE_FUTURE;
            }
            return TYPE_NORMAL;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for a type that getItemViewType never returns.
            View view = null;
            switch (viewType) {
                case TYPE_NOW:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_coupon_now, parent, false);
                    break;

                case TYPE_NORMAL:
                case TYPE_FUTURE:
                case TYPE_EXPIRED_OR_USED:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.item_coupon, parent, false);
                    break;
            }
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_NOW:
                    CurrentCoupon currentCoupon = (CurrentCoupon) mDataList.get(position);

                    if ("S".equals(currentCoupon.status)) {
                        // For example, remainDays 5 gives "剩余加息5天". Status D, the only other
                        // status kept, shows the about-to-start text.
                        holder.mRemainNowTv.setText(String.format("剩余加息%d天", currentCoupon.remainDays));
                    } else {
                        holder.mRemainNowTv.setText("加息即将生效");
                    }
                    holder.mTitleNowTv.setText(currentCoupon.title);
                    holder.mAmountNowTv.setText(String.format("%.2f 元", currentCoupon.amount));
                    // The ".0" is stripped from the formatted rate: 2.0 gives "+2.0%" and then
                    // "+2%", while 1.5 stays "+1.5%". The same trimming is applied to coupon rows.
                    holder.mRateNowTv.setText(String.format("+%.1f%%", currentCoupon.rate).replace(".0", ""));
                    holder.mInterestNowTv.setText(String.format("预估加息收益 %.2f 元", currentCoupon.interest));
                    break;

                case TYPE_NORMAL:
                case TYPE_FUTURE:
                case TYPE_EXPIRED_OR_USED:

                    CouponItem item = (CouponItem) mDataList.get(position);

                    holder.mTitleTv.setText(item.title);
                    holder.mContentTv.setText(item.content);
                    holder.mValueTv.setText(String.format("+%.1f%%", item.rate).replace(".0", ""));

                    // Every branch sets every text color, the status background and the card
                    // background. Holders are recycled, so a row would otherwise keep the colors
                    // of the type it showed before.
                    switch (type) {
                        case TYPE_NORMAL:
                            holder.mStatusTv.setText("可使用");
                            holder.mStatusTv.setTextColor(0xffffffff);
                            holder.mStatusTv.setBackgroundColor(0xffe85555);
                            holder.mTitleTv.setTextColor(0xfff6a623);
                            holder.mValueTv.setTextColor(0xfff6a623);
                            holder.mRateTv.setTextColor(0xfff6a623);
                            holder.mContentTv.setTextColor(0xff9b9b9b);
                            holder.mTimeTv.setTextColor(0xff4a4a4a);
                            holder.mTimeTv.setText(String.format("有效期: %s 至 %s",
                                    mFormatter.format(new Date(item.startTime)),
                                    mFormatter.format(new Date(item.endTime))));
                            holder.mBackgroundVg.setBackgroundResource(R.drawable.bg_coupon_normal);
                            break;

                        case TYPE_FUTURE:
                            holder.mStatusTv.setText("未到期");
                            holder.mStatusTv.setTextColor(0xffffffff);
                            holder.mStatusTv.setBackgroundColor(0xff4990e2);
                            holder.mTitleTv.setTextColor(0xff4990e2);
                            holder.mValueTv.setTextColor(0xff4990e2);
                            holder.mRateTv.setTextColor(0xff4990e2);
                            holder.mContentTv.setTextColor(0xff9b9b9b);
                            holder.mTimeTv.setTextColor(0xff4a4a4a);
                            holder.mTimeTv.setText(String.format("有效期: %s 至 %s",
                                    mFormatter.format(new Date(item.startTime)),
                                    mFormatter.format(new Date(item.endTime))));
                            holder.mBackgroundVg.setBackgroundResource(R.drawable.bg_coupon_future);
                            break;

                        case TYPE_EXPIRED_OR_USED:
                            holder.mStatusTv.setTextColor(0xffffffff);
                            holder.mStatusTv.setBackgroundColor(0xffC7C7C7);
                            holder.mTitleTv.setTextColor(0xff9b9b9b);
                            holder.mValueTv.setTextColor(0xff9b9b9b);
                            holder.mRateTv.setTextColor(0xff9b9b9b);
                            holder.mContentTv.setTextColor(0xff9b9b9b);
                            holder.mTimeTv.setTextColor(0xff9b9b9b);
                            holder.mBackgroundVg.setBackgroundResource(R.drawable.bg_coupon_expire);

                            // Only the trailing label is drawn darker. A yyyy-MM-dd date plus a
                            // space is 11 characters, so the span covers 11 to 14, which is the
                            // three characters of "已使用".
                            if (item.used) {
                                holder.mStatusTv.setText("已使用");
                                String fmt = String.format("%s ", mFormatter.format(new Date(item.usedTime)));
                                SpannableString spannableString = new SpannableString(fmt + "已使用");
                                spannableString.setSpan(new ForegroundColorSpan(0xff4a4a4a),
                                        fmt.length(),
                                        fmt.length() + "已使用".length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.mTimeTv.setText(spannableString);
                            } else if (item.expired) {
                                holder.mStatusTv.setText("已过期");
                                // The "有效期: 至" prefix is 6 characters, the date 10 and the space
                                // 1, so fmt is 17 long and the span over "已过期" covers 17 to 20.
                                String fmt = String.format("有效期: 至%s ", mFormatter.format(new Date(item.endTime)));
                                SpannableString spannableString = new SpannableString(fmt + "已过期");
                                spannableString.setSpan(new ForegroundColorSpan(0xff4a4a4a),
                                        fmt.length(),
                                        fmt.length() + "已过期".length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                holder.mTimeTv.setText(spannableString);
                            }
                            break;
                    }
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * The caller's list becomes the adapter's own list. notifyDataSetChanged redraws every
         * row, because the old and new lists are not compared.
         */
        public void setDataList(List<Object> dataList) {
            mDataList = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * One holder class serves both layouts. A field whose id the inflated layout lacks is left
     * null, and onBindViewHolder touches only the fields that belong to the row's type.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_remain_now)
        TextView mRemainNowTv;
        @BindView(R.id.tv_title_now)
        TextView mTitleNowTv;
        @BindView(R.id.tv_amount_now)
        TextView mAmountNowTv;
        @BindView(R.id.tv_rate_now)
        TextView mRateNowTv;
        @BindView(R.id.tv_interest_now)
        TextView mInterestNowTv;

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

        public ViewHolder(View itemView) {
            super(itemView);

            // findById returns null for a missing id instead of throwing, which is what lets one
            // holder class work with both layouts.
            mRemainNowTv = ButterKnife.findById(itemView, R.id.tv_remain_now);
            mTitleNowTv = ButterKnife.findById(itemView, R.id.tv_title_now);
            mAmountNowTv = ButterKnife.findById(itemView, R.id.tv_amount_now);
            mRateNowTv = ButterKnife.findById(itemView, R.id.tv_rate_now);
            mInterestNowTv = ButterKnife.findById(itemView, R.id.tv_interest_now);

            mBackgroundVg = ButterKnife.findById(itemView, R.id.vg_background);
            mStatusTv = ButterKnife.findById(itemView, R.id.tv_status);
            mTitleTv = ButterKnife.findById(itemView, R.id.tv_title);
            mContentTv = ButterKnife.findById(itemView, R.id.tv_content);
            mTimeTv = ButterKnife.findById(itemView, R.id.tv_time);
            mValueTv = ButterKnife.findById(itemView, R.id.tv_value);
            mRateTv = ButterKnife.findById(itemView, R.id.tv_rate);
        }
    }

    /**
     * Times are epoch milliseconds, with 0 when unknown. rate is the number shown after "+" with a
     * percent sign, for example 1.5 shows as "+1.5%".
     */
    private static class CouponItem {
        public String title;
        public double rate;
        public String content;
        public long startTime;
        public long endTime;
        public long usedTime;
        public boolean used;
        public boolean expired;
    }

    /**
     * status is always "S" or "D", because toDataList builds this object only for those two
     * values.
     */
    private static class CurrentCoupon {
        public String status;
        public String title;
        public int remainDays;
        public double amount;
        public double rate;
        public double interest;
    }
}
