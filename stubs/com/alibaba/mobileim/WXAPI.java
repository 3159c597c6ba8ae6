// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim;

public class WXAPI {
    private static final WXAPI INSTANCE = new WXAPI();

    public static WXAPI getInstance() {
        return INSTANCE;
    }

    /** Nobody is logged in. */
    public String getLoginUserId() {
        return "";
    }
}
