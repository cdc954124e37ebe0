/*
 * Generic data-access contract: add and update return success flags, and find looks an item up by
 * integer id.
 */
package com.teltetec.common.dao;

public interface IBaseDAO<T> {

	public boolean add(T object);
	public boolean update(T object);
	public T find(int id);
	
}
