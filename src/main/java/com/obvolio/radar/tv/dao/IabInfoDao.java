/*
 * Persists IAB records through an ORMLite Dao keyed by Integer. It offers save-or-update, lookup
 * by any column and single-row delete. The database helper is fetched with the application
 * context. SQL failures are printed and turned into null or -1 results.
 */
package com.obvolio.radar.tv.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.obvolio.radar.tv.db.AppDatabaseHelper;
import com.obvolio.radar.tv.service.iab.save.IabInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Description:IAB的信息存储
 */
public class IabInfoDao {
    private Dao<IabInfo, Integer> dao;

    public IabInfoDao(Context context) {
        if (dao==null) {
            try {
                dao = AppDatabaseHelper.getInstance(context.getApplicationContext()).getDao(IabInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void save(IabInfo iabInfo) {
        try {
            dao.createOrUpdate(iabInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * field is a column name passed straight to queryForEq. The method returns null when the query
     * fails and an empty list when no row matches.
     */
    public List<IabInfo> queryByField(String field, Object value) {

        List<IabInfo> iabInfoList = null;
        try {
            iabInfoList = dao.queryForEq(field, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return iabInfoList;
    }

    /**
     * Returns the number of rows ORMLite removed for this object's id: 0 if none matched, or -1
     * when the delete threw.
     */
    public int delete(IabInfo u) {

        int effectNum = -1;
        try {
            effectNum = dao.delete(u);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return effectNum;

    }

}
