/*
 * Basic user record: id, mobile number, screen name and registration time, all strings.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class UserBean implements Serializable {
    //用户ID
    public String uid;
    //手机号
    public String mobile;
    //昵称
    public String screen_name;
    //注册时间
    public String created_at;
}
