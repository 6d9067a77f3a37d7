/*
 * Holds one alarm message and its time as strings, both fixed at construction, with getters only.
 */
package com.seldevo.electrombile.bean;

public class VehicleMsg {	
	// 报警信息
	private String caution;
	// 时间
	private String time;
	
	public VehicleMsg(String caution, String time) {
		super();
		this.caution = caution;
		this.time = time;
	}
	public String getCaution() {
		return caution;
	}
	public String getTime() {
		return time;
	}
}
