/*
 * Carries which main tab to show; from stays null unless it is assigned after construction.
 */
package com.aldator.timiclient.model;

public class MainTabEvent {
    public MainTab mainTab;
    public String from; // 进入该事件的起始页面
    public MainTabEvent(MainTab mainTab){
        this.mainTab=mainTab;
    }

    public enum MainTab {
        Mine,
        Worth,
        Home
    }

}
