/*
 * Adds page, pageSize and totalCount to ReturnInfo for paged answers. Each is a plain get/set pair
 * and reads 0 until it is set.
 */
package com.belvofen.paotuiren.entity;

/**
 * 分页接口返回的结构
 */
public class ReturnTwoInfo extends ReturnInfo {
	private int page;
	private int pageSize;
	private int totalCount;

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
