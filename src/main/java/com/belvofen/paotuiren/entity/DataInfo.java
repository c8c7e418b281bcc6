/*
 * Holds the result of the login call: the runner data as an unparsed JSONObject, plus the lgCode
 * string.
 */
package com.belvofen.paotuiren.entity;

import org.json.JSONObject;

/**
 * 登录接口
 */
public class DataInfo {
	/**
	 * Callers read runner fields straight from this JSON object; nothing here maps them to typed
	 * fields.
	 */
	private JSONObject runner;
	private String lgCode;

	public DataInfo() {
		super();
	}

	@Override
	public String toString() {
		return "DataInfo [runner=" + runner + ", lgCode=" + lgCode + "]";
	}

	public DataInfo(JSONObject runner, String lgCode) {
		super();
		this.runner = runner;
		this.lgCode = lgCode;
	}
	public JSONObject getRunner() {
		return runner;
	}
	public void setRunner(JSONObject runner) {
		this.runner = runner;
	}
	public String getLgCode() {
		return lgCode;
	}
	public void setLgCode(String lgCode) {
		this.lgCode = lgCode;
	}
	
}
