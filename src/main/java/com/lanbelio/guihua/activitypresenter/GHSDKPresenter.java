/*
 * Adds user-visible feedback to GHAccountPresenter's error callbacks, and each override calls
 * super first. HTTP errors become toasts built from the server's failure messages, while network
 * and unexpected errors show fixed toasts. Coding errors are rethrown when
 * GHHttpContantsConfig.isDebug is set.
 */
package com.lanbelio.guihua.activitypresenter;

import com.lanbelio.guihua.account.activitypresenter.GHAccountPresenter;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.GHIView;
import com.lanbelio.guihua.webservice.apibean.CallBackFailureApiBean;
import com.lanbelio.guihua.webservice.constants.GHHttpContantsConfig;

import java.util.ArrayList;
import java.util.Map;

public abstract class GHSDKPresenter<T extends GHIView> extends GHAccountPresenter<T> {

    public GHSDKPresenter() {
        super();
    }

    @Override
    public void errorHttp(GHError error) {
        super.errorHttp(error);
        // Nothing beyond super runs unless isCallBack() is true; that branch ends by calling
        // showContent on the view.
        if (isCallBack()) {
            CallBackFailureApiBean failureApiBean = null;
            // A 401 response skips body parsing, so no message toast appears for it.
            if (error.getResponse().code() == 401) {

            } else {
                try {
                    // A body that cannot be parsed is swallowed and leaves failureApiBean null, so
                    // no toast follows.
                    failureApiBean = error.getBodyAs(CallBackFailureApiBean.class);
                } catch (RuntimeException e) {

                }
                if (failureApiBean != null && !failureApiBean.success) {
                    String msg;
                    // Shows one toast per message key: its values are joined with newlines and the
                    // trailing newline is dropped, so ["a","b"] becomes "a\nb". Keys with null or
                    // empty lists are skipped.
                    for (Map.Entry<String, ArrayList<String>> entry : failureApiBean.messages.entrySet()) {
                        if (entry.getValue() != null && entry.getValue().size() > 0) {
                            msg = "";
                            for (String value : entry.getValue()) {
                                msg += (value + "\n");
                            }
                            if (msg.length() > 0)
                                GHToast.show(msg.substring(0, msg.length() - 1));
                        }
                    }
                }

                if (error.getResponse().code() == 410) {
                    if (isCallBack()) {
                    }
                }
            }

            getView().showContent();
        }
    }

    //网络错误
    @Override
    public void errorNetWork() {
        super.errorNetWork();
        GHToast.show("加载失败，请检查网络后重试");
    }

    //未知错误
    @Override
    public void errorUnexpected() {
        super.errorUnexpected();
        GHToast.show("网路连接错误请重试");
    }

    @Override
    public void methodCodingError(String methodsName, Throwable e) {
        super.methodCodingError(methodsName, e);
        // With isDebug set, the error is rethrown wrapped in a RuntimeException; otherwise only
        // super handles it.
        if (GHHttpContantsConfig.isDebug){
            throw new RuntimeException(e);
        }
    }
}
