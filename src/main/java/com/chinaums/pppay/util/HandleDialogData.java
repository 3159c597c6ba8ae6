/*
 * A single callback, handle(), that takes no arguments and returns nothing.
 */
package com.chinaums.pppay.util;

/**
 * 监听警告框
 */
public interface HandleDialogData {
	public void handle();
}
