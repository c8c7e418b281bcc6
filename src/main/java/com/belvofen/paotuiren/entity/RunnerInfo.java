/*
 * Extends SecondRunnerInfo with count, level and status as ints and ctime and utime as longs. Each
 * setter stores its argument unchanged, with no range checks.
 */
package com.belvofen.paotuiren.entity;

/**
 * 登录返回的跑腿人
 */
public class RunnerInfo extends SecondRunnerInfo {
	private int count;
	private long ctime;
	private int level;
	private int status;
	private long utime;

	public void setCount(int count) {
		this.count = count;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
}
