/*
 * Common answer holder: data is an org.json JSONArray, kept alongside msg, an int status and a
 * long time. Each field is a plain get/set pair with no checks, and unset numbers read as 0.
 */
package com.belvofen.paotuiren.entity;

import org.json.JSONArray;

/**
 * 接口返回的通用结构
 */
public class ReturnInfo {
	private JSONArray data;
	private String msg;
	private int status;
	private long time;

	public JSONArray getData() {
		return data;
	}
	public void setData(JSONArray data) {
		this.data = data;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
