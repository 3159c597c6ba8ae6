// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim;

import com.alibaba.mobileim.login.YWPwdType;

import java.util.Map;

public class YWLoginParam {
    public static YWLoginParam createLoginParam(String userId, String password) {
        return new YWLoginParam();
    }

    public void setAttrs(Map<String, String> attrs) {
    }

    public void setPwdType(YWPwdType pwdType) {
    }
}
