/*
 * Caches paster records in ORMLite with three operations: create-or-update one record, load the
 * whole table, and wipe it. SQL errors are printed, and save also logs them under debug_log. If
 * loading fails, queryAll returns null.
 */
package com.obvolio.radar.tv.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.db.AppDatabaseHelper;
import com.obvolio.radar.tv.present.shortvideo.PasterInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class PasterInfoDao {

	private Dao<PasterInfo, Integer> dao;
	
	public PasterInfoDao(Context context) {
		try {
			dao = AppDatabaseHelper.getInstance(context.getApplicationContext()).getDao(PasterInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void save(PasterInfo pasterInfo){
		
		try {
			dao.createOrUpdate(pasterInfo);
		} catch (SQLException e) {
			e.printStackTrace();
			LogUtil.debug("debug_log", "PasterInfoDao --> add  e = " + e);
		}
	}
	
	public List<PasterInfo> queryAll(){
		List<PasterInfo> list = null;
		try {
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void deleteAll(){
		// A DeleteBuilder with no where clause deletes every row of the table in one statement,
		// without loading the rows first.
		DeleteBuilder<PasterInfo, Integer> deleteBuilder = dao.deleteBuilder();
		try {
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
