/*
 * Social login reply with uid, type and access token.
 */
package com.aldator.timiclient.network.model;

public class ResponseLoginSns extends ResponseBase{
    public String uid;
    public int type;
    public String accessToken;
}
