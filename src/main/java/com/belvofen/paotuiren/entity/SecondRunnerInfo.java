/*
 * Holds the phone number and runner id shown on the SecondRunner page.
 */
package com.belvofen.paotuiren.entity;

/**
 * SecondRunner页面数据
 *
 */
public class SecondRunnerInfo {
	private String phone;
	/**
	 * An int field, so it reads 0 when the no-arg constructor is used and no setter is called.
	 */
	private int runnerId;
	public SecondRunnerInfo() {
		super();
	}
	public SecondRunnerInfo(String phone, int runnerId) {
		super();
		this.phone = phone;
		this.runnerId = runnerId;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getRunnerId() {
		return runnerId;
	}
	public void setRunnerId(int runnerId) {
		this.runnerId = runnerId;
	}
	@Override
	public String toString() {
		return "SecondRunnerInfo [phone=" + phone + ", runnerId=" + runnerId
				+ "]";
	}
	

}
