/*
 * Failure response: an errno code plus messages, which maps each key to its list of message
 * strings.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;
import java.util.Map;

public class CallBackFailure extends BaseApiBean {
    public int errno;
    //返回message
    public Map<String, ArrayList<String>> messages;
}
