/*
 * Jijindou product: sale and open flags, name, tags, time and date strings, total amount, target
 * profit, serial and plan ids, account and purchase flags, authorization and membership flags, and
 * its fund list.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

public class SMFundProductBean implements Serializable {
    //是否在售
    public boolean is_onsell;
    //是否开放
    public boolean is_open;
    //产品名字
    public String name;
    //产品标签
    public ArrayList<String> tags;
    //开始时间
    public String start_time;
    //结束时间
    public String end_time;
    //往期
    public String prev_times;
    //截止日期
    public String deadline;
    //确认日期
    public String confirm_date;
    /**
     * Numeric totals are doubles while the dates stay strings.
     */
    public double total_amount;
    public double target_profit;
    public long serial;
    public long plan_id;
    //是否可以开户
    public boolean is_can_open_account;
    //是否开户
    public boolean is_open_account;
    //是否购买
    public boolean has_purchased;
    //是否需要授权
    public boolean need_authorize;
    //是否是会员
    public boolean is_member;
    //基金列表
    public ArrayList<FundProductBean> fund_list;
}
