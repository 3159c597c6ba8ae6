/*
 * Names app-wide events such as login results, the return from payment, refresh requests and a
 * successful bill import.
 */
package com.aldator.timiclient.model;

/**
 * 事件类型
 */
public enum EventType {
    quick_login_finish,
    login_success,
    login_cancel,
    pay_success_back,
    refresh_ad_block,
    refresh_vip_state,
    refresh_import_state,
    login_out,
    loading_dispear,
    login_fail,
    login_dispear,
    IMPORT_BILL_SUCCESS,
}
