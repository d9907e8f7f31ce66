/*
 * Wraps a single xUtils DbUtils database in a process-wide singleton. getInstance stores the
 * DbConfig, getDB opens the database by that config's name and version, and every other method
 * forwards to the opened DbUtils. Most write methods return the singleton so calls can be chained.
 * getDB must run before any other method, because db starts null. Raw SQL queries are mapped to
 * caller classes through a JSON round trip.
 */
package com.renvitix.ad.base.manager;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.renvitix.ad.base.manager.config.DbConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DbManager {
	private static DbManager helper;
	private DbConfig config;
	private DbUtils db=null;

	private DbManager(){

	}
	private DbManager(DbConfig config){
		this.config = config;
	}
	/**
	 * Only the first call's config is kept; later calls return the existing instance and ignore
	 * their argument, which is why the chained methods can pass null.
	 */
	public static DbManager getInstance(DbConfig config){
		synchronized (DbManager.class) {
			if(helper==null){
				helper = new DbManager(config);
			}
		}
		return helper;
	}
	/**
	 * Each call creates a new DbUtils from the stored config and replaces db, with transactions
	 * and debug output turned on.
	 */
	public DbManager getDB(Context context){
		DbUtils.DaoConfig dbConfig = new DbUtils.DaoConfig(context);
		dbConfig.setDbName(this.config.getName());
		dbConfig.setDbVersion(this.config.getVersion());
		db = DbUtils.create(dbConfig);
		db.configAllowTransaction(true);
		db.configDebug(true);
		return getInstance(null);
	}

	/**table**/
	public DbManager createTableIfNotExist(Class<?> clazz) throws DbException{
		db.createTableIfNotExist(clazz);
		return getInstance(null);
	}
	public void dropTable(Class<?> clazz) throws DbException{
		db.dropTable(clazz);
	}

	/**操作**/
	public DbManager save(Object entity) throws DbException{
		db.save(entity);
		return getInstance(null);
	}
	public DbManager delById(Class<?> clazz, Object idValue) throws DbException{
		db.deleteById(clazz, idValue);
		return getInstance(null);
	}
	public DbManager update(Object entity,String...propertyNames) throws DbException{
		db.update(entity, propertyNames);
		return getInstance(null);
	}
	public DbManager saveOrUpdate(Object entity)throws DbException{
		db.saveOrUpdate(entity);
		return getInstance(null);
	}
	/**
	 * sql执行
	 * */
	public void execute(final String sql) throws DbException{
		db.execNonQuery(sql);
	}
	public <T> List<T> query(final String sql,Class<T> clazz) throws DbException{
		List<DbModel> models = db.findDbModelAll(new SqlInfo(sql));
		List<T> list = new ArrayList<>();
		// Each row's column-to-value map is written to JSON and parsed into clazz, so column names
		// or aliases must match clazz's property names; an empty result gives an empty list.
		for (DbModel dbModel : models) {
			list.add(JSON.parseObject(JSON.toJSONString(dbModel.getDataMap()), clazz));
		}
		return list;
	}
	public long count(final String sql)throws DbException{
		// The caller's SQL becomes a subquery, e.g. "SELECT * FROM t" runs as "SELECT COUNT(*) as
		// _c FROM (SELECT * FROM t)".
		Cursor c = db.execQuery("SELECT COUNT(*) as _c FROM ("+sql+")");
		// Stays 0 if the cursor returns no row; with several rows the last one's value wins.
		long count = 0;
		while(c.moveToNext()){
			count = c.getLong(c.getColumnIndex("_c"));
		}
		c.close();
		return count;
	}
	public <T> List<T> queryL(Class<T> clazz) throws DbException{
		return db.findAll(clazz);
	}
	public Object queryT(Selector selector) throws DbException {
		return db.findFirst(selector);
	}
	public <T> List<T> queryLt(Selector selector) throws DbException{
		return db.findAll(selector);
	}
	public <T> T queryTbyId(Class<T> clazz,Object idValue)throws DbException{
		return db.findById(clazz, idValue);
	}
	
	
}
