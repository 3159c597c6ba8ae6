/*
 * Drives the add-or-edit bank card form. It fetches banks, provinces and cities, and keeps
 * name-to-bean maps next to the display-name lists it sends to AddBankIView. saveAndBuy later
 * resolves the user's chosen names through those maps and submits the card. initProduct should run
 * first: it decides between edit mode (an existing card on the AddBankCardImpl) and add mode, and
 * in edit mode it seeds each map and list from the card. The load methods replace these structures
 * whenever a request succeeds.
 */
package com.lanbelio.guihua.activitypresenter;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.account.utils.GHOpenAccountUtils;
import com.lanbelio.guihua.activityipresenter.AddBankCardIPresenter;
import com.lanbelio.guihua.activityiview.AddBankIView;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.impl.AddBankCardImpl;
import com.lanbelio.guihua.webservice.apibean.BankBean;
import com.lanbelio.guihua.webservice.apibean.BankForCreateApiBean;
import com.lanbelio.guihua.webservice.apibean.BanksApiBean;
import com.lanbelio.guihua.webservice.apibean.ProvinceOrCityBean;
import com.lanbelio.guihua.webservice.apibean.ProvincesOrCitysApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AddBankCardPresenter extends GHSDKPresenter<AddBankIView> implements AddBankCardIPresenter {

    private BanksApiBean banksApiBean;
    /**
     * Display lists in the order sent to the view, so picker positions index into them; a prompt
     * entry, when present, is at index 0 and has no map entry.
     */
    private ArrayList<String> provinceNameList;
    private ArrayList<String> cityNameList;
    /**
     * Maps bank name to bean so saveAndBuy can turn the chosen name into bank_id; if a name
     * repeats, only the later bean is kept.
     */
    private LinkedHashMap<String, BankBean> bankBeanMap;
    /**
     * A non-null bank card on this context means edit mode; otherwise the screen is in add mode.
     */
    private AddBankCardImpl addBankCardImpl;

    /**
     * City beans found here supply their code as division_id when saving.
     */
    private LinkedHashMap<String, ProvinceOrCityBean> provinceMap;
    private LinkedHashMap<String, ProvinceOrCityBean> cityMap;

    /**
     * In edit mode this seeds single-entry maps and lists, so a save can resolve names before any
     * list is reloaded. With a null product or no card, nothing is seeded and earlier values stay.
     */
    public void initProduct(AddBankCardImpl product) {
        this.addBankCardImpl = product;
        if (addBankCardImpl != null && addBankCardImpl.getBankCard() != null) {
            bankBeanMap = new LinkedHashMap<>();
            bankBeanMap.put(addBankCardImpl.getBankCard().bank.name, addBankCardImpl.getBankCard().bank);

            provinceMap = new LinkedHashMap<>();
            ProvinceOrCityBean provinceOrCityBean = new ProvinceOrCityBean();
            provinceOrCityBean.code = addBankCardImpl.getBankCard().provinceId;
            provinceOrCityBean.name = addBankCardImpl.getBankCard().provinceName;
            provinceMap.put(addBankCardImpl.getBankCard().provinceName, provinceOrCityBean);

            cityMap = new LinkedHashMap<>();
            ProvinceOrCityBean cityOrCityBean = new ProvinceOrCityBean();
            cityOrCityBean.code = addBankCardImpl.getBankCard().cityId;
            cityOrCityBean.name = addBankCardImpl.getBankCard().cityName;
            cityMap.put(addBankCardImpl.getBankCard().cityName, cityOrCityBean);

            provinceNameList = new ArrayList<>();
            provinceNameList.add(addBankCardImpl.getBankCard().provinceName);

            cityNameList= new ArrayList<>();
            cityNameList.add(addBankCardImpl.getBankCard().cityName);
        }
    }

    @Background
    public void saveAndBuy(String bankName, String cardNumber, String name, String phone, String province, String city) {
        // Checks run in a fixed order and stop at the first failure with one toast: bank, card
        // number, city, phone, bank known (add mode only), then phone format. A bank or city equal
        // to its prompt text counts as unselected, and the province argument is neither checked
        // nor sent.
        if (StringUtils.isEmpty(bankName) || GHHelper.getInstance().getString(R.string.gh_accountbank).equals(bankName)) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_please_select_bank));
            return;
        } else if (StringUtils.isEmpty(cardNumber)) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_please_input_bankcard_id));
            return;
        } else if (StringUtils.isEmpty(city) || GHHelper.getInstance().getString(R.string.gh_accountcity).equals(city)) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_please_select_province_city));
            return;
        } else if (StringUtils.isEmpty(phone)) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_please_input_phone));
            return;
        } else if ((addBankCardImpl != null && addBankCardImpl.getBankCard() == null) && (bankBeanMap == null || !bankBeanMap.containsKey(bankName))) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_date_error));
            return;
        } else if (!GHOpenAccountUtils.isPhone(phone)) {
            GHToast.show(GHHelper.getInstance().getResources().getString(R.string.gh_is_not_phone));
            return;
        }

        // Resolved against the current cityMap, so only a name from the latest city list, or the
        // seeded edit-mode city, passes.
        ProvinceOrCityBean provinceOrCityBean = getCity(city);
        if (provinceOrCityBean == null) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_please_select_province_city));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("bank_id", bankBeanMap.get(bankName).uid);
        map.put("bankcard_number", cardNumber);
        map.put("division_id", provinceOrCityBean.code);
        map.put("mobile_phone", phone);

        Map<String, String> header = new HashMap<>();
        if (StringUtils.isNotEmpty(addBankCardImpl.getPartner())) {
            header.put("partner", addBankCardImpl.getPartner());
        }

        BankForCreateApiBean bankForCreateApiBean = null;
        // Edit mode sends the card's bankcardId as uid to update_bankcard without the partner
        // header; add mode calls createBank with it.
        if (addBankCardImpl != null && addBankCardImpl.getBankCard() != null) {
            map.put("uid", addBankCardImpl.getBankCard().bankcardId);
            bankForCreateApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().update_bankcard(map);
        } else {
            bankForCreateApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().createBank(map, header);
        }

        // A null or unsuccessful response ends the method with no toast and leaves the screen
        // open. On success, edit mode toasts and finishes. Add mode wraps the returned data in a
        // BankCardBeanApp, passes it to AddBankCardCallBack and then finishes.
        if (bankForCreateApiBean != null && bankForCreateApiBean.success) {
            if (addBankCardImpl != null) {
                if (addBankCardImpl.getBankCard() != null) {
                    GHToast.show(GHHelper.getInstance().getString(R.string.gh_edit_success));
                    getView().activityFinish();
                } else {
                    GHToast.show(GHHelper.getInstance().getString(R.string.gh_add_success));
                    if (addBankCardImpl != null) {
                        BankCardBeanApp bankCardBeanApp = new BankCardBeanApp();
                        bankCardBeanApp.setBankCard(bankForCreateApiBean.data);
                        if (addBankCardImpl != null) {
                            addBankCardImpl.AddBankCardCallBack(bankCardBeanApp);
                        }
                        getView().activityFinish();
                    }
                }
            }
        }
    }

    @Background
    public void initData() {
        Map<String, String> header = new HashMap<>();
        if (addBankCardImpl != null && StringUtils.isNotEmpty(addBankCardImpl.getPartner())) {
            header.put("partner", addBankCardImpl.getPartner());
        }
        banksApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getBanks(header);
        // Only a successful, non-empty bank list rebuilds bankBeanMap and updates the view, so
        // otherwise the previous map, including an edit-mode seed, remains. For example, three
        // banks produce a four-item list with the prompt first.
        if (banksApiBean != null && banksApiBean.success) {
            if (banksApiBean.data != null && banksApiBean.data.size() > 0) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add(GHHelper.getInstance().getString(R.string.gh_accountbank));
                bankBeanMap = new LinkedHashMap<>();
                for (BankBean bankBean : banksApiBean.data) {
                    bankBeanMap.put(bankBean.name, bankBean);
                    strings.add(bankBean.name);
                }
                getView().setBanks(strings);
            }
        }
    }

    @Background
    public void initProvinces() {
        // On success this replaces both province structures but leaves cityMap untouched; the
        // prompt is added to the list only.
        ProvincesOrCitysApiBean provinces = GHHttpHepler.getInstance().getHttpIServiceForLogin().getProvinces("2012");
        if (provinces != null && provinces.success) {
            provinceMap = new LinkedHashMap<>();
            provinceNameList = new ArrayList<>();
            provinceNameList.add(GHHelper.getInstance().getString(R.string.gh_accountprovinces));
            for (ProvinceOrCityBean provinceOrCityBean : provinces.data) {
                provinceMap.put(provinceOrCityBean.name, provinceOrCityBean);
                provinceNameList.add(provinceOrCityBean.name);
            }
            getView().setProvince(provinceNameList);
        }
    }

    @Background
    public void initCitys(int pos) {
        L.i("= = =" + getClass().getSimpleName() + "--initCitys---int position:" + pos);
        if (provinceMap != null && provinceNameList != null) {
            // pos indexes provinceNameList, so after initProvinces pos 0 is the prompt, which has
            // no map entry and returns before any request. A pos outside the list throws
            // IndexOutOfBoundsException.
            String province = provinceNameList.get(pos);
            ProvinceOrCityBean provinceOrCityBean = provinceMap.get(province);
            if (provinceOrCityBean == null) {
                return;
            }
            ProvincesOrCitysApiBean citys = GHHttpHepler.getInstance().getHttpIServiceForLogin().getCitys("2012", provinceOrCityBean.code);
            if (citys != null && citys.success) {
                cityMap = new LinkedHashMap<>();
                cityNameList = new ArrayList<>();
                // The city prompt leads the list in add mode or when the card's isEdit is true;
                // otherwise index 0 is the first real city.
                if (addBankCardImpl == null || addBankCardImpl.getBankCard() == null || addBankCardImpl.getBankCard().isEdit) {
                    cityNameList.add(GHHelper.getInstance().getString(R.string.gh_accountcity));
                }
                for (ProvinceOrCityBean cityOrCityBean : citys.data) {
                    cityMap.put(cityOrCityBean.name, cityOrCityBean);
                    cityNameList.add(cityOrCityBean.name);
                }
                getView().setCitys(cityNameList);
            }
        }
    }

    @Override
    public ProvinceOrCityBean getProvince(String name) {
        // Returns null before the map exists, for the prompt, or for an unknown name.
        if (provinceMap != null)
            return provinceMap.get(name);
        return null;
    }

    @Override
    public ProvinceOrCityBean getCity(String name) {
        if (cityMap != null)
            return cityMap.get(name);
        return null;
    }
}
