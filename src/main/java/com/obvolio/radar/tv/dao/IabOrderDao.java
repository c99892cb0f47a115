/*
 * Keeps records of completed IAB purchases in ORMLite. Saving creates or updates by id, lookups go
 * by any column name, and markDelivered sets the delivery flag for one order id. Query failures
 * are also reported to Crashlytics, while save and update failures are only printed.
 */
package com.obvolio.radar.tv.dao;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvolio.radar.tv.db.AppDatabaseHelper;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;

import java.sql.SQLException;
import java.util.List;

public class IabOrderDao {

    private Dao<IabSuccessInfo, Integer> dao;

    public IabOrderDao(Context context) {
        try {
            dao = AppDatabaseHelper.getInstance(context.getApplicationContext()).getDao(IabSuccessInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(IabSuccessInfo iabOrder) {
        try {
            dao.createOrUpdate(iabOrder);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<IabSuccessInfo> queryByField(String filed,Object valu){

        List<IabSuccessInfo> iabSuccessOderList = null;
        try {
            iabSuccessOderList = dao.queryForEq(filed,valu);
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return iabSuccessOderList;
    }

    /**
     * Sets is_delivery to 1 on every row whose order_id equals the given id. If no row matches,
     * the table is left unchanged and no error is raised. The column names are raw strings and
     * must match the entity's column names.
     */
    public void markDelivered(String oderId) {
        UpdateBuilder<IabSuccessInfo, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("is_delivery",1).where().eq("order_id",oderId);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
