/*
 * Wraps an SQliteHelper and opens the database on each call. Each write method gets a writable
 * handle, runs one statement and closes the handle in finally, while rawQuery leaves the database
 * and its cursor open for the caller. MessageService builds all of its SQL access on these
 * methods.
 */
package com.valleren.enterclient1467.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DBHelper {
	private SQliteHelper helper = null;
	
	public DBHelper(Context context) {
		helper = new SQliteHelper(context);
	}
	
	/**
	 * 执行无结果集sql语句
	 * @param sql
	 */
	public void execSQL(String sql) {
		SQLiteDatabase db =null;
		try {
			db = this.helper.getWritableDatabase();
			db.execSQL(sql);
		}catch(SQLException e) {
			throw e;
		}finally {
			db.close();
		}
	}
	
	/**
	 * 插入一条数据
	 * @param table 表名
	 * @param values 数据集
	 */
	public void insert(String table, ContentValues values) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.insert(table, null, values);
		} catch (SQLException e) {
			throw e;
		} finally {
			db.close();
		}
	}
	
	/**
	 * 更新一条数据
	 * @param table 表名
	 * @param values 数据集
	 */
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = this.helper.getWritableDatabase();
			db.update(table, values, whereClause, whereArgs);
		}catch(SQLException e) {
			throw e;
		}finally {
			db.close();
		}
	}
	
	/**
	 * 删除数据
	 * @param table 表名
	 */
	public void delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = this.helper.getWritableDatabase();
			db.delete(table, whereClause, whereArgs);
		}catch(SQLException e) {
			throw e;
		}finally {
			db.close();
		}
	}
	
	/**
	 * 执行有结果集sql语句
	 * @param sql
	 * @return
	 */
	public Cursor rawQuery(String sql) {
		// The caller must close the returned cursor and then call close() to release the helper.
		try {
			SQLiteDatabase db = this.helper.getReadableDatabase();
			return db.rawQuery(sql, null);
		}catch(SQLException e) {
			throw e;
		}
	}

	/**
	 * 执行单条查询，返回单列数据
	 * 
	 * @param sql
	 * @return
	 */
	public int rawQuerySingle(String sql) {
		Cursor cursor = this.rawQuery(sql);
		// -1 marks both an empty result and a failure while reading the first column; the count
		// methods in MessageService turn negative results into 0.
		int num = -1;
		try {
			if (cursor.moveToNext()) {
				num = cursor.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			cursor.close();
		}
		return num;
	}
	
	/**
	 * 执行多条sql语句集
	 * @param sql
	 * @return
	 */
	public boolean execSQL(List<String> sql) {
		SQLiteDatabase db =null;
		try {
			db = this.helper.getWritableDatabase();
			// All statements run in one transaction: if any throws SQLException,
			// setTransactionSuccessful is skipped and endTransaction rolls every statement back,
			// so false means nothing was applied. An empty list commits nothing and returns true.
			db.beginTransaction();
			for(String s:sql) {
				db.execSQL(s);
			}
			db.setTransactionSuccessful();
		}catch(SQLException e) {
			return false;
		}finally {
			db.endTransaction();
			db.close();
		}
		return true;
	}
	
	public void close() {
		this.helper.close();
	}
	
}
