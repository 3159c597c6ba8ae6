/*
 * One rate-hike coupon owned by the user: identity, platform, requirement text, time strings, a
 * CouponStatusType status with outdated and effective flags, and a nested kind whose regulation
 * gives the benefit and the minimum amount.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class MyCouponBean implements Serializable {
    //加息券唯一 ID
    public String coupon_id;
    //所属平台
    public String platform;
    //加息券名字
    public String name;
    //使用门槛
    public String display_product_requirement;
    //获得时间戳
    public String creation_time;
    //使用时间,如果没有使用为 null
    public String consumed_time;
    //使用时间
    public String consumed_at;
    //失效时间
    public String expire_time;
    //状态 M:失效 S:使用成功 W:未使用
    public CouponStatusType status;
    //是否过期
    public boolean outdated;
    //是否有效
    public boolean is_effective;
    //加息券类型
    public MyCouponKindBean kind;

    /**
     * Kind of coupon: its name, display text and the regulation that fixes how it pays and when it
     * applies.
     */
    public static class MyCouponKindBean implements Serializable {
        //加息券类型名字
        public String name;
        //加息券显示的文字
        public String display_text;
        //使用规则
        public MyCouponRegulationBean regulation;

        public static class MyCouponRegulationBean implements Serializable {
            //收益
            public BenefitRateBean benefit;
            //使用要求
            public UsageRequirement usage_requirement_dict;

            /**
             * Benefit values: a deduction amount, an extra rate and an effective quota, all
             * doubles.
             */
            public static class BenefitRateBean implements Serializable {
                public double deduct_amount;
                public double extra_rate;
                public double effective_quota;
            }

            public static class UsageRequirement implements Serializable {
                public double fulfill_amount; //满足金额
            }
        }
    }
}
