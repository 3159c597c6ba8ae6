/*
 * Plain serializable holder of one stored NFC card record, with public fields read and written
 * directly.
 */
package com.chinaums.pppay.model;

/**
 * One stored NFC card record: application id, key and value.
 */
public class CardRecord implements java.io.Serializable {
    public String aid;
    public String cipherKeyHex;
    public String entryAid;
    public String entryValue;
    public String recordId;
    public String enabledFlag;
    /**
     * Leaves every field null.
     */
    public CardRecord() {}
    /**
     * Sets everything except enabledFlag, which stays null.
     */
    public CardRecord(String recordId, String aid, String cipherKeyHex, String entryAid, String entryValue) {
        this.recordId = recordId;
        this.aid = aid;
        this.cipherKeyHex = cipherKeyHex;
        this.entryAid = entryAid;
        this.entryValue = entryValue;
    }
}
