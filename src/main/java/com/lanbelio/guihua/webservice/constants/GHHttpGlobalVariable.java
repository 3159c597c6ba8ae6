package com.lanbelio.guihua.webservice.constants;

import com.lanbelio.guihua.webservice.impl.GHHttpConfigureImpl;

/**
 * 保存宿主设置的请求配置
 */
public class GHHttpGlobalVariable {
    private static final GHHttpGlobalVariable INSTANCE = new GHHttpGlobalVariable();
    private volatile GHHttpConfigureImpl httpConfigure;

    public static GHHttpGlobalVariable getInstance() {
        return INSTANCE;
    }

    public GHHttpConfigureImpl getHttpConfigure() {
        return httpConfigure;
    }

    public void setHttpConfigure(GHHttpConfigureImpl httpConfigure) {
        this.httpConfigure = httpConfigure;
    }
}
