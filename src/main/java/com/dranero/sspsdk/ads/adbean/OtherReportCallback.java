/*
 * Logs the outcome of a third-party report post, tagging each line with the status and the source
 * label supplied by NativeAdReporter.
 */
package com.dranero.sspsdk.ads.adbean;

import com.dranero.adcommon.bean.AdReportResult;
import com.dranero.adcommon.bean.BasicRequestBean;
import com.dranero.adcommon.callback.RequestResultListener;
import com.dranero.adcommon.log.LogUtils;

class OtherReportCallback implements RequestResultListener {
    private final NativeAdReporter reporter;
    private final int status;
    private final String from;

    OtherReportCallback(NativeAdReporter reporter, int status, String from) {
        this.reporter = reporter;
        this.status = status;
        this.from = from;
    }

    public void onReportSuccess(AdReportResult result) {
        LogUtils.i("dealOtherReport", "上报成功，状态码：status=" + status + " from=" + from);
    }

    @Override
    public void onRequestFailed(Exception e, BasicRequestBean basicRequestBean) {
        // The bean is cast to AdReportResult, matching the result class passed in
        // reportThirdParty; any other bean type would throw ClassCastException here.
        onReportFailed(e, (AdReportResult) basicRequestBean);
    }

    @Override
    public void onRequestSuccess(BasicRequestBean basicRequestBean) {
        onReportSuccess((AdReportResult) basicRequestBean);
    }


    /**
     * Failures are only logged; nothing is retried, and the reporter's flags stay set.
     */
    public void onReportFailed(Exception e, AdReportResult result) {
        LogUtils.i("dealOtherReport", "上报失败，状态码：status=" + status + " 异常信息为：" + e.toString() + " from=" + from);
    }
}
