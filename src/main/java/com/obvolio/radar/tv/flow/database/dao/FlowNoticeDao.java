/*
 * Stores and pages notices of the signed-in user in the notice table. Unlike the other Daos here,
 * it fetches its own OrmLite Dao from the shared FlowDbHelper and reads the uid from preferences
 * once, at construction. Every query and markAllRead are therefore limited to that uid, and a
 * change of user needs a new instance. Type 11 narrows queries and deletes to rows whose is_follow
 * is 1. SQL errors are printed and become null results or -1 instead of being thrown.
 */
package com.obvolio.radar.tv.flow.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.database.FlowDbHelper;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class FlowNoticeDao {
    
    Dao<TbFlowNotice, Integer> dao;

    private String uid;

    public FlowNoticeDao() {
        if (dao == null) {
            try {
                // Takes a reference on the shared helper through getInstance.
                dao = FlowDbHelper.getInstance(App.getAppContext()).getDao(TbFlowNotice.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The uid is read only once here, so later changes to the uid in preferences are not seen
        // by this instance.
        uid = PrefsUtil.getString(App.getAppContext(), "uid");
    }

    /**
     * Each notice gets 1 when its time is after lastTime and 0 otherwise, and is tagged with
     * lastTime and lastId. Example: with lastTime 1000, a notice at 1500 gets 1 and one at 900
     * gets 0. createIfNotExists leaves stored notices untouched, so their value is not recomputed.
     */
    public void saveNotices(final List<FlowNotice> notices,final String lastId,final long lastTime) {
        if (notices == null || notices.isEmpty()) {
            return;
        }
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (FlowNotice flowNotice : notices) {
                        TbFlowNotice tbNotice = TbFlowNotice.flowNotice2TbFlowNotice(flowNotice, flowNotice.getTime() > lastTime ? 1 : 0, lastTime,lastId);
                        dao.createIfNotExists(tbNotice);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveNotice(TbFlowNotice flowNotice) {
        try {
            // Like saveNotices: an existing row (same uuid) keeps its stored state.
            dao.createIfNotExists(flowNotice);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first page: the newest pageSize notices of the current uid, ordered by time
     * descending.
     */
    public List<TbFlowNotice> queryNotices(long pageSize, int type) {
        QueryBuilder<TbFlowNotice, Integer> queryBuilder = dao.queryBuilder().orderBy("time", false).limit(pageSize);
        Where<TbFlowNotice, Integer> where = queryBuilder.where();
        List<TbFlowNotice> flowNotices = null;
        try {
            where.eq("uid", uid);
            if (type == 11) {
                where.and().eq("is_follow", 1);
            }
            flowNotices = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flowNotices;
    }

    /**
     * Returns the next page: notices strictly older than lastTime, so the row at exactly lastTime
     * from the previous page is not repeated. Pass the time of the last row of that page.
     */
    public List<TbFlowNotice> queryNoticesBefore(Object lastTime, long pageSize, int type) {
        QueryBuilder<TbFlowNotice, Integer> queryBuilder = dao.queryBuilder().orderBy("time", false).limit(pageSize);
        Where<TbFlowNotice, Integer> where = queryBuilder.where();
        List<TbFlowNotice> flowNotices = null;
        try {
            where.lt("time", lastTime).and().eq("uid", uid);
            if (type == 11) {
                where.and().eq("is_follow", 1);
            }
            flowNotices = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flowNotices;
    }

    /**
     * Sets read_status to 0 on every notice of the current uid. queryReadNotices selects
     * read_status 1, so afterwards it finds none of these rows.
     */
    public void markAllRead() {
        UpdateBuilder<TbFlowNotice, Integer> updateBuilder = dao.updateBuilder();
        try {
            updateBuilder.updateColumnValue("read_status", 0).where().eq("uid", uid);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no limit: it returns every matching notice, newest first.
     */
    public  List<TbFlowNotice> queryReadNotices(int type) {
        QueryBuilder<TbFlowNotice, Integer> queryBuilder = dao.queryBuilder().orderBy("time", false);
        Where<TbFlowNotice, Integer> where = queryBuilder.where();
        List<TbFlowNotice> flowNotices = null;
        try {
            where.eq("uid", uid).and().eq("read_status", 1);
            if (type == 11) {
                where.and().eq("is_follow", 1);
            }
            flowNotices = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flowNotices;
    }

    /**
     * Filters on the uid argument rather than the stored field. Returns the number of deleted
     * rows, or -1 on error.
     */
    public int deleteNotices(String uid, int type) {
        DeleteBuilder<TbFlowNotice, Integer> deleteBuilder = dao.deleteBuilder();
        Where<TbFlowNotice, Integer> where = deleteBuilder.where();
        int delete = -1;
        try {
            where.eq("uid", uid);
            if (type == 11) {
                where.and().eq("is_follow", 1);
            }
            delete = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return delete;
    }
}
