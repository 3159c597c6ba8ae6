/*
 * Add/edit bank-card screen. The caller's AddBankCardImpl is kept in a global map under a key that
 * travels in the Intent. initData looks up the impl, fills the form from any existing card, and
 * asks the presenter for banks and provinces. The presenter calls back through setBanks,
 * setProvince and setCitys. Picking a province reloads the cities. Confirm sends the field values
 * and spinner selections to the presenter. The map entry is removed when the activity really
 * finishes.
 */
package com.lanbelio.guihua.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activityipresenter.AddBankCardIPresenter;
import com.lanbelio.guihua.activityiview.AddBankIView;
import com.lanbelio.guihua.activitypresenter.AddBankCardPresenter;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.impl.AddBankCardImpl;

import java.util.ArrayList;

/**
 * 添加或修改银行卡: 银行, 卡号, 姓名, 预留手机号, 开户省市
 */
@Presenter(AddBankCardPresenter.class)
public class AddBankCardActivity extends GHABActivity<AddBankCardIPresenter> implements AddBankIView {
    /**
     * Intent extra key holding the map key, not the impl itself.
     */
    public static final String ADDBANKCARDIMPLTAG = "addBankCardImplTag";

    private TextView tvTitle;
    private Spinner spBank;
    private EditText etBankNum;
    private EditText etName;
    private EditText etPhone;
    private Spinner spProvince;
    private Spinner spCity;
    /**
     * Kept so onDestroy can remove the same map entry later.
     */
    private String linkMapkey;

    /**
     * impl 存入全局表, 界面只带它的 key; 从当前 Activity 打开
     */
    public static void startAddBankCardActivity(AddBankCardImpl addBankCardImpl) {
        Bundle bundle = new Bundle();
        bundle.putString(ADDBANKCARDIMPLTAG, GHSDKGlobalVariable.getInstance().setBaseImplToLinkMap(addBankCardImpl));
        GHHelper.intentTo(AddBankCardActivity.class, bundle);
    }

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_add_bank_card;
    }

    @Override
    public void setActionbarTitle(Object title, int type) {
        super.setActionbarTitle(title, type);
        // The cast means title must be a String. tvTitle is looked up in initData before the first
        // call here.
        tvTitle.setText((String) title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        spBank = (Spinner) findViewById(R.id.sp_bank);
        etBankNum = (EditText) findViewById(R.id.et_bank_num);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        spProvince = (Spinner) findViewById(R.id.sp_province);
        spCity = (Spinner) findViewById(R.id.sp_city);
        setActionbarTitle(getString(R.string.gh_add_bank), 0);
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A spinner with nothing selected passes null, not an empty string.
                getPresenter().saveAndBuy(getBankName(), etBankNum.getText().toString(), etName.getText().toString(),
                        etPhone.getText().toString(), selected(spProvince), selected(spCity));
            }
        });
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed, so the city list follows the order of the province
                // list the presenter supplied. Spinner also calls this once after an adapter is
                // set, which loads the cities for the first province.
                getPresenter().initCitys(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        linkMapkey = getIntent().getStringExtra(ADDBANKCARDIMPLTAG);
        // The key may resolve to null, for example if the entry was already removed. initProduct
        // receives that null as-is.
        AddBankCardImpl impl = (AddBankCardImpl) GHSDKGlobalVariable.getInstance().getBaseImplForKey(linkMapkey);
        getPresenter().initProduct(impl);
        // Only the card number and phone are prefilled; bank, name and region still start from the
        // spinners and empty fields.
        if (impl != null && impl.getBankCard() != null) {
            etBankNum.setText(impl.getBankCard().bankCardNum);
            etPhone.setText(impl.getBankCard().mobile_phone);
        }
        getPresenter().initData();
        getPresenter().initProvinces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a configuration change the new instance still needs the impl under the same key, so
        // the entry is kept.
        if (!isChangingConfigurations()) {
            GHSDKGlobalVariable.getInstance().removeBaseImplForKey(linkMapkey);
        }
    }

    private static String selected(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        // Uses toString of the selected adapter item, or null when the adapter is empty or unset.
        return item == null ? null : item.toString();
    }

    private void fill(Spinner spinner, ArrayList<String> items) {
        // Each call replaces the whole adapter, so the spinner goes back to its first item.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
    }

    @Override
    public String getBankName() {
        return selected(spBank);
    }

    @Override
    public void setBanks(ArrayList<String> banks) {
        fill(spBank, banks);
    }

    @Override
    public void setProvince(ArrayList<String> provincesname) {
        fill(spProvince, provincesname);
    }

    @Override
    public void setCitys(ArrayList<String> cityname) {
        fill(spCity, cityname);
    }
}
