/*
 * Holds one item record as a plain bean: an integer type code, a long creation value, a double
 * amount, a picture string and a string id. Each field is read and written through its own getter
 * and setter, with no checks or defaults.
 */
package com.aldator.timiclient.domain;

public class Account {
	/**
	 * item类型
	 */
	private int itemType;  
	private long itemCreate;  
	/**
	 * item的金额
	 */
	private double itemMoney;  
	private String itemPic;   
	private String itemId;  
	
	public long getItemCreate() {
		return itemCreate;
	}
	public String getItemId() {
		return itemId;
	}
	public double getItemMoney() {
		return itemMoney;
	}
	public String getItemPic() {
		return itemPic;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemCreate(long itemCreate) {
		this.itemCreate = itemCreate;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setItemMoney(double itemMoney) {
		this.itemMoney = itemMoney;
	}
	public void setItemPic(String itemPic) {
		this.itemPic = itemPic;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
