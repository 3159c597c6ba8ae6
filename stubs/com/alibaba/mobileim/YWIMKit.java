// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;

public class YWIMKit {
    public IYWContactService getContactService() {
        return new IYWContactService() {
            @Override
            public void setCrossContactProfileCallback(IYWCrossContactProfileCallback callback) {
            }
        };
    }

    /** A login answers onError: there is no IM service. */
    public IYWLoginService getLoginService() {
        return new IYWLoginService() {
            @Override
            public void login(YWLoginParam param, IWxCallback callback) {
                if (callback != null) {
                    callback.onError(-1, "IM service unavailable");
                }
            }
        };
    }
}
