/*
 * Holds one credit task's id, name, credit value and status in public fields filled by the
 * constructor.
 */
package com.aldator.timiclient.domain;

public class AccumulatedCreditTask {
	/**任务ID*/
	public long id;
	
	/**任务名称*/
	public String name;
	
	/**	可获得的分数*/
	public int credit;
	
	/** 任务完成状态*/
	public int status;
	
	
	public AccumulatedCreditTask(long id, String name, int credit, int status){
		this.id = id;
		this.name = name;
		this.credit = credit;
		this.status = status;
	}
}
