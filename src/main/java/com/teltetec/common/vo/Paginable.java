/*
 * Read-only paging contract: total count, page size, current, previous and next page numbers, and
 * first-page or last-page checks.
 */
package com.teltetec.common.vo;

public interface Paginable {
	public int getTotalCount();

	public boolean isFirstPage();

	public boolean isLastPage();

	public int getTotalPage();

	public int getPageSize();

	public int getPrePage();

	public int getNextPage();
	
	public int getPageNo();
}
