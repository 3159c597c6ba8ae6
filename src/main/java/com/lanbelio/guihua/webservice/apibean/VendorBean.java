/*
 * Vendor of a product: numeric uid plus name, status and protocol strings.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class VendorBean implements Serializable {
    public int uid;
    public String name;
    public String status;
    public String protocol;
}
