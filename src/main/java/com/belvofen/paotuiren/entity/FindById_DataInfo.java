/*
 * Pairs an order JSON object with a JSON array of runner entries, both kept unparsed, as returned
 * by the find-by-id call.
 */
package com.belvofen.paotuiren.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 传过来的医院数据
 */
public class FindById_DataInfo {
	private JSONObject order;
	/**
	 * Each element can be turned into a FindById_runnerList_Info, which RegistrationDetailAdapter
	 * shows as one row.
	 */
	private JSONArray runnerList;
	
	public FindById_DataInfo() {
		super();
	}
	public FindById_DataInfo(JSONObject order, JSONArray runnerList) {
		super();
		this.order = order;
		this.runnerList = runnerList;
	}
	@Override
	public String toString() {
		return "FindById_DataInfo [order=" + order + ", runnerList="
				+ runnerList + "]";
	}
	public JSONObject getOrder() {
		return order;
	}
	public void setOrder(JSONObject order) {
		this.order = order;
	}
	public JSONArray getRunnerList() {
		return runnerList;
	}
	public void setRunnerList(JSONArray runnerList) {
		this.runnerList = runnerList;
	}
	
}
