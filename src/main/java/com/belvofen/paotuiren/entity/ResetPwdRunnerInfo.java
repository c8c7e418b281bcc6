/*
 * Adds a password string to RunnerInfo, stored exactly as given.
 */
package com.belvofen.paotuiren.entity;

/**
 * 重设密码返回的跑腿人
 */
public class ResetPwdRunnerInfo extends RunnerInfo {
	private String password;

	public void setPassword(String password) {
		this.password = password;
	}
}
