/*
 * String codes compared against values from the server: order and cancel states, card-info states,
 * platform, currency, product kinds, redemption windows, sale states and trade types. Comparisons
 * made with String.equals are case-sensitive, so constants that differ only in case are different
 * codes.
 */
package com.lanbelio.guihua.constants;

public class ProductType {
  public static final String FAILED = "FAILED";

  /**
   * The value is upper-case "REDEEM", while REDEEM further down is lower-case "redeem", so the two
   * never match each other.
   */
  public static final String SMFREDEEM = "REDEEM";

  public static final String SOLSOUT = "soldout";

  public static final String TRADE = "TRADE";

  public static final String SYSTEM = "SYSTEM";

  //超慧赎回
  public static final String WALLET = "wallet";
  /**
   * 订单状态 *
   */
  public static final String UNPROCESSED = "UNPROCESSED";
  public static final String EXAMINING = "EXAMINING";
  public static final String PARTIAL = "PARTIAL";
  public static final String SUCCESSFUL = "SUCCESSFUL";
  public static final String PAYING = "PAYING";
  public static final String PAY_FAILED = "PAY_FAILED";

  /**
   * 卡信息状态 *
   */
  public static final String R = "R";
  public static final String R1 = "R1";
  public static final String R2 = "R2";
  public static final String R3 = "R3";
  public static final String R4 = "R4";
  public static final String R5 = "R5";
  /**
   * The names do not spell the values; match on "D" and "S" themselves.
   */
  public static final String HIKED = "D";
  public static final String HIKES = "S";

  /**
   * 平台 *
   */
  public static final String P = "P";

  /**
   * 币种 *
   */
  public static final String CNY = "CNY";
  /**
   * 取消 *
   */
  public static final String CANCELLING = "CANCELLING";
  public static final String CANCELLED = "CANCELLED";

  /**
   * 产品类型小写英文 *
   */
  public static final String MS = "ms";
  /**
   * Product codes in this group are all lower case and must be compared as such.
   */
  public static final String SXB = "sxb";
  public static final String XM = "xm";
  public static final String YRD = "yrd";
  public static final String ZS = "zs";
  public static final String ZW = "zw";
  public static final String SMFUND = "smfund";

  /**
   * 赎回时间
   */
  public static final String DURING_WEEK = "DURING_WEEK";
  public static final String DURING_MONTH = "DURING_MONTH";
  public static final String DURING_3_MONTH = "DURING_3_MONTH";
  public static final String DURING_YEAR = "DURING_YEAR";

  /**
   * 是否再投资
   */
  public static final String REINVEST = "REINVEST";

  /**
   * 规划方式
   **/
  public static final String REALTIME = "REALTIME";

  /**
   * 活动
   **/
  public static final String ACTIVITY = "ACTIVITY";

  /**
   * 上架与下架
   **/
  public static final String ONSALE = "onsale";
  public static final String PRESALE = "presale";
  public static final String OFFSALE = "offsale";

  /**
   * 本金
   */
  public static final String CASH = "CASH";

  /**
   * 产品类型 ★★★ *
   */
  public static final String REDEEM = "redeem";
  public static final String COUPON = "coupon";
  public static final String FLOW = "flow";
  public static final String INSURANCE = "insurance";
  /**
   * ALL is upper case, unlike most codes in this group, which are lower case.
   */
  public static final String ALL = "ALL";
  public static final String SAVE = "save";
  public static final String SAVINGS = "savings";
  public static final String PURCHASE = "PURCHASE";
  public static final String SUBSCRIBE = "SUBSCRIBE";

  /**
   * Lower-case period unit names, whose values equal their names.
   */
  public static final String day = "day";
  public static final String month = "month";
}
