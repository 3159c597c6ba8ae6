/*
 * Reply to an email reset request, holding a message.
 */
package com.aldator.timiclient.network.model;

public class ResponseResetEMail extends ResponseBase {
    public String message;
}
