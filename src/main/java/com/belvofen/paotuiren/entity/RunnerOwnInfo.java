/*
 * Carries headPic, name and phone strings plus an int bstatus. Each field has a plain getter and
 * setter; the strings start null and bstatus starts at 0 until set.
 */
package com.belvofen.paotuiren.entity;

/**
 * 我的页面展示的跑腿人信息
 */
public class RunnerOwnInfo {
	private String headPic;
	private String name;
	private String phone;
	private int bstatus;

	public String getHeadPic() {
		return headPic;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getBstatus() {
		return bstatus;
	}
	public void setBstatus(int bstatus) {
		this.bstatus = bstatus;
	}
}
