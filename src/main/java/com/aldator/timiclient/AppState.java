package com.aldator.timiclient;

/**
 * 应用运行状态：后台同步是否正在进行
 */
public class AppState {

	/** set while SyncService runs a sync; cleared by its finish broadcast */
	public static volatile boolean syncing = false;
}
