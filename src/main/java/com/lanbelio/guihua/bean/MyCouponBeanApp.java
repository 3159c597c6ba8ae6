/*
 * App-side coupon model built from a MyCouponBean by setMyCouponBean. That method walks down the
 * nested API beans and creates a matching app object at each level: kind, then regulation, then
 * benefit and usage requirement. No level checks for null, so every nested API object must be
 * present. The title and usage flags near the top of the class are not set by the copy and keep
 * their defaults until other code assigns them.
 */
package com.lanbelio.guihua.bean;

import com.lanbelio.guihua.webservice.apibean.CouponStatusType;
import com.lanbelio.guihua.webservice.apibean.MyCouponBean;

import java.io.Serializable;

public class MyCouponBeanApp implements Serializable{

    public String coupon_id;
    public String creation_time;
    public String expire_time;
    public String consumed_time;
    public String name;
    public String display_product_requirement;
    public String platform;
    public boolean outdated;
    public boolean is_effective;
    /**
     * Same enum value as the source; not derived from outdated or is_effective.
     */
    public CouponStatusType status;

    /**
     * Replaced with a fresh object on every setMyCouponBean call.
     */
    public MyCouponKindBeanApp kind;
    public boolean isShowTitle;//是否显示标题
    public String showTitleContent;

    public boolean isUsed;//优惠券是否已使用
    public boolean canUsed;//优惠券是否可用

    /**
     * Overwrites every API-derived field on each call; the nested kind is rebuilt rather than
     * updated, so older references to the previous kind keep the old values.
     */
    public void  setMyCouponBean(MyCouponBean b){
        this.coupon_id = b.coupon_id;
        this.creation_time = b.creation_time;
        this.expire_time = b.expire_time;
        this.name = b.name;
        this.display_product_requirement = b.display_product_requirement;
        this.kind = new MyCouponKindBeanApp();
        this.kind.setMyCouponKindBean(b.kind);
        this.platform = b.platform;
        this.outdated = b.outdated;
        this.status  = b.status;
        this.is_effective = b.is_effective;
        this.consumed_time = b.consumed_time;
    }



    /**
     * 我的卡券中所需要展开的 Item 的详细的值
     */
    public static class MyCouponKindBeanApp implements Serializable {

        /**
         * 显示标题
         */
        public String display_text;
        /**
         * 显示内容
         */
        public MyCouponRegulationBeanApp regulation;
        /**
         * 专属券
         */
        public String name;

        /**
         * Builds a new regulation on each call, so b.regulation must be non-null.
         */
        public void setMyCouponKindBean(MyCouponBean.MyCouponKindBean b){
            this.display_text = b.display_text;
            this.regulation = new MyCouponRegulationBeanApp();
            this.regulation.setMyCouponRegulationBean(b.regulation);
            this.name = b.name;
        }


        public static class MyCouponRegulationBeanApp implements Serializable {
            /**
             * 加息大小
             */
            public BenefitRateBeanApp benefit;
            /**
             * 使用要求
             */
            public UsageRequirementApp usage_requirement_dict;

            /**
             * Both child objects are created before either is filled, and b.benefit and
             * b.usage_requirement_dict must be non-null.
             */
            public void setMyCouponRegulationBean(MyCouponBean.MyCouponKindBean.MyCouponRegulationBean b){
                this.benefit = new BenefitRateBeanApp();
                usage_requirement_dict = new UsageRequirementApp();
                this.benefit.setBenefitRateBean(b.benefit);
                this.usage_requirement_dict.setUsageRequirement(b.usage_requirement_dict);
            }

            public static class UsageRequirementApp implements Serializable {

                public double fulfill_amount;

                public void setUsageRequirement(MyCouponBean.MyCouponKindBean.MyCouponRegulationBean.UsageRequirement b){
                    this.fulfill_amount = b.fulfill_amount;
                }
            }

            public static class BenefitRateBeanApp implements Serializable {

                public double deduct_amount;
                public double extra_rate;
                public double effective_quota;

                /**
                 * Copies the three amounts unchanged, with no rounding or unit conversion.
                 */
                public void setBenefitRateBean(MyCouponBean.MyCouponKindBean.MyCouponRegulationBean.BenefitRateBean b){
                    this.deduct_amount = b.deduct_amount;
                    this.extra_rate = b.extra_rate;
                    this.effective_quota = b.effective_quota;
                }
            }


        }
    }
}
