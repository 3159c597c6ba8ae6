/*
 * Token response from login, not based on BaseApiBean: access and refresh tokens, scope, token
 * type and expires_in.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class LoginApiBean implements Serializable {
    public String access_token;
    public String scope;
    public String refresh_token;
    public int expires_in;
    public String token_type;
}
