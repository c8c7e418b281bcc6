/*
 * Provides one object shared by every activity through getApplication(), holding the logged-in
 * runner's id and phone number, order and display strings set by other screens, and two activity
 * lists. The fields are plain values with getters and setters and no checks. LoginActivity writes
 * runnerId after a login, and MainActivity reads it to decide whether the personal tab needs a
 * login. activitiesToReopen carries the MainActivity instance that LoginActivity finishes when it
 * rebuilds the main screen.
 */
package com.belvofen.paotuiren;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储整体应用程序的全局变量
 */
public class MyApplication extends Application {
	/**
	 * Stays 0 until set, and MainActivity reads 0 as not logged in.
	 */
	private int runnerId;
	private String orderId;
	private String tellNumber;
	private String runnerHeadpicUrl;
	private String detailedInformation;
	private String hospitalName;
	private String publishedTime;
	public List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * 用于从登陆界面到主界面返回时的关闭多余的Activity
	 */
	public List<Activity> activitiesToReopen = new ArrayList<Activity>();

	public String getPublishedTime() {
		return publishedTime;
	}

	public void setPublishedTime(String publishedTime) {
		this.publishedTime = publishedTime;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDetailedInformation() {
		return detailedInformation;
	}

	public void setDetailedInformation(String detailedInformation) {
		this.detailedInformation = detailedInformation;
	}

	public String getRunnerHeadpicUrl() {
		return runnerHeadpicUrl;
	}

	public void setRunnerHeadpicUrl(String runnerHeadpicUrl) {
		this.runnerHeadpicUrl = runnerHeadpicUrl;
	}

	public String getTellNumber() {
		return tellNumber;
	}

	public void setTellNumber(String tellNumber) {
		this.tellNumber = tellNumber;
	}

	public int getRunnerId() {
		return runnerId;
	}

	public void setRunnerId(int runnerId) {
		this.runnerId = runnerId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Adds nothing beyond the default start-up, so every field begins empty until an activity sets
	 * it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

	}

}
