/*
 * Manages the local SQLite cache through OrmLite with one shared helper handed out under a
 * reference count. It creates five tables on first open, migrates older schemas by adding missing
 * columns, and lazily builds one Dao per table and caches it. Callers get the helper with
 * getInstance and must balance every call with close. Only the last close shuts the connection and
 * clears the cached Daos and the shared instance, so the next getInstance builds a new helper. If
 * any migration statement throws, the tables are dropped and recreated, and their cached rows are
 * lost.
 */
package com.obvolio.radar.tv.flow.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvolio.radar.tv.flow.database.table.TbComment;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.database.table.TbLike;
import com.obvolio.radar.tv.flow.database.table.TbRelation;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowDbHelper extends OrmLiteSqliteOpenHelper {

    // Number of callers holding the shared instance; the helper is closed when it drops to zero.
    private static final AtomicInteger refCount = new AtomicInteger(0);
    /**
     * The shared helper is null until the first getInstance and becomes null again after the last
     * close.
     */
    private static FlowDbHelper instance = null;

    public FlowDbHelper(Context context) {
        // The stored schema is at version 28. Opening a database with a lower stored version runs
        // onUpgrade with that old number.
        super(context, "flow_cache.db", null, 28);
    }

    /**
     * This method is synchronized on the class, the same lock close takes, so creating the helper
     * and counting references can't interleave with the final close. Each call adds one reference,
     * even when it returns an existing helper.
     */
    public static synchronized FlowDbHelper getInstance(Context context) {
        if (instance == null) {
            // Only the context from the call that creates the helper is passed to the superclass;
            // contexts from later calls are not used.
            instance = new FlowDbHelper(context);
        }
        refCount.incrementAndGet();
        return instance;
    }

    /**
     * This runs when the database has no schema yet, and again from the upgrade fallback after the
     * tables are dropped. A failure is rethrown unchecked, so opening the database fails.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, TbFlowPost.class);
            TableUtils.createTable(connectionSource, TbComment.class);
            TableUtils.createTable(connectionSource, TbLike.class);
            TableUtils.createTable(connectionSource, TbFlowNotice.class);
            TableUtils.createTable(connectionSource, TbRelation.class);
        } catch (SQLException e) {
            Log.e(FlowDbHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The first branch is chosen from oldVersion. Below 24 it adds isreal, user_image and
     * tblike.image; exactly 24 adds user_image and image; exactly 25 adds image. Every version up
     * to 27 then gets the three nickname columns, so 26 and 27 only take that last step. Example:
     * upgrading from 25 adds tblike.image, then flow_post.user_nickname, tblike.nickname and
     * tbcomment.nickname, each only if absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The flow post Dao is used here only to run raw SQL; each statement alters whichever
            // table its text names.
            Dao<TbFlowPost, String> flowPostDao = getFlowPostDao();
            StringBuilder sqlBuilder = new StringBuilder();
            if (oldVersion < 24) {
                if (!columnExists(database, "flow_post", "isreal")) {
                    sqlBuilder.append("ALTER TABLE ").append("flow_post").append(" ADD COLUMN ")
                            .append("isreal").append(" INTEGER DEFAULT 0;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }
                if (!columnExists(database, "flow_post", "user_image")) {
                    sqlBuilder = new StringBuilder();
                    sqlBuilder.append("ALTER TABLE ").append("flow_post").append(" ADD COLUMN ")
                            .append("user_image").append(" VARCHAR DEFAULT NULL;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }
                sqlBuilder = new StringBuilder();
                sqlBuilder.append("ALTER TABLE ").append("tblike").append(" ADD COLUMN ")
                        .append("image").append(" VARCHAR DEFAULT NULL;");
                flowPostDao.executeRaw(sqlBuilder.toString());
            } else if (oldVersion == 24) {
                if (!columnExists(database, "flow_post", "user_image")) {
                    sqlBuilder.append("ALTER TABLE ").append("flow_post").append(" ADD COLUMN ")
                            .append("user_image").append(" VARCHAR DEFAULT NULL;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }
                if (!columnExists(database, "tblike", "image")) {
                    sqlBuilder = new StringBuilder();
                    sqlBuilder.append("ALTER TABLE ").append("tblike").append(" ADD COLUMN ")
                            .append("image").append(" VARCHAR DEFAULT NULL;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }
            } else if (oldVersion == 25) {
                if (!columnExists(database, "tblike", "image")) {
                    sqlBuilder = new StringBuilder();
                    sqlBuilder.append("ALTER TABLE ").append("tblike").append(" ADD COLUMN ")
                            .append("image").append(" VARCHAR DEFAULT NULL;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }
            }
            // Nickname columns are missing in every schema before version 28.
            if (oldVersion <= 27) {
                if (!columnExists(database, "flow_post",
                "user_nickname")) {
                    sqlBuilder = new StringBuilder();
                    sqlBuilder.append("ALTER TABLE ").append("flow_post").append(" ADD COLUMN ")
                            .append("user_nickname").append(" VARCHAR DEFAULT NULL;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }

                if (!columnExists(database, "tblike",
                "nickname")) {
                    sqlBuilder = new StringBuilder();
                    sqlBuilder.append("ALTER TABLE ").append("tblike").append(" ADD COLUMN ")
                            .append("nickname").append(" VARCHAR DEFAULT NULL;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }

                if (!columnExists(database, "tbcomment",
                "nickname")) {
                    sqlBuilder = new StringBuilder();
                    sqlBuilder.append("ALTER TABLE ").append("tbcomment").append(" ADD COLUMN ")
                    .append("nickname").append(" VARCHAR DEFAULT NULL;");
                    flowPostDao.executeRaw(sqlBuilder.toString());
                }
            }
        } catch (SQLException e) {
            Log.e(FlowDbHelper.class.getName(), "Can't drop databases", e);
            // Fall back to recreating all tables when the migration fails.
            try {
                // With ignoreErrors set to true, tables that don't exist are skipped, so the
                // rebuild goes on even from a partly created schema. onCreate then recreates all
                // five tables empty.
                TableUtils.dropTable(connectionSource, TbFlowPost.class, true);
                TableUtils.dropTable(connectionSource, TbComment.class, true);
                TableUtils.dropTable(connectionSource, TbLike.class, true);
                TableUtils.dropTable(connectionSource, TbFlowNotice.class, true);
                TableUtils.dropTable(connectionSource, TbRelation.class, true);
                onCreate(database, connectionSource);
            } catch (SQLException ex) {
                Log.e(FlowDbHelper.class.getName(), "Can't drop table", ex);
                // If the rebuild itself fails, the error propagates unchecked and the open fails.
                throw new RuntimeException(ex);
            }
        }
    }

    // Checks the column list of an empty result set for the given column.
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names, so
            // getColumnIndex can answer without reading any data.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (null != cursor && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            // Any error, such as a missing table, is logged and reported as false, so the caller
            // will go on to add the column.
            LogUtil.logError("debug_log", "FlowDbHelper,checkColumnExist1: ", e);
        } finally {
            // The cursor is closed here whether the probe succeeded or threw.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes every row in the five tables but keeps the schema. The first table that fails stops
     * the loop and propagates the error, and the tables after it keep their rows.
     */
    public void clearAllTables() throws SQLException {
        ConnectionSource connectionSource = getConnectionSource();
        TableUtils.clearTable(connectionSource, TbFlowPost.class);
        TableUtils.clearTable(connectionSource, TbComment.class);
        TableUtils.clearTable(connectionSource, TbLike.class);
        TableUtils.clearTable(connectionSource, TbFlowNotice.class);
        TableUtils.clearTable(connectionSource, TbRelation.class);
    }

    /**
     * Each Dao is built on first request and cached until the last close sets it back to null.
     */
    private Dao<TbComment, String> commentDao = null;

    public Dao<TbComment, String> getCommentDao() throws SQLException {
        if (commentDao == null) {
            commentDao = getDao(TbComment.class);
        }
        return commentDao;
    }

    private Dao<TbLike, String> postLikeDao = null;

    public Dao<TbLike, String> getPostLikeDao() throws SQLException {
        if (postLikeDao == null) {
            postLikeDao = getDao(TbLike.class);
        }
        return postLikeDao;
    }

    private Dao<TbFlowPost, String> flowPostDao = null;

    public Dao<TbFlowPost, String> getFlowPostDao() throws SQLException {
        if (flowPostDao == null) {
            flowPostDao = getDao(TbFlowPost.class);
        }
        return flowPostDao;
    }

    private Dao<TbFlowNotice, String> flowNoticeDao = null;

    /**
     * Holds the Dao for the relation table; getTypeDao hands it out.
     */
    private Dao<TbRelation, String> typeDao = null;

    public Dao<TbRelation, String> getTypeDao() throws SQLException {
        if (null == typeDao) {
            typeDao = getDao(TbRelation.class);
        }
        return typeDao;
    }

    /**
     * Each call releases one reference. Only when the count reaches zero is the connection closed
     * and the cached Daos and the shared instance cleared.
     */
    @Override
    public void close() {
        // Takes the same class lock as getInstance.
        synchronized (FlowDbHelper.class) {
            if (refCount.decrementAndGet() == 0) {
                super.close();
                flowPostDao = null;
                commentDao = null;
                postLikeDao = null;
                flowNoticeDao = null;
                typeDao = null;
                instance = null;
            }
        }
    }

}
