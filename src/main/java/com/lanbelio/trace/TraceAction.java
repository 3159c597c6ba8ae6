package com.lanbelio.trace;

/**
 * Kinds of user action that can be traced.
 */
public enum TraceAction {
    CLICK, // 按钮或者链接标签的点击
    ACTIVATE, // app或者页面激活
    REGIST, //用户注册
    LOGIN, // 用户登录
    PURCHASE, // 用户购买
    REDEEM, //赎回
    LOGOUT, // 用户登出
}
