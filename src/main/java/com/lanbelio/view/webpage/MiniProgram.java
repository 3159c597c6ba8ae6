/*
 * Public fields holding the mini program details a web page sends as JSON.
 */
package com.lanbelio.view.webpage;

/**
 * 网页传来的小程序信息 (JSON)
 */
public class MiniProgram {
    public String originalId;
    public String openUrl;
    public String env;
    public String type;
}
