/*
 * Plain data holder for an advert entry with an id, a title and a link.
 */
package com.aldator.timiclient.model;

/**
 * 信用卡广告bean
 */
public class CreditCardAd {

    public int id;
    public String title;
    public String link;
}
