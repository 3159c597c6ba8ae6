/*
 * Presenter contract for the add-or-edit bank card screen. initProduct supplies the card context,
 * the Background-annotated methods load banks, provinces and cities or submit the form, and
 * getProvince and getCity resolve display names.
 */
package com.lanbelio.guihua.activityipresenter;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.lanbelio.guihua.impl.AddBankCardImpl;
import com.lanbelio.guihua.webservice.apibean.ProvinceOrCityBean;

public interface AddBankCardIPresenter extends GHIPresenter {
    void initProduct(AddBankCardImpl iAddBankCard);

    @Background
    void saveAndBuy(String bankname, String bankNum, String name, String phoneNum, String provincename, String cityname);

    @Background
    void initData();

    @Background
    void initProvinces();

    @Background
    void initCitys(int pos);

    ProvinceOrCityBean getProvince(String name);

    ProvinceOrCityBean getCity(String name);
}
