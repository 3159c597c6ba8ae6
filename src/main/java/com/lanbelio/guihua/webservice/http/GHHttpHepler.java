package com.lanbelio.guihua.webservice.http;

import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.http.GHRequestInterceptor;
import com.lanbelio.guihua.base.modules.http.GHRestAdapter;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.webservice.constants.GHHttpGlobalVariable;
import com.lanbelio.guihua.webservice.impl.GHHttpConfigureImpl;

import org.apache.commons.lang.StringUtils;

/**
 * 理财服务的请求入口: 按宿主的 GHHttpConfigureImpl 建立接口, 请求带令牌与渠道; 401 时通知宿主令牌失效
 */
public class GHHttpHepler {
    private static final GHHttpHepler INSTANCE = new GHHttpHepler();
    private GHHttpIService serviceForLogin;

    public static GHHttpHepler getInstance() {
        return INSTANCE;
    }

    public synchronized GHHttpIService getHttpIServiceForLogin() {
        if (serviceForLogin == null) {
            final GHHttpConfigureImpl configure = GHHttpGlobalVariable.getInstance().getHttpConfigure();
            serviceForLogin = GHHelper.getGHRestBuilder()
                    .setEndpoint(configure.getHttpUrl())
                    .setRequestInterceptor(new GHRequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            GHHttpConfigureImpl current = GHHttpGlobalVariable.getInstance().getHttpConfigure();
                            if (StringUtils.isNotEmpty(current.getAccessToken())) {
                                request.addHeader("Authorization", current.getTokenType() + " " + current.getAccessToken());
                            }
                            if (StringUtils.isNotEmpty(current.getChannelTag())) {
                                request.addHeader("X-Channel-Tag", current.getChannelTag());
                            }
                            if (StringUtils.isNotEmpty(current.getChannelName())) {
                                request.addHeader("X-Channel-Name", current.getChannelName());
                            }
                        }
                    })
                    .setErrorHandler(new GHRestAdapter.GHErrorHandler() {
                        @Override
                        public void handleError(GHError error) {
                            if (error.getResponse() != null && error.getResponse().code() == 401) {
                                GHHttpGlobalVariable.getInstance().getHttpConfigure().tokenFailure();
                            }
                        }
                    })
                    .build()
                    .create(GHHttpIService.class);
        }
        return serviceForLogin;
    }

    /**
     * 丢弃已建立的接口, 下次请求按当前配置重新建立
     */
    public synchronized void clearCache() {
        serviceForLogin = null;
    }
}
