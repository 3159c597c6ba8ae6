/*
 * Serializable pair of an agreement's display name and its URL.
 */
package com.lanbelio.guihua.bean;

import java.io.Serializable;

/**
 * 协议bean
 */
public class AgreementBean implements Serializable {

    public String name;
    public String url;
}
