/*
 * Holds apkRemark, apkUrl, apkVersion and an update flag from the version check. FirstAlter shows
 * the version and remark and opens apkUrl when the user confirms.
 */
package com.belvofen.paotuiren.entity;

/**
 * 版本控制接口返回的版本信息
 */
public class VersionInfo {
	private String apkRemark;
	private String apkUrl;
	private String apkVersion;
	private boolean update;

	public String getApkRemark() {
		return apkRemark;
	}
	public void setApkRemark(String apkRemark) {
		this.apkRemark = apkRemark;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getApkVersion() {
		return apkVersion;
	}
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}
	public void setUpdate(boolean update) {
		this.update = update;
	}
}
