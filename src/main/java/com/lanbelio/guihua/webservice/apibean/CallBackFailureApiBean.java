/*
 * Same shape as CallBackFailure: errno plus a map from key to a list of message strings.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;
import java.util.Map;

public class CallBackFailureApiBean extends BaseApiBean {
    public int errno;
    public Map<String, ArrayList<String>> messages;
}
