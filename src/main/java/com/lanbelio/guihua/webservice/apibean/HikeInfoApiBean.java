/*
 * Response whose data describes a running rate hike and its expected extra interest.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class HikeInfoApiBean extends BaseApiBean {
    public HikeInfoBean data;

    /**
     * Non-static inner class, so each instance needs an enclosing HikeInfoApiBean.
     */
    public class HikeInfoBean implements Serializable{
        //加息状态
        public String status;
        //剩余天数
        public int days_left;
        //加息名称
        public String coupon_name;

        //折合年化利率
        public double annual_rate;
        //加息有效金额
        public double effective_amount;
        //预计加息收益
        public double interest_expected;
    }
}
