/*
 * View contract for the bank card screen; AddBankCardPresenter fills its bank, province and city
 * pickers with lists of display names.
 */
package com.lanbelio.guihua.activityiview;

import com.lanbelio.guihua.base.mvp.GHIViewABActivity;

import java.util.ArrayList;

public interface AddBankIView extends GHIViewABActivity {
    String getBankName();

    void setBanks(ArrayList<String> banks);

    void setProvince(ArrayList<String> provincesname);

    void setCitys(ArrayList<String> cityname);

}
