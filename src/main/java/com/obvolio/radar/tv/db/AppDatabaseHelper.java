/*
 * Keeps one app-wide SQLite database that holds the gift, IAB and paster tables, created through
 * ORMLite. On a version bump it drops all four tables, clears the matching version strings in
 * preferences and rebuilds the tables empty. getInstance returns a single shared helper, so every
 * caller works on the same connection source.
 */
package com.obvolio.radar.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.present.shortvideo.PasterInfo;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.service.iab.save.IabInfo;
import com.obvolio.radar.tv.util.PrefsUtil;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private Context context;
    private AppDatabaseHelper(Context context) {
        // Database file name and schema version 8; raising this number makes SQLite call onUpgrade
        // on devices that hold an older file.
        super(context, "sqlite-test.db", null, 8);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        // Any table that fails to create is only printed and not rethrown, so the open succeeds
        // and the tables after the failing one are skipped.
        try {
            TableUtils.createTable(connectionSource, GiftItemInfo.class);

            TableUtils.createTable(connectionSource, IabInfo.class);

            TableUtils.createTable(connectionSource, IabSuccessInfo.class);

            TableUtils.createTable(connectionSource, PasterInfo.class);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Every upgrade drops the data instead of migrating it; the saved version strings are
        // reset to empty alongside their dropped tables, so stored versions no longer point at
        // rows that are gone.
        if (oldVersion < newVersion) {
            try {
                TableUtils.dropTable(connectionSource, GiftItemInfo.class, true);
                PrefsUtil.putString(context, "gift_version", "");
                PrefsUtil.putString(context, "share_gift_version", "");

                TableUtils.dropTable(connectionSource, IabInfo.class, true);

                TableUtils.dropTable(connectionSource, IabSuccessInfo.class, true);

                TableUtils.dropTable(connectionSource, PasterInfo.class, true);
                PrefsUtil.putString(context, "short_video_paster_version", "");
                // Recreates all four tables empty, with the same silent error handling as on first
                // creation.
                this.onCreate(database, connectionSource);
            } catch (Exception e) {e.printStackTrace();}
        }
    }

    private static AppDatabaseHelper instance;
    /**
     * The method is already synchronized, so the inner block and double check add no further
     * guard. The Context passed on the first call is kept for the rest of the process and is used
     * by onUpgrade for preferences.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (AppDatabaseHelper.class) {
                if (instance == null) instance = new AppDatabaseHelper(context);
            }
        }
        return instance;
    }
}
