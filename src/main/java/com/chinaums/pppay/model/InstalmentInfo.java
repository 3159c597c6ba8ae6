/*
 * Serializable holder of one instalment plan's fields, as plain strings.
 */
package com.chinaums.pppay.model;

/**
 * One instalment plan.
 */
public class InstalmentInfo implements java.io.Serializable {
    public String installPeriod;
    public String instalmentFee;
    public String realInstalmentFee;
    public String instalmentAmt;
    public String installCode;
    /**
     * The only accessor; the other fields are read directly.
     */
    public String getInstallCode() {
        return installCode;
    }
}
