/*
 * Routes calls made on a dynamic proxy of a REST interface. Methods declared by Object run against
 * this handler. Any other method gets its GHMethodInfo from the shared cache and an OkHttp Request
 * built from its arguments, then runs synchronously or asynchronously according to its execution
 * type.
 */
package com.lanbelio.guihua.base.modules.http;

import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.common.utils.proxy.BaseHandler;
import com.squareup.okhttp.Request;

import java.lang.reflect.Method;
import java.util.Map;

public class GHRestHandler extends BaseHandler {

    private final GHRestAdapter ghRestAdapter;
    /**
     * Keyed by interface method and passed to GHRestAdapter.getMethodInfo on every proxied call.
     */
    private final Map<Method, GHMethodInfo> methodDetailsCache;

    public GHRestHandler(GHRestAdapter ghRestAdapter, Map<Method, GHMethodInfo> methodDetailsCache) {
    	super("");
    	this.ghRestAdapter = ghRestAdapter;
        this.methodDetailsCache = methodDetailsCache;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        /**
         * 对方法的调用进行拦截，对需要代理的接口进行工程化处理
         */
        // If the method is a method from Object then defer to normal invocation.
        if (method.getDeclaringClass() == Object.class) {
        	L.tag("ZWC-Method");
        	L.i("直接执行" + method.getName());
            // Invoking on this, not on proxy, keeps equals, hashCode and toString from re-entering
            // this handler.
            return method.invoke(this, args);
        }

        // Load or create the details cache for the current method.
        final GHMethodInfo methodInfo = GHRestAdapter.getMethodInfo(methodDetailsCache, method);

        // 创建OkHttp Request
        final Request request = ghRestAdapter.createRequest(methodInfo, args);

        switch (methodInfo.executionType) {
            case SYNC:
                return ghRestAdapter.invokeSync(methodInfo, request, args);
            case ASYNC:
                // ASYNC methods take their GHCallback as the last argument, so null is returned
                // and results arrive through that callback.
                ghRestAdapter.invokeAsync(methodInfo, request, (GHCallback) args[args.length - 1], args);
                return null;
            default:
                throw new IllegalStateException("未知的反应类型" + methodInfo.executionType);
        }
    }
}
