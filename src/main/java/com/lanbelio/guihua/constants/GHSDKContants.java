/*
 * Holds string keys for GHSDKGlobalVariable's prompt map, a regex for text starting with a digit,
 * and the loan-notice path.
 */
package com.lanbelio.guihua.constants;

public class GHSDKContants {
	public static final String STRMOVESXBEXIT = "movesxbexit";
	public static final String STRBUYSXBEXIT = "buysxbexit";
	public static final String STRZQEXIT = "zqexit";
	public static final String BANKSAFETYTIPST = "BankSafetyTipst";

	public static String NUMBER = "^[0-9].*";

	public static String NOTICELOAN = "/hybrid/savings/hoarder/loans-digest/";
}
