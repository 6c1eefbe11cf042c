/*
 * Generic data-access base that sends list upserts, updates, deletes and plain or paged queries to
 * an IDBdao from SQLiteHelper, passing the entity class that each subclass returns from getType.
 * Write operations use the instance from getInstanceUpsert, and reads use the one from
 * getInstanceQuerry.
 */
package com.obvetor.dkeducation.common.db.dao;

import android.content.Context;

import com.obvetor.dkeducation.common.db.SQLiteHelper;

import java.util.List;

public abstract class BaseDbDao<T> {

	/**
	 * Entity class passed to every IDBdao call made here.
	 */
	public abstract Class<T> getType();
	/**
	 * 添加数据
	 */
	public long upsert(Context context, List<T> dataList) {
		// A null or empty list returns 0 without asking SQLiteHelper for a DAO.
		if (dataList != null && dataList.size() > 0) {
			IDBdao imp = SQLiteHelper.getInstanceUpsert(context);
			return imp.upsert(dataList, getType());
		}
		return 0;
	}
	/**
	 *  更新
	 *
	 */
	public long update(Context context, List<T> dataList,String where ,String whereArgs[]) {
		IDBdao imp = SQLiteHelper.getInstanceUpsert(context);
		return imp.upDate(dataList, getType(), where, whereArgs);
	}
	/**
	 * 获取数据
	 */
	public List<T> querry(Context context, String whereClause, String[] whereArgs, String orderBy) {
		IDBdao imp = SQLiteHelper.getInstanceQuerry(context);
		return imp.query(getType(), whereClause, whereArgs, orderBy);
	}
	/**
	 * 删除数据
	 */
	public int delete(Context context, String whereClause, String[] whereArgs, String orderBy) {
		IDBdao imp = SQLiteHelper.getInstanceUpsert(context);
		return imp.delete(getType(), whereClause, whereArgs);
	}
	/**
	 * 分页获取数据
	 */
	public List<T> querry(Context context, String selections, String[] selectionArgs, String sortOrder, int offset, int limit) {
		IDBdao imp = SQLiteHelper.getInstanceQuerry(context);
		return imp.query(getType(), selections, selectionArgs, sortOrder, offset, limit);
	}

}
