/*
 * Runs a coupon picker screen that returns its choice to the caller through an activity result.
 * startChooseCouponActivity puts a callback object in the global link map. It then launches this
 * activity with two things: the key the map returned and the coupon list. initData hands that key
 * and the list to a ChooseCouponListFragment. Tapping tv_right returns result code 3 with no
 * coupon. onDestroy removes the callback from the link map, except during a configuration change.
 */
package com.lanbelio.guihua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragment.ChooseCouponListFragment;
import com.lanbelio.guihua.impl.ChooseCouponItemImpl;

import java.util.ArrayList;

public class ChooseCouponActivity extends GHABActivity {
    /**
     * Key for the coupon list, used both in the launching intent and in the fragment's arguments.
     */
    public static final String COUPONSTAG = "coupons";
    /**
     * Key for the link-map key returned when the callback is registered.
     */
    public static final String CHOOSECOUPONTAG = "ChooseCouponTag";
    /**
     * Result key; noUsed puts null under it to report that no coupon is chosen.
     */
    public static final String COUPONTAG = "coupontag";
    /**
     * Result code 3, which hides the platform's Activity.RESULT_OK, so the caller's
     * onActivityResult must compare against this constant.
     */
    public static final int RESULT_OK = 3;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Read from the intent in initData; onDestroy needs it to remove the registered callback.
     */
    private String linkMapkey;

    /**
     * The callback object is registered in the global map rather than placed in the intent, so
     * only its key and the coupon list travel in the Bundle; the result reaches activity under
     * requestcode.
     */
    public static void startChooseCouponActivity(FragmentActivity activity, ChooseCouponItemImpl impl , ArrayList<MyCouponBeanApp> myCouponBeans, int requestcode){

        String keymap = GHSDKGlobalVariable.getInstance().setBaseImplToLinkMap(impl);
        Bundle bundle = new Bundle();
        bundle.putSerializable(COUPONSTAG,myCouponBeans);
        bundle.putSerializable(CHOOSECOUPONTAG,keymap);
        Intent intent = new Intent();
        intent.setClass(activity,ChooseCouponActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent,requestcode);
    }

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public void setActionbarTitle(Object title, int lineVisible) {
        super.setActionbarTitle(title, lineVisible);
        // title must be a String, otherwise this cast throws ClassCastException.
        tv_title.setText((String) title);
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_pay_method;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setActionbarTitle(getString(R.string.gh_my_coupon), 0);
        tvRight.setText(getString(R.string.gh_no_use));
        // The key was stored with putSerializable, but since it is a String, getStringExtra still
        // returns it.
        linkMapkey = getIntent().getStringExtra(CHOOSECOUPONTAG);


        ArrayList<MyCouponBeanApp> coupons = (ArrayList<MyCouponBeanApp>) getIntent().getSerializableExtra(COUPONSTAG);

        ChooseCouponListFragment couponListFragment = new ChooseCouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(COUPONSTAG,coupons);
        // The fragment receives the same link-map key under the name "CouponsKeyTag".
        bundle.putString("CouponsKeyTag",linkMapkey);
        couponListFragment.setArguments(bundle);
        // On recreation the fragment manager restores the fragment already added, so committing
        // only on a fresh start keeps a single list fragment in fl_banks.
        if (savedInstanceState == null) {
            commitFragment(R.id.fl_banks,couponListFragment);
        }
    }
    @OnClick(R.id.tv_left)
    public void finish(View v){
        activityFinish();
    }
    @OnClick(R.id.tv_right)
    public void noUsed(View v){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(COUPONTAG,null);
        intent.putExtras(bundle);
        // Finishing with result code 3 and a null coupon lets the caller tell "no coupon" apart
        // from a plain back press, which yields RESULT_CANCELED.
        setResult(RESULT_OK,intent);
        activityFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A rotation destroys and recreates the activity with the same intent, so the callback
        // must stay registered then; it is removed only when the screen is really going away.
        if (!isChangingConfigurations()) {
            GHSDKGlobalVariable.getInstance().removeBaseImplForKey(linkMapkey);
        }
    }
}
