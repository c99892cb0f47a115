/*
 * Reads and writes cached likes of a flow post in the tblike table. Queries page on the time
 * column with a cursor time, a direction, an inclusive or exclusive bound and a page size, and are
 * always limited to one post. Saves turn PostLike beans into rows tied to a post, let
 * FlowRepository assign their database ids, and write them with createOrUpdate in one batch.
 * deleteLikes clears every like of a post.
 */
package com.obvolio.radar.tv.flow.database.dao;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.database.table.TbLike;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class PostLikeDao {

    private Dao<TbLike, String> dao;

    public PostLikeDao(Dao<TbLike, String> dao) {
        this.dao = dao;
    }

    /**
     * Joins the ids with no separator. Example: post "12" and user "3" give "123".
     */
    public static String concatKeys(String flowPostId, String userId) {
        return flowPostId + userId;
    }

    /**
     * scrollUp sets the sort direction, and true means ascending. A null or empty belowTime skips
     * the time filter and returns the first pageSize likes of the post.
     */
    public List<TbLike> queryLikes(String flowPostId, String belowTime,
                                           boolean isRealPrevious,
                                           boolean scrollUp, long pageSize,
                                           boolean includeBoundary) {
        QueryBuilder<TbLike, String> queryBuilder = dao.queryBuilder()
                .orderBy("time", scrollUp)
                .limit(pageSize);
        Where<TbLike, String> where = queryBuilder.where();
        List<TbLike> list;
        try {
            if (!TextUtils.isEmpty(belowTime)) {
                // isRealPrevious picks the newer side (ge or gt), otherwise the older side (le or
                // lt), and includeBoundary chooses the inclusive form. Example: false and false
                // give time < belowTime.
                if (isRealPrevious) {
                    if (includeBoundary) {
                        where = where.ge("time",
                                belowTime);
                    } else {
                        where = where.gt("time",
                                belowTime);
                    }
                } else {
                    if (includeBoundary) {
                        where = where.le("time",
                                belowTime);
                    } else {
                        where = where.lt("time",
                                belowTime);
                    }
                }
                where = where.and();
            }
            // The post filter completes the and() added after the time clause. With no time
            // clause, the post filter stands alone.
            list = where
                    .eq("flowpost_id", flowPostId)
                    .query();
        } catch (Exception e) {
            // Any failure returns an empty list.
            e.printStackTrace();
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Null or empty likes, or a null post, does nothing. An exception from any row stops the loop
     * and propagates to the caller.
     */
    public void saveLikes(final List<PostLike> likes, final TbFlowPost flowPost) throws Exception {
        if (likes == null || likes.isEmpty() || flowPost == null) {
            return;
        }
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (PostLike onePostLike : likes) {
                    TbLike tbLike = TbLike.fromPostLikeWithPost(onePostLike, flowPost);
                    FlowRepository.ensureLikeDatabaseId(tbLike);
                    dao.createOrUpdate(tbLike);
                }
                return null;
            }
        });
    }

    /**
     * Removes every like of the post, whatever its time or user.
     */
    public void deleteLikes(String flowPostId) throws SQLException {
        DeleteBuilder<TbLike, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("flowpost_id", flowPostId);
        deleteBuilder.delete();
    }

}
