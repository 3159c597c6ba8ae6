/*
 * Two flags that record whether the impression (pv) and the click have been reported. Both start
 * false.
 */
package com.dranero.adcommon.bean;

public class AdReportInfo {
    private boolean isReportPv =false;
    private boolean isReportClick=false;

    public boolean isReportPv() {
        return isReportPv;
    }

    public void setReportPv(boolean reportPv) {
        isReportPv = reportPv;
    }

    public boolean isReportClick() {
        return isReportClick;
    }

    public void setReportClick(boolean reportClick) {
        isReportClick = reportClick;
    }
}
