package com.dranero.adcommon.callback;

import com.dranero.adcommon.bean.BasicRequestBean;

/** Result of an HttpRequestUtils request, parsed into the requested bean type. */
public interface RequestResultListener<T extends BasicRequestBean> {
    void onRequestSuccess(T result);

    /** The bean is null when nothing could be parsed. */
    void onRequestFailed(Exception e, T result);
}
