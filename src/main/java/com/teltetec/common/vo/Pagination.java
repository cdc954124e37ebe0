/*
 * Page state with derived navigation. getTotalPage rounds up and is 0 when pageSize is not
 * positive. The previous/next helpers treat any pageNo below 1 as page 1. getTotal returns the
 * same value as getTotalCount.
 */
package com.teltetec.common.vo;

import java.util.List;

/**
 * 分页对象，页码从1开始，小于1的页码即第一页
 */
public class Pagination implements Paginable {

	private int pageNo;
	private int pageSize;
	private int totalCount;
	private List<?> list;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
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

	public int getTotal() {
		return totalCount;
	}

	public List<?> getList() {
		return list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	public int getTotalPage() {
		if (pageSize <= 0) {
			return 0;
		}
		// Ceiling division, e.g. 21 items with pageSize 10 give (21 + 9) / 10 = 3 pages.
		return (totalCount + pageSize - 1) / pageSize;
	}

	public boolean isFirstPage() {
		return pageNo <= 1;
	}

	public boolean isLastPage() {
		// For example, page 2 of size 10 with 21 items gives 20 >= 21, which is false, so a page 3
		// still follows.
		return Math.max(pageNo, 1) * pageSize >= totalCount;
	}

	public int getPrePage() {
		return isFirstPage() ? 1 : pageNo - 1;
	}

	public int getNextPage() {
		// On the last page the next page stays on the current one, or 1 when pageNo is below 1.
		return isLastPage() ? Math.max(pageNo, 1) : pageNo + 1;
	}

}
