/*
 * Error reply carrying a result flag and a message.
 */
package com.aldator.timiclient.network.model;

public class ResponseError extends ResponseBase {
    public boolean result;
    public String message;
}
