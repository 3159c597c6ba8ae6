/*
 * Generic success response whose data is a flat map of string keys to string values.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.Map;

public class SuccessBean extends BaseApiBean {
    public Map<String, String> data;
}
