/*
 * Holds one runner's reply to an order: message, minimum price, name, runner id and send time.
 * RegistrationDetailAdapter shows every field except runnerId.
 */
package com.belvofen.paotuiren.entity;

public class FindById_runnerList_Info {
	private String message;
	/**
	 * Kept as a String and only joined into the offer label, so no number format is enforced.
	 */
	private String minMoney;
	private String name;
	/**
	 * Not shown in any row, but kept with each reply so the reply can be traced to its runner.
	 */
	private int runnerId;
	private String sendTime;
	
	public FindById_runnerList_Info() {
		super();
	}
	public FindById_runnerList_Info(String message, String minMoney,
			String name, int runnerId, String sendTime) {
		super();
		this.message = message;
		this.minMoney = minMoney;
		this.name = name;
		this.runnerId = runnerId;
		this.sendTime = sendTime;
	}
	@Override
	public String toString() {
		return "FindById_runnerList_Info [message=" + message + ", minMoney="
				+ minMoney + ", name=" + name + ", runnerId=" + runnerId
				+ ", sendTime=" + sendTime + "]";
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMinMoney() {
		return minMoney;
	}
	public void setMinMoney(String minMoney) {
		this.minMoney = minMoney;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRunnerId() {
		return runnerId;
	}
	public void setRunnerId(int runnerId) {
		this.runnerId = runnerId;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	
	
}
