/*
 * Generic data-access base. Each subclass names its entity class through getType. The inherited
 * methods pass that class, together with SQL-style where clauses and argument arrays, to
 * DatabaseHelper. Writes go through a writable handle and queries through a readable one.
 */
package d.p.a.d.c.database;

import android.content.Context;

import app.database.DatabaseHelper;

import java.util.List;

public abstract class BaseDao<T> {

	public abstract Class<T> getType();

	public long insertAll(Context context, List<T> list) {
		// A null or empty list returns 0 without touching the database.
		long insert = 0L;
		if (list != null && list.size() > 0)
			insert = DatabaseHelper.getWritable(context).insertAll(list,
					getType());
		return insert;
	}

	public int delete(Context context, String where, String[] whereArgs,
			String orderBy) {
		return DatabaseHelper.getWritable(context).delete(getType(), where,
				whereArgs);
	}

	public long update(Context context, List<T> list, String where,
			String[] whereArgs) {
		return DatabaseHelper.getWritable(context).update(list, getType(),
				where, whereArgs);
	}

	public List<T> query(Context context, String where, String[] whereArgs,
			String orderBy) {
		return DatabaseHelper.getReadable(context).query(getType(), where,
				whereArgs, orderBy);
	}

	public List<T> queryPaged(Context context, String where, String[] whereArgs,
			String orderBy, int limitStart, int limitCount) {
		return DatabaseHelper.getReadable(context).query(getType(), where,
				whereArgs, orderBy, limitStart, limitCount);
	}
}
