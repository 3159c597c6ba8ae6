/*
 * Plain item with text, image, color and link fields; unlike its neighbours it does not extend
 * ResponseBase.
 */
package com.aldator.timiclient.network.model;

public class ResponseDiscoverItem {
    public int id;
    public String title;
    public String description;
    public String backgroundImage;
    public String backgroundColor;
    public String linkTitle;
    public String linkAction;
}
