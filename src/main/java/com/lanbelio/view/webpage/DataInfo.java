/*
 * Serializable value holder for a page's title, description, icon and link, plus a parallel set of
 * menu title, link, icon and show values. It exposes them only through plain getters and setters,
 * with no validation or derived state.
 */
package com.lanbelio.view.webpage;

import java.io.Serializable;

public class DataInfo implements Serializable {
    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getMenu_icon() {
        return menu_icon;
    }

    public String getMenu_link() {
        return menu_link;
    }

    public String getMenu_show() {
        return menu_show;
    }

    public String getMenu_title() {
        return menu_title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * All eight fields are Strings, menu_show included, and each stays null until its setter is
     * called; nothing here checks or converts them.
     */
    private String title;
    private String desc;
    private String icon;
    private String link;
    private String menu_title;
    private String menu_link;
    private String menu_icon;
    private String menu_show;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMenu_icon(String menu_icon) {
        this.menu_icon = menu_icon;
    }

    public void setMenu_link(String menu_link) {
        this.menu_link = menu_link;
    }

    public void setMenu_show(String menu_show) {
        this.menu_show = menu_show;
    }

    public void setMenu_title(String menu_title) {
        this.menu_title = menu_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
