/*
 * Login reply with a register flag, an auth token and a user.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.User;

public class ResponseLogin extends ResponseBase{

    //判断是否是注册
    public boolean register;
    public String authToken;
    public User user;

}
