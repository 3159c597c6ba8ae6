/*
 * Holds the environment name strings; WebViewActivity compares PayUtils.serverUrl with testMode to
 * choose the coupon page host.
 */
package com.chinaums.pppay;

public final class AppEnvironment {
	/*
	 * 环境名称常量
	 */
	public static final class EnvironmentNames {
		public static String prodMode="PROD" ;
		public static String testMode="TEST" ;
		public static String uatMode="UAT" ;
	}
}
