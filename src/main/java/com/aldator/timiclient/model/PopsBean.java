/*
 * Describes one popup: its type code, its text and link, an icon and a coin count. It also holds
 * the format strings used to build keys and values. getTypeStr turns the type code into a display
 * label, and the four new-user day types share one label.
 */
package com.aldator.timiclient.model;

/**
 * 弹窗的Model
 */
public class PopsBean {
    /**
     * The codes 1 to 9 are all distinct. TYPE_DAY_7 is 4, not 7, so compare type with these
     * constants rather than with a day count.
     */
    public static final int TYPE_DAY_1 = 1; //第一天
    public static final int TYPE_DAY_2 = 2; //第二天
    public static final int TYPE_DAY_3 = 3; //第三天
    public static final int TYPE_DAY_7 = 4; //七天

    public static final int TYPE_ADVERT = 5; //广告
    public static final int TYPE_BUDGET = 6; //预算
    public static final int TYPE_TOTAL_DAY = 7; //累计记账

    public static final int TYPE_SURPASS = 8;    //上月对比
    public static final int TYPE_REPORT = 9;     //账单


    /**
     * These are String.format patterns; each %s accepts any argument.
     */
    public static final String POP_BUDGET_VALUE = "%s_%s_%s";
    public static final String POP_BUDGET_KEY = "pop_budget_%s_%s";

    public static final String POP_AD_KEY = "pop_ad_key_%s";
    /**
     * Unlike its neighbours, this key has no placeholder, so it is a single fixed key.
     */
    public static final String POP_AD_DAY_KEY = "pop_ad_day_key"; //新用户第N天的弹窗

    public static final String POP_REPORT_KEY = "pop_report_key_%s_%s"; //账单
    /**
     * Uses %d, so it needs an integer argument; for example, String.format(POP_ACCOUNT_DAYS_TIME,
     * 30) gives "pop_account_30_days_time".
     */
    public static final String POP_ACCOUNT_DAYS_TIME = "pop_account_%d_days_time";//累计记账N天

    public static final String POP_AD_DAY_VALUE = "pop_ad_%s_%s"; //弹窗的(默认的值)

    public static final String POP_COMPARE_TYPE_KEY = "pop_compare_type_%s_%s"; //某项改变时,key

    public static final String POP_COMPARE_ALL_KEY = "pop_compare_all_%s"; //总收支改变时,key


    public static final String POP_COMPARE_VALUE = "pop_compare_%s_%s_%s"; //某项改变时,值

    public int type;
    public String link;
    public String title;
    public String desc;
    public String label;

    public int icon;
    public int coinNum;

    /**
     * Starts at 0, and neither constructor sets it.
     */
    public long popId = 0L;//自身的ID号

    /**
     * Returns "" for any type without a case, such as the 0 left by the no-argument constructor.
     * Types 1 to 4 all fall through to the same new-user label.
     */
    public String getTypeStr() {
        String str = "";
        switch (type) {
            case TYPE_DAY_1:
            case TYPE_DAY_2:
            case TYPE_DAY_3:
            case TYPE_DAY_7:
                str = "新用户弹窗";
                break;
            case TYPE_BUDGET:
                str =  "预算超支弹窗";
                break;
            case TYPE_TOTAL_DAY:
                str = "累计记账弹窗";
                break;
            case TYPE_REPORT:
                str = "年度收支弹窗";
                break;
            case TYPE_SURPASS:
                str =   "上月对比弹窗";
                break;
            case TYPE_ADVERT:
                str = "广告弹窗";
                break;
        }
        return str;
    }

    /**
     * Sets every field except coinNum and popId, which stay 0.
     */
    public PopsBean(int icon, String title, String desc, String label, String link, int type) {
        this.icon = icon;
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.label = label;
        this.type = type;
    }

    /**
     * Leaves every field at its Java default: type 0, strings null and numbers 0 (popId 0 from its
     * initializer).
     */
    public PopsBean() {

    }

}
