/*
 * Province or city entry: code, name and a long revision number.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class ProvinceOrCityBean implements Serializable {
    public String code;
    public String name;
    public long revision;
}
