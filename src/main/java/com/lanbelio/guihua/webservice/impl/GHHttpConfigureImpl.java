package com.lanbelio.guihua.webservice.impl;

import com.lanbelio.guihua.webservice.apibean.LoginApiBean;

/**
 * 宿主应用提供给 SDK 的请求配置: 令牌, 渠道, 服务器地址
 */
public abstract class GHHttpConfigureImpl {
    /** 服务器地址, 可用系统属性 guihua.api.url 指定 */
    private static final String HTTP_URL = System.getProperty("guihua.api.url", "https://api.wealth.example/");

    public abstract String getAccessToken();

    public abstract String getRefreshToken();

    public abstract String getChannelTag();

    public abstract String getChannelName();

    /**
     * 令牌刷新后回调, 宿主保存新的令牌
     */
    public void refreshLoginApiBean(LoginApiBean loginApiBean) {
    }

    /**
     * 令牌失效 (401) 时回调, 宿主重新取令牌
     */
    public void tokenFailure() {
    }

    public String getHttpUrl() {
        return HTTP_URL;
    }

    public String getTokenType() {
        return "Bearer";
    }
}
