package com.lanbelio.guihua.base.modules.http;

/**
 * 拦截器
 */
public interface GHRequestInterceptor {

	/**
	 * 使用拦截器
	 * @param request 请求提交界面
	 */
    public void intercept(RequestFacade request);

    /**
     * Operations an interceptor may apply to the request being built: headers, path variables and
     * query parameters, each optionally encoded.
     */
    public interface RequestFacade {
        /**
         * 添加头部参数
         * @param name 参数名
         * @param value 参数值
         */
        public void addHeader(String name, String value);

        /**
         * 添加路径变量参数
         * @param name 参数名
         * @param value 参数值
         */
        public void addPathParam(String name, String value);

        /**
         * 添加请求参数
         * @param name 参数名
         * @param value 参数值
         */
        public void addQueryParam(String name, String value);

        /**
         * 添加路径变量参数，并根据接口的注解织入编码
         * @param name 参数名
         * @param value 参数值
         */
        public void addEncodePathParam(String name, String value);

        /**
         * 添加请求参数，并根据接口的注解编码
         * @param name 参数名
         * @param value 参数值
         */
        public void addEncodeQueryParam(String name, String value);
    }

    /**
     * 无拦截器
     */
    public static final GHRequestInterceptor NONE = new GHRequestInterceptor() {
        // Does nothing, so requests keep exactly what the interface method produced; one shared
        // instance serves every caller.
        @Override
        public void intercept(RequestFacade request) {
        }
    };

}
