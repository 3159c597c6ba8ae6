/*
 * Response whose data is the user's MineBean profile summary.
 */
package com.lanbelio.guihua.webservice.apibean;

public class ProfileBeanApiBean extends BaseApiBean {
    public MineBean data;
}
