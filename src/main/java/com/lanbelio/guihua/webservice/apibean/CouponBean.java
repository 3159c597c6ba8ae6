/*
 * One coupon held by a user: its KindBean, ids, a status string, and the gained, used and expiry
 * times as strings.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class CouponBean implements Serializable {
    public KindBean kind;
    public String uid;
    public String package_id;
    public String status;
    public String consumer_id;
    public String created_at;//获得时间
    public String consumed_at;//使用时间
    public String expired_at;//过期时间
}
