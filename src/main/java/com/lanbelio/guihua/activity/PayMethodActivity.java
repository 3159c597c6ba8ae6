/*
 * Shows a bank selection screen by hosting a PayMethodListFragment in R.id.fl_banks.
 * startPayMethodActivity stores the PayMethodImpl in the global link map and passes only the
 * returned key in the launch bundle. initData reads that key and hands it to the fragment through
 * its arguments. onDestroy drops the map entry unless the activity is only being recreated for a
 * configuration change.
 */
package com.lanbelio.guihua.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragment.PayMethodListFragment;
import com.lanbelio.guihua.impl.PayMethodImpl;

public class PayMethodActivity extends GHABActivity {
    public  static  final  int RESULT_OK = 1;
    public static final String BANKTAG = "banktag";
    public static final String BANKCARDSTAG = "bankCards";
    public static final String PAYMETHODIMPLTAG = "payMethodimplState";
    private String linkMapkey;

    @Override public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override public void setActionbarTitle(Object title, int type) {
        super.setActionbarTitle(title, type);
        // tv_title is assigned by PayMethodActivity_ViewBinding; the cast means a non-String title
        // throws ClassCastException.
        tv_title.setText((String) title);
    }

    @Override public int layoutId() {
        return R.layout.gh_activity_pay_method;
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setActionbarTitle(getResources().getString(R.string.gh_select_bank), 0);

        linkMapkey = getIntent().getStringExtra(PAYMETHODIMPLTAG);
        PayMethodListFragment payMethodListFragment = new PayMethodListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAYMETHODIMPLTAG, linkMapkey);
        payMethodListFragment.setArguments(bundle);
        // After recreation the fragment manager restores the previous fragment, so committing
        // again would stack a second copy.
        if (savedInstanceState == null) {
            commitFragment(R.id.fl_banks, payMethodListFragment);
        }
    }


    TextView tv_title;


    @Override protected void onDestroy() {
        super.onDestroy();
        // On rotation the entry must survive, because the recreated activity reads the same key
        // from its intent.
        if (!isChangingConfigurations()) {
            GHSDKGlobalVariable.getInstance().removeBaseImplForKey(linkMapkey);
        }
    }

    public static void startPayMethodActivity(PayMethodImpl payMethodImpl) {
        // With a null impl nothing is registered or started; only a toast appears.
        if (payMethodImpl != null) {
            String key = GHSDKGlobalVariable.getInstance()
                .setBaseImplToLinkMap(payMethodImpl);
            Bundle bundle = new Bundle();
            bundle.putString(PAYMETHODIMPLTAG, key);
            GHHelper.intentTo(PayMethodActivity.class, bundle);
        } else {
            GHToast.show("数据有误");
        }
    }


    /**
     * Click target for tv_left, wired in PayMethodActivity_ViewBinding; it is an overload,
     * distinct from Activity.finish().
     */
    public void finish(View view) {
        activityFinish();
    }
}
