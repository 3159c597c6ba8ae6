package com.dranero.adcommon.bean;

/** The answer to an ad report: the status and token of every result. */
public class AdReportResult extends BasicResultBean {
}
