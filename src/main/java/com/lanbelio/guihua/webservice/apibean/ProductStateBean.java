/*
 * Display status of a product: color, text, tip and an st code string.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class ProductStateBean implements Serializable {
    public String color;
    public String text;
    public String st;
    public String tip;
}
