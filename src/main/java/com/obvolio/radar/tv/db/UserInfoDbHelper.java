/*
 * Opens the user_info database and gives typed ORMLite DAOs, all keyed by String, for the six user
 * tables. DbUserManager creates a new instance for each operation and closes it afterwards. A
 * schema version change throws away all cached user data and recreates the tables empty.
 */
package com.obvolio.radar.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvolio.radar.tv.db.user.UserDetailEntity;
import com.obvolio.radar.tv.db.user.UserDetailItem;
import com.obvolio.radar.tv.db.user.UserEntity;
import com.obvolio.radar.tv.db.user.UserImageEntity;
import com.obvolio.radar.tv.db.user.UserLocationEntity;
import com.obvolio.radar.tv.db.user.UserTitleEntity;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;

public class UserInfoDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String tag = UserInfoDbHelper.class.getSimpleName();
    public UserInfoDbHelper(Context context) {
        // Schema version 5; any other stored version makes SQLite call onUpgrade.
        super(context, "user_info.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {
            // The first failing createTable skips the tables after it; the error is logged and
            // rethrown so the open fails and creation is retried next time.
            TableUtils.createTable(connectionSource, UserEntity.class);
            TableUtils.createTable(connectionSource, UserDetailEntity.class);
            TableUtils.createTable(connectionSource, UserLocationEntity.class);
            TableUtils.createTable(connectionSource, UserImageEntity.class);
            TableUtils.createTable(connectionSource, UserTitleEntity.class);
            TableUtils.createTable(connectionSource, UserDetailItem.class);
        }catch (Exception e){
            LogUtil.error(tag, "onCreate: ", e);
            // Rethrowing here makes opening the database fail instead of leaving a database with
            // missing tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Runs on every version change, up or down as SQLite reports it, and drops all six tables;
        // the true flag ignores tables that do not exist.
        try {
            TableUtils.dropTable(connectionSource, UserEntity.class, true);
            TableUtils.dropTable(connectionSource, UserDetailEntity.class, true);
            TableUtils.dropTable(connectionSource, UserLocationEntity.class, true);
            TableUtils.dropTable(connectionSource, UserImageEntity.class, true);
            TableUtils.dropTable(connectionSource, UserTitleEntity.class, true);
            TableUtils.dropTable(connectionSource, UserDetailItem.class, true);
            onCreate(database, connectionSource);
        }catch (Exception e){
            // This catch also takes the RuntimeException rethrown by onCreate, so a failed rebuild
            // during upgrade is only logged and the open goes on.
            LogUtil.error(tag, "onCreate: ", e);
        }
    }

    /**
     * Each getter returns the ORMLite DAO for one entity class; getDao can throw SQLException,
     * which DbUserManager catches and logs.
     */
    public Dao<UserEntity, String> getUserInfoDao() throws SQLException {
        return getDao(UserEntity.class);
    }

    public Dao<UserDetailEntity, String> getMeDetailDao() throws SQLException {
        return getDao(UserDetailEntity.class);
    }

    public Dao<UserLocationEntity, String> getLocationDao() throws SQLException {
        return getDao(UserLocationEntity.class);
    }

    public Dao<UserImageEntity, String> getUserImageDao() throws SQLException {
        return getDao(UserImageEntity.class);
    }

    public Dao<UserTitleEntity, String> getUserTitleDao() throws SQLException {
        return getDao(UserTitleEntity.class);
    }

    public Dao<UserDetailItem, String> getTagDao() throws SQLException {
        return getDao(UserDetailItem.class);
    }
}
