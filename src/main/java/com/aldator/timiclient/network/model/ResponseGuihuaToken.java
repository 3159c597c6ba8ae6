/*
 * Adds access and refresh token strings to the base response.
 */
package com.aldator.timiclient.network.model;

public class ResponseGuihuaToken extends ResponseBase {
    public String access_token;
    public String refresh_token;
}
