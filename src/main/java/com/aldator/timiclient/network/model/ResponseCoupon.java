/*
 * Extends the base response with a single text message field.
 */
package com.aldator.timiclient.network.model;

public class ResponseCoupon extends ResponseBase {
    public String message;
}
