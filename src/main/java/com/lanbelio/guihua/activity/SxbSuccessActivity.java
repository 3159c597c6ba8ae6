/*
 * Shows the result of a move request described by a MoveRedeemBean. startSxbSuccessActivity passes
 * the bean with a false flag; on that path initData builds label/value rows from the bean and
 * switches the header to the success icon, color and texts. When the flag is absent it defaults to
 * true and the layout stays as inflated. Both the back view and the confirm button call
 * popAllActiviryExceptMain to return to the main screen.
 */
package com.lanbelio.guihua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.webservice.apibean.MoveSxbApiBean;

import org.apache.commons.lang.StringUtils;

public class SxbSuccessActivity extends GHABActivity {
    ImageView ivSuccessful;
    TextView tvYourArePruseSuccessful;
    LinearLayout llContnet;
    TextView tvConfirm;
    TextView tvTitle;
    /**
     * False only when started through startSxbSuccessActivity; the intent default is true.
     */
    private boolean isBuy;
    public static String SXBSUCCESSACTIVITYTAG = "SxbSuccessActivityTag";
    public static String SXBSUCCESSACTIVITYMOVEBEAN = "SxbSuccessActivityMoveBean";
    private MoveSxbApiBean.MoveRedeemBean moveRedeemBean;


    private boolean isShowMain = false;

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_sxd_pay_successful;
    }

    @Override
    public void setActionbarTitle(Object content, int left) {
        super.setActionbarTitle(content, left);
        tvTitle.setText((String) content);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        isBuy = getIntent().getBooleanExtra(SXBSUCCESSACTIVITYTAG,true);
        if (!isBuy){
            // Precondition: a false flag must come with a bean, since the bean is dereferenced
            // without a null check.
            moveRedeemBean = (MoveSxbApiBean.MoveRedeemBean) getIntent().getSerializableExtra(SXBSUCCESSACTIVITYMOVEBEAN);
            // initMove later overwrites this text with the fixed move-submitted string.
            if (StringUtils.isNotEmpty(moveRedeemBean.status_text)){
                tvYourArePruseSuccessful.setText(moveRedeemBean.status_text);
            }
            initMove();
        }
    }

    public static void startSxbSuccessActivity(Context context, MoveSxbApiBean.MoveRedeemBean moveRedeemBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SXBSUCCESSACTIVITYMOVEBEAN,moveRedeemBean);
        bundle.putBoolean(SXBSUCCESSACTIVITYTAG,false);
        Intent intent = new Intent();
        intent.setClass(context, SxbSuccessActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initMove(){
        // Rows are created in one order and added in another; the display order is view_1, view_5,
        // view_6, view_2, view_3, view_4. Amount fields get the currency-unit string appended to
        // them.
        View view_1 = viewUtils(R.layout.gh_item_order_info,getString(R.string.gh_withdraw_money),moveRedeemBean.redeem_amount+getString(R.string.gh_yuan));
        View view_2 = viewUtils(R.layout.gh_item_order_info,getString(R.string.gh_purse_surplus_money),moveRedeemBean.remaining_amount+getString(R.string.gh_yuan));
        View view_3 = viewUtils(R.layout.gh_item_order_info,getString(R.string.gh_expected_expiration_date),getString(R.string.gh_expected_income_time_content));
        View view_4 = viewUtils(R.layout.gh_item_order_info,getString(R.string.gh_purse_bank_info),moveRedeemBean.bankcard_desc);
        View view_5 = viewUtils(R.layout.gh_item_order_info,getString(R.string.gh_withdraw_cost),moveRedeemBean.service_fee+getString(R.string.gh_yuan));
        View view_6 = viewUtils(R.layout.gh_item_order_info,getString(R.string.gh_the_actual_amount_credited),moveRedeemBean.amount+getString(R.string.gh_yuan));
        llContnet.addView(view_1);
        llContnet.addView(view_5);
        llContnet.addView(view_6);
        llContnet.addView(view_2);
        llContnet.addView(view_3);
        llContnet.addView(view_4);
        // The row container is made visible only on this path.
        llContnet.setVisibility(View.VISIBLE);
        ivSuccessful.setImageResource(R.drawable.gh_succeed_icon);
        // Color and strings come from GHHelper's resources rather than from this activity's.
        tvYourArePruseSuccessful.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK6BAC25));
        tvYourArePruseSuccessful.setText(GHHelper.getInstance().getString(R.string.gh_move_submit));
        tvTitle.setText(GHHelper.getInstance().getString(R.string.gh_move_success));
    }

    /**
     * The row layout must contain TextViews with ids tv_left and tv_right. The row is inflated
     * with no parent, so the caller must attach it.
     */
    private View viewUtils(int layout, String left, String right) {
        View view = View.inflate(this, layout, null);
        TextView mTvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mTvLeft.setText(left);
        mTvRight.setText(right);
        return view;
    }

    public void finish(View view) {
        goMain();
    }

    public void confirm(View view) {
        goMain();
    }

    /**
     * Passes null to popAllActiviryExceptMain; this activity does not call finish on itself here.
     */
    private synchronized void goMain(){
        GHHelper.getScreenHelper().popAllActiviryExceptMain(null);
    }
}
