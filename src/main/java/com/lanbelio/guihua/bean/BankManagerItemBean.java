/*
 * Plain row model for a bank card list, holding display values alongside a BankCardBeanApp
 * reference.
 */
package com.lanbelio.guihua.bean;

public class BankManagerItemBean {
	public String bankName;
	public String bankNumber;
	public String logoUrl;
	public double bankSingleLimit;//银行单笔限额
	public double bankOnedayLimit;//银行单日限额
	public boolean isShowDefault;
	public boolean isShowEdit;
	public int cardColor;
	public BankCardBeanApp bankCardBeanApp;
	
}
