/*
 * Product detail as embedded in orders: partner, title, annotations as strings, rate range, period
 * range, button texts, sale and purchase flags, amount bounds and step, and a list of rate layers.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductBean implements Serializable {
    public String uid;
    public String partner;
    public String title;
    public ArrayList<String> annotations;
    //年利率: 有最小和最大利率，
    public ProfitPercentBean profit_percent;
    public ProfitPeriodBean profit_period;
    public String button_display_text;
    public String button_click_text;
    public boolean is_sold_out;
    public String activity_title;
    public String start_date;
    public int increasing_step;
    public boolean is_able_purchased;
    public double min_amount;
    public String activity_type;
    public String introduction;
    public String agreement;
    public double max_amount;
    /**
     * Each ProfitRateBean pairs an annual rate with a minimum days count, both boxed.
     */
    public ArrayList<ProfitRateBean> annual_rate_layers;

    public boolean is_taken_down;
    public String activity_introduction;
}
