/*
 * Response whose data lists ProvinceOrCityBean entries.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;

public class ProvincesOrCitysApiBean extends BaseApiBean {
    public ArrayList<ProvinceOrCityBean> data;

}
