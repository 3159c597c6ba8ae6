/*
 * Shared response base holding a success flag and headerDate; most response classes extend it and
 * add a typed data field.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class BaseApiBean implements Serializable {
    public String headerDate;
    public boolean success;
}
