/*
 * Contract for serializable payment-method holders that expose a replaceable bank card and an
 * agreement string.
 */
package com.lanbelio.guihua.beanConsraint;

import com.lanbelio.guihua.bean.BankCardBeanApp;

import java.io.Serializable;

public interface PayMethodIntoInf extends Serializable {
	public BankCardBeanApp getBankCard();
	public void setBankCard(BankCardBeanApp mPayMethodBean);

	public String getAgreement();
}
