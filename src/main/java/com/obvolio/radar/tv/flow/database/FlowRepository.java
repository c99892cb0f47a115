/*
 * Stores feed posts with their comments and likes through ORMLite DAOs taken from FlowDbHelper,
 * and reads or removes them by id or by time range. Every stored post carries a from_path source
 * code: 0 and 1 are two sources, 101 marks a post saved under both, and 2 is kept as stored.
 * Saving merges the incoming code with the stored one. Removal either deletes a row together with
 * its comments and likes, or strips one source from a 101 row. Each public method gets the
 * FlowDbHelper singleton, does its work, and catches database errors, which it prints or logs
 * instead of rethrowing, so callers see nothing, null or an empty list.
 */
package com.obvolio.radar.tv.flow.database;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.database.dao.PostLikeDao;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 动态存储相关类
 */
public class FlowRepository {
    /**
     * Fills commentDatabaseId only while it is still null. The value joins the comment id with
     * getMomentId(), or, when that is null, with the id of the attached post. When neither is
     * available the key stays null. The same object is returned, and a null comment comes back as
     * null.
     */
    public static com.obvolio.radar.tv.flow.database.table.TbComment ensureCommentDatabaseId(com.obvolio.radar.tv.flow.database.table.TbComment comment) {
        if (comment != null && comment.commentDatabaseId == null) {
            if (comment.getMomentId() != null) {
                comment.commentDatabaseId = comment.getId() + comment.getMomentId();
            } else if (comment.getFlowPost() != null && comment.getFlowPost().getId() != null) {
                comment.commentDatabaseId = comment.getId() + comment.getFlowPost().getId();
            }
        }
        return comment;
    }

    /**
     * Sets the like's database id from the liker's uid joined with the post id. This happens only
     * when no id is set yet and the like has a post, so saving the same user's like on the same
     * post always produces the same value. Likes that have no post, or already have an id, are
     * returned unchanged.
     */
    public static com.obvolio.radar.tv.flow.database.table.TbLike ensureLikeDatabaseId(com.obvolio.radar.tv.flow.database.table.TbLike like) {
        if (like != null && like.getDatabaseId() == null && like.getFlowPost() != null) {
            like.setDatabaseId(like.getUid() + like.getFlowPost().getId());
        }
        return like;
    }

    /**
     * 将数据存储到数据库
     *
     * @param context
     * @param flowPosts
     */
    public static void saveFlowPosts(Context context, final List<FlowPost> flowPosts) {
        // Saves under source code 0, the code that findFirstFlow and getFlowsInRange read along
        // with 101.
        saveFlowPostsBatch(context, flowPosts, true, 0);
    }

    public static void saveSingleFlowPost(Context context, FlowPost flowPost, final int from) {
        // Wraps the one post in a one-element list so it goes through the same batch save with the
        // caller's source code.
        final List<FlowPost> posts = new ArrayList<>(1);
        posts.add(flowPost);
        saveFlowPostsForSource(context, posts, from);
    }

    /**
     * 将数据存储到数据库
     *
     * @param context
     * @param flowPosts
     */
    public static void saveFlowPostsForSource(Context context, final List<FlowPost> flowPosts,
                                              final int from) {
        // Delegates to the batch save with the caller's source code; the merge with any stored
        // code happens there.
        saveFlowPostsBatch(context, flowPosts, true, from);
    }

    /**
     * Upserts each post and replaces its stored comments and likes with the ones it carries now.
     * For a post already stored, the written from_path merges the new code with the stored one. A
     * null or empty list returns before the helper is fetched. Otherwise the helper is closed in
     * finally, whether the batch succeeded or failed.
     */
    public static void saveFlowPostsBatch(Context context, final List<FlowPost> flowPosts, boolean isBatch,
                                          final int from) {
        if (flowPosts == null || flowPosts.isEmpty()) {
            return;
        }
        FlowDbHelper dbHelper = FlowDbHelper.getInstance(context);
        try {
            final Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbComment, String> commentDao = dbHelper.getCommentDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbLike, String> postLikeDao = dbHelper.getPostLikeDao();
            // All posts are written inside this one callBatchTasks call. An exception from any
            // post leaves call() early, so the posts after it are not processed, and the exception
            // is caught below.
            flowPostDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (FlowPost post : flowPosts) {
                        // 对应数据列表逐个做相关操作
                        // 转化为TbFlowPost
                        com.obvolio.radar.tv.flow.database.table.TbFlowPost tbFlowPost = com.obvolio.radar.tv.flow.database.table.TbFlowPost.fromFlowPost(post);
                        // 设置字段来源
                        tbFlowPost.setFrom(from);
                        // 如果已经存在先设置来源
                        com.obvolio.radar.tv.flow.database.table.TbFlowPost localTbFlowPost = flowPostDao.queryForId(tbFlowPost.getId());
                        // The stored row is read before the upsert because its code decides the
                        // code written. A post not yet stored keeps the caller's code set just
                        // above.
                        if (localTbFlowPost != null) {
                            switch (localTbFlowPost.getFrom()) {
                                // Stored 0: an incoming 1 upgrades the row to 101, for example a
                                // post first saved by saveFlowPosts and later by
                                // saveFlowPostsForSource with from 1. Any other incoming code,
                                // including 2, writes 0 again.
                                case 0:
                                    if (from == 1) {
                                        tbFlowPost.setFrom(101);
                                    } else {
                                        tbFlowPost.setFrom(0);
                                    }
                                    break;
                                // Stored 1 is the mirror case: an incoming 0 gives 101, and
                                // anything else keeps 1.
                                case 1:
                                    if (from == 0) {
                                        tbFlowPost.setFrom(101);
                                    } else {
                                        tbFlowPost.setFrom(1);
                                    }
                                    break;
                                // Codes 2 and 101 are sticky: whatever code the caller passed, the
                                // stored code is written back.
                                case 2:
                                case 101:
                                    tbFlowPost.setFrom(localTbFlowPost.getFrom());
                                    break;
                                // Any other stored code is replaced by the caller's code.
                                default:
                                    break;
                            }
                        }
                        // createOrUpdate inserts the row or replaces the one with the same id,
                        // carrying the merged code.
                        flowPostDao.createOrUpdate(tbFlowPost);

                        // 解除FlowPost和Comment的关系
                        DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbComment, String> deleteCommentBuilder = commentDao.deleteBuilder();
                        // Every comment linked to this post id is deleted before the current ones
                        // are written. This way comments no longer on the post, including all of
                        // them when the post now has none, do not survive the save.
                        deleteCommentBuilder.where().eq("flowpost_id", post.getId());
                        deleteCommentBuilder.delete();

                        // 将每一条Post的评论也存入数据库
                        if (post.getComment() != null && !post.getComment().isEmpty()) {
                            for (Comment comment : post.getComment()) {
                                // Each comment is linked to the saved row and given its key before
                                // the upsert. ensureCommentDatabaseId fills only a key that is
                                // still null.
                                com.obvolio.radar.tv.flow.database.table.TbComment tbComment = com.obvolio.radar.tv.flow.database.table.TbComment.fromCommentWithPost(comment,
                                        tbFlowPost);
                                ensureCommentDatabaseId(tbComment);
                                commentDao.createOrUpdate(tbComment);
                            }
                        }

                        // 将每条Post喜欢关系保存起来
                        new PostLikeDao(postLikeDao).deleteLikes(post.getId());
                        // Likes follow the same replace pattern: PostLikeDao.deleteLikes is called
                        // with the post id, then each current like is linked, keyed by uid and
                        // post, and upserted.
                        if (post.getLikes() != null && !post.getLikes().isEmpty()) {
                            for (PostLike like : post.getLikes()) {
                                com.obvolio.radar.tv.flow.database.table.TbLike tbLike = com.obvolio.radar.tv.flow.database.table.TbLike.fromPostLikeWithPost(like,
                                        tbFlowPost);
                                ensureLikeDatabaseId(tbLike);
                                postLikeDao.createOrUpdate(tbLike);
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            // SQLException and other exceptions are handled alike: they are printed and not
            // rethrown, so a failed save is silent to the caller.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike; each call fetches the helper again through
            // getInstance.
            dbHelper.close();
        }
    }

    public static com.obvolio.radar.tv.flow.database.table.TbFlowPost findFirstFlow(Context context) {
        // Sort mode 1 orders by time descending, so this returns the newest row with code 0 or
        // 101, or null when none matches or the query fails.
        return findFirstFlowOrdered(context, 1);
    }

    public static com.obvolio.radar.tv.flow.database.table.TbFlowPost findFirstUserFlow(Context context, String uid) {
        // Like findFirstFlow, but limited to the given uid's rows with code 1 or 101. A null or
        // empty uid falls back to the uid-less 0/101 filter in queryFirstFlow.
        return queryFirstFlow(context, 1, uid);
    }

    private static com.obvolio.radar.tv.flow.database.table.TbFlowPost findFirstFlowOrdered(Context context, int sortMode) {
        return queryFirstFlow(context, sortMode, null);
    }

    /**
     * Builds one ordered query and takes its first row. The result is the newest match when
     * sortMode is 1 and the oldest otherwise.
     */
    private static com.obvolio.radar.tv.flow.database.table.TbFlowPost queryFirstFlow(Context context, int sortMode, String uid) {
        FlowDbHelper dbHelper = FlowDbHelper.getInstance(context);
        try {
            Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            QueryBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> queryBuilder = flowPostDao.queryBuilder();
            // orderBy's second argument means ascending, hence the negation: sortMode 1 gives
            // false, so newer times come first.
            queryBuilder.orderBy("time", sortMode != 1);
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> where = queryBuilder.where();
            // With a uid, the filter is uid = ? AND (from_path = 1 OR from_path = 101): or() folds
            // the two eq clauses just pushed into one, and and(2) joins the uid clause with it.
            // Without a uid, only the 0/101 OR clause is used.
            if (!TextUtils.isEmpty(uid)) {
                where.eq("uid", uid);
                where.or(where.eq("from_path", 1),
                        where.eq("from_path", 101));
                where.and(2);
            } else {
                where.or(where.eq("from_path", 0),
                        where.eq("from_path", 101));
            }
            // queryForFirst returns null when no row matches, and that null is passed on.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        // Reached only after an exception, so to the caller a failure looks the same as an empty
        // table.
        return null;
    }

    public static List<com.obvolio.radar.tv.flow.database.table.TbFlowPost> getUserFlows(Context context, String uid, String timeA, String timeB, boolean containBegin, boolean containEnd) {
        FlowDbHelper dbHelper = FlowDbHelper.getInstance(context);
        // Gets the helper singleton and hands it to queryUserFlows, which does all the work.
        return queryUserFlows(dbHelper, uid, timeA, timeB, containBegin, containEnd);
    }

    /**
     * 读取范围内的用户动态
     *
     * @param dbHelper
     * @param uid
     * @param timeA
     * @param timeB
     * @param containBegin
     * @param containEnd
     * @return
     */
    public static List<com.obvolio.radar.tv.flow.database.table.TbFlowPost> queryUserFlows(FlowDbHelper dbHelper, String uid, String timeA, String timeB, boolean containBegin, boolean containEnd) {
        // Returns the uid's posts with code 1 or 101 whose time lies between the two bounds,
        // newest first. Each bound is inclusive or exclusive according to its flag, and the bounds
        // may be given in either order. Any exception, including a bound that Long.parseLong
        // rejects, yields an empty list.
        try {
            final Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            QueryBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> queryBuilder = flowPostDao.queryBuilder();
            queryBuilder.orderBy("time", false);
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> where = queryBuilder.where();
            where.eq("uid", uid);
            // 重新排序时间大小
            if (Long.parseLong(timeA) > Long.parseLong(timeB)) {
                // The bounds are compared as longs and swapped when reversed. For example, timeA
                // "200" and timeB "100" become 100 and 200, so containBegin then governs 100 and
                // containEnd governs 200. The query itself compares against the swapped strings,
                // not the parsed longs.
                String temp = timeA;
                timeA = timeB;
                timeB = temp;
            }
            // containBegin chooses >= over > for the lower bound; containEnd below chooses <= over
            // < for the upper bound.
            if (containBegin) {
                where.ge("time", timeA);
            } else {
                where.gt("time", timeA);
            }
            if (containEnd) {
                where.le("time", timeB);
            } else {
                where.lt("time", timeB);
            }
            where.or(where.eq("from_path", 1),
                    where.eq("from_path", 101));
            where.and(4);
            // The where has four clauses by now: uid, lower bound, upper bound and the 1/101 OR.
            // and(4) joins exactly those four, so adding or removing a condition means changing
            // that count.
            return flowPostDao.query(queryBuilder.prepare());
        } catch (Exception e) {
            // The error is logged and the immutable Collections.emptyList() is returned, so
            // callers must not add to the result.
            LogUtil.logError("debug_log", "FlowRepository,getUserFlows: ", e);
            return Collections.emptyList();
        }
    }

    public static List<com.obvolio.radar.tv.flow.database.table.TbFlowPost> getFlowsInRange(Context context, String timeA, String timeB, boolean containBegin, boolean containEnd) {
        // Same range read as getUserFlows, but across all users and for codes 0 and 101.
        FlowDbHelper dbHelper = FlowDbHelper.getInstance(context);
        return queryFlowsInRange(dbHelper, timeA, timeB, containBegin, containEnd);
    }

    /**
     * 读取范围内的动态
     *
     * @param dbHelper
     * @param timeA
     * @param timeB
     * @param containBegin
     * @param containEnd
     * @return
     */
    private static List<com.obvolio.radar.tv.flow.database.table.TbFlowPost> queryFlowsInRange(FlowDbHelper dbHelper, String timeA, String timeB, boolean containBegin, boolean containEnd) {
        // Mirrors queryUserFlows without the uid clause. The reversed-bound swap, the inclusive
        // flags and the empty list on a non-numeric bound behave the same way.
        try {
            Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            QueryBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> queryBuilder = flowPostDao.queryBuilder();
            queryBuilder.orderBy("time", false);
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> where = queryBuilder.where();
            // 重新排序时间大小
            if (Long.parseLong(timeA) > Long.parseLong(timeB)) {
                String temp = timeA;
                timeA = timeB;
                timeB = temp;
            }
            if (containBegin) {
                where.ge("time", timeA);
            } else {
                where.gt("time", timeA);
            }
            if (containEnd) {
                where.le("time", timeB);
            } else {
                where.lt("time", timeB);
            }
            where.or(where.eq("from_path", 0),
                    where.eq("from_path", 101));
            where.and(3);
            // and(3) above counts the two time bounds plus the 0/101 OR clause; that count must
            // change with the conditions.
            return flowPostDao.query(queryBuilder.prepare());
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowRepository,getUserFlows: ", e);
            return Collections.emptyList();
        } finally {
            // The finally block runs after the result list or the empty list has been computed, so
            // the helper is closed on both paths.
            if (dbHelper != null)
                dbHelper.close();
        }
    }

    /**
     * For each id, a stored post whose code equals fromPath is deleted together with its comments
     * and likes. A post coded 101 instead loses that one source. Ids with no stored row, and rows
     * with any other code, are skipped, and all the work runs in a single callBatchTasks call.
     */
    private static void removeFlowsByIds(Context context, final List<String> ids, final int fromPath) {
        FlowDbHelper dbHelper = null;
        try {
            dbHelper = FlowDbHelper.getInstance(context);
            final Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbComment, String> commentDao = dbHelper.getCommentDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbLike, String> postLikeDao = dbHelper.getPostLikeDao();
            flowPostDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Both delete builders are created once and reused for every id in the loop.
                    DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbComment, String> deleteCommentBuilder = commentDao.deleteBuilder();
                    DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbLike, String> deleteLikeBuilder = postLikeDao.deleteBuilder();
                    for (String id : ids) {
                        com.obvolio.radar.tv.flow.database.table.TbFlowPost post = flowPostDao.queryForId(id);
                        if (post == null) {
                            continue;
                        }
                        if (post.getFrom() == fromPath) {
                            flowPostDao.deleteById(post.getId());
                            // reset clears the previous id's condition before the reused builder
                            // gets a new one.
                            deleteCommentBuilder.reset();
                            deleteCommentBuilder.where().eq("flowpost_id", id);
                            deleteCommentBuilder.delete();
                            deleteLikeBuilder.reset();
                            deleteLikeBuilder.where().eq("flowpost_id", id);
                            deleteLikeBuilder.delete();
                        } else if (post.getFrom() == 101) {
                            // 去除对应标记属性，变为从用户动态获得的数据
                            if (fromPath == 0) {
                                // Example: fromPath 0 on a 101 row leaves code 1, so the row still
                                // matches the uid queries (1/101) but no longer the uid-less ones
                                // (0/101).
                                post.setFrom(1);
                            } else if (fromPath == 1) {
                                post.setFrom(0);
                            }
                            // For any fromPath other than 0 or 1, a 101 row is written back
                            // unchanged.
                            flowPostDao.update(post);
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * 删除FlowPost，主要含Comment，PostLike的删除
     *
     * @param context
     * @param flowPosts
     */
    public static void removeFlowPosts(Context context, final List<FlowPost> flowPosts) {
        // Removes source 1 from each given post. A row stored as 1 is deleted with its comments
        // and likes, and a 101 row is downgraded to 0 and kept. Rows with other codes, or not
        // stored at all, are left alone. A null list fails inside the batch, and the failure is
        // only printed.
        FlowDbHelper dbHelper = null;
        try {
            dbHelper = FlowDbHelper.getInstance(context);
            final Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbComment, String> commentDao = dbHelper.getCommentDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbLike, String> postLikeDao = dbHelper.getPostLikeDao();
            flowPostDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbComment, String> deleteCommentBuilder = commentDao.deleteBuilder();
                    DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbLike, String> deleteLikeBuilder = postLikeDao.deleteBuilder();
                    for (FlowPost flowPost : flowPosts) {
                        // 记得删除自己拥有的动态 去除自己的标志
                        com.obvolio.radar.tv.flow.database.table.TbFlowPost post = flowPostDao.queryForId(flowPost.getId());
                        if (post == null) {
                            continue;
                        }
                        // 101 came from merging codes 0 and 1, so only the 1 part is dropped and
                        // the row stays as a 0 row.
                        if (post.getFrom() == 101) {
                            // 去除对应标记属性，变为从首页获得的数据
                            post.setFrom(0);
                            flowPostDao.update(post);
                        } else if (post.getFrom() == 1) {
                            flowPostDao.deleteById(post.getId());
                            // Comments and likes are matched on flowpost_id with the FlowPost id,
                            // the same key the save path deletes by.
                            deleteCommentBuilder.reset();
                            deleteCommentBuilder.where().eq("flowpost_id", flowPost.getId());
                            deleteCommentBuilder.delete();
                            deleteLikeBuilder.reset();
                            deleteLikeBuilder.where().eq("flowpost_id", flowPost.getId());
                            deleteLikeBuilder.delete();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * Applies the same rules as removeFlowPosts to rows already mapped to TbFlowPost. Each row is
     * re-read by id, so the decision uses the stored code rather than the code on the passed
     * object. A null list returns at once.
     */
    public static void removeFlowRows(Context context, final List<com.obvolio.radar.tv.flow.database.table.TbFlowPost> posts) {
        if (posts == null) {
            return;
        }
        FlowDbHelper dbHelper = null;
        try {
            dbHelper = FlowDbHelper.getInstance(context);
            final Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbComment, String> commentDao = dbHelper.getCommentDao();
            final Dao<com.obvolio.radar.tv.flow.database.table.TbLike, String> postLikeDao = dbHelper.getPostLikeDao();
            flowPostDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbComment, String> deleteCommentBuilder = commentDao.deleteBuilder();
                    DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbLike, String> deleteLikeBuilder = postLikeDao.deleteBuilder();
                    for (com.obvolio.radar.tv.flow.database.table.TbFlowPost flowPost : posts) {
                        // 记得删除自己拥有的动态 去除自己的标志
                        com.obvolio.radar.tv.flow.database.table.TbFlowPost post = flowPostDao.queryForId(flowPost.getId());
                        if (post == null) {
                            continue;
                        }
                        // A stored 101 becomes 0, a stored 1 is deleted with its comments and
                        // likes, and any other code is untouched.
                        if (post.getFrom() == 101) {
                            // 去除对应标记属性，变为从首页获得的数据
                            post.setFrom(0);
                            flowPostDao.update(post);
                        } else if (post.getFrom() == 1) {
                            flowPostDao.deleteById(post.getId());
                            deleteCommentBuilder.reset();
                            deleteCommentBuilder.where().eq("flowpost_id", flowPost.getId());
                            deleteCommentBuilder.delete();
                            deleteLikeBuilder.reset();
                            deleteLikeBuilder.where().eq("flowpost_id", flowPost.getId());
                            deleteLikeBuilder.delete();
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * 删除用户动态
     *
     * @param context
     * @param time
     * @param isBefore
     * @param containTime
     */
    public static void removeUserFlows(Context context, String uid, String time, boolean isBefore, boolean containTime) {
        // Removes source 1 from one uid's posts on one side of a time: rows coded 1 are deleted
        // with their comments and likes, and rows coded 101 become 0. The time filter is built
        // twice through ORMLite builders and once as an SQL operator string for the raw child
        // deletes, all from the same two flags.
        FlowDbHelper dbHelper = null;
        try {
            dbHelper = FlowDbHelper.getInstance(context);
            Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            Dao<com.obvolio.radar.tv.flow.database.table.TbComment, String> commentDao = dbHelper.getCommentDao();
            Dao<com.obvolio.radar.tv.flow.database.table.TbLike, String> postLikeDao = dbHelper.getPostLikeDao();

            // A delete builder and an update builder get the same uid and time clauses and differ
            // only in the code they match.
            DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> deleteFlowBuilder = flowPostDao.deleteBuilder();
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> deleteWhere = deleteFlowBuilder.where();
            UpdateBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> updateFlowBuilder = flowPostDao.updateBuilder();
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> updateWhere = updateFlowBuilder.where();

            deleteWhere.eq("uid", uid);
            updateWhere.eq("uid", uid);

            String op;
            // containTime chooses the inclusive operator, and isBefore true selects times above
            // the given time. Example: isBefore true with containTime false gives time > ?, so a
            // row at exactly that time is kept.
            if (containTime) {
                if (isBefore) {
                    deleteWhere.ge("time", time);
                    updateWhere.ge("time", time);
                    op = " >= ";
                } else {
                    deleteWhere.le("time", time);
                    updateWhere.le("time", time);
                    op = " <= ";
                }
            } else {
                if (isBefore) {
                    deleteWhere.gt("time", time);
                    updateWhere.gt("time", time);
                    op = " > ";
                } else {
                    deleteWhere.lt("time", time);
                    updateWhere.lt("time", time);
                    op = " < ";
                }
            }

            // Each builder now holds three clauses (uid, time, code), hence and(3) on both.
            deleteWhere.eq("from_path", 1);
            updateWhere.eq("from_path", 101);
            deleteWhere.and(3);
            updateWhere.and(3);
            // Matching 101 rows are rewritten to code 0 instead of being deleted.
            updateFlowBuilder.updateColumnValue("from_path", 0);

            // Deletes the comments of every post row matching the same uid, time operator and code
            // 1. The rows are found through a subquery that joins tbcomment to flow_post on
            // flowpost_id = db_id.
            StringBuilder commentQuery = new StringBuilder();
            commentQuery.append("DELETE FROM ").append("tbcomment")
                    .append(" WHERE ").append("flowpost_id").append(" IN(")
                    .append(" SELECT TC.").append("flowpost_id").append(" FROM ").append("tbcomment")
                    .append(" AS")
                    .append(" TC ,").append("flow_post")
                    .append(" AS")
                    .append(" TF WHERE TC.").append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND ")
                    .append(" TF.").append("uid").append("=?")
                    .append(" AND TF.").append("time").append(op).append("?")
                    .append(" AND TF.").append("from_path").append("=").append(1).append("")
                    .append(")");

            // The same statement for likes in tblike, with the same placeholders.
            StringBuilder likeQuery = new StringBuilder();
            likeQuery.append("DELETE FROM ").append("tblike")
                    .append(" WHERE ").append("flowpost_id").append(" IN(")
                    .append(" SELECT TL.").append("flowpost_id").append(" FROM ").append("tblike")
                    .append(" AS")
                    .append(" TL ,").append("flow_post")
                    .append(" AS")
                    .append(" TF WHERE TL.").append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND ")
                    .append(" TF.").append("uid").append("=?")
                    .append(" AND TF.").append("time").append(op).append("?")
                    .append(" AND TF.").append("from_path").append("=").append(1).append("")
                    .append(")");

            // Arguments bind in placeholder order: uid first, then time.
            commentDao.updateRaw(commentQuery.toString(), uid, time);
            postLikeDao.updateRaw(likeQuery.toString(), uid, time);

            // Post rows are deleted only after the raw deletes, because those subqueries find
            // their targets by joining to these rows; deleting them first would leave the comments
            // and likes behind.
            deleteFlowBuilder.delete();

            // The update matches code 101 and the delete matched code 1, so running it last does
            // not change which rows either statement touches.
            updateFlowBuilder.update();
        } catch (Exception e) {
            // Any failure stops the remaining steps and is logged. This method does not roll back
            // the statements that already ran.
            LogUtil.logError("debug_log", "FlowRepository,deleteUserFlow: ", e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    public static void deleteFlowPostsById(Context context, List<FlowPost> posts) {
        // Collects the ids and strips code 0 from those posts through removeFlowsByIds: 0 rows are
        // deleted with their comments and likes, and 101 rows become 1. A null list returns before
        // the helper is fetched.
        if (posts == null) return;
        List<String> ids = new ArrayList<>(posts.size());
        for (int i = 0, len = posts.size(); i < len; i++) {
            ids.add(posts.get(i).getId());
        }
        removeFlowsByIds(context, ids, 0);
    }

    public static void deleteFlowRows(Context context, List<com.obvolio.radar.tv.flow.database.table.TbFlowPost> posts) {
        // Same as deleteFlowPostsById, for rows already mapped to TbFlowPost.
        if (posts == null) return;
        List<String> ids = new ArrayList<>(posts.size());
        for (int i = 0, len = posts.size(); i < len; i++) {
            ids.add(posts.get(i).getId());
        }
        removeFlowsByIds(context, ids, 0);
    }

    /**
     * 删除用户的首页来源动态
     *
     * @param context
     * @param uid
     * @param time
     * @param isAfter
     * @param contains
     */
    public static void hideUserFlows(Context context, String uid, String time, boolean isAfter, boolean contains) {
        // The mirror of removeUserFlows for code 0: the uid's 0 rows in the time range are deleted
        // with their comments and likes, and its 101 rows become 1. isAfter true selects times
        // above the given time, and contains chooses the inclusive operators.
        FlowDbHelper dbHelper = null;
        try {
            dbHelper = FlowDbHelper.getInstance(context);
            Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            Dao<com.obvolio.radar.tv.flow.database.table.TbComment, String> commentDao = dbHelper.getCommentDao();
            Dao<com.obvolio.radar.tv.flow.database.table.TbLike, String> postLikeDao = dbHelper.getPostLikeDao();

            DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> deleteFlowBuilder = flowPostDao.deleteBuilder();
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> deleteWhere = deleteFlowBuilder.where();
            UpdateBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> updateFlowBuilder = flowPostDao.updateBuilder();
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> updateWhere = updateFlowBuilder.where();

            deleteWhere.eq("uid", uid);
            updateWhere.eq("uid", uid);

            String op;
            // Example: contains true with isAfter true gives time >= ?, so a row at exactly that
            // time is removed too.
            if (contains) {
                if (isAfter) {
                    deleteWhere.ge("time", time);
                    updateWhere.ge("time", time);
                    op = " >= ";
                } else {
                    deleteWhere.le("time", time);
                    updateWhere.le("time", time);
                    op = " <= ";
                }
            } else {
                if (isAfter) {
                    deleteWhere.gt("time", time);
                    updateWhere.gt("time", time);
                    op = " > ";
                } else {
                    deleteWhere.lt("time", time);
                    updateWhere.lt("time", time);
                    op = " < ";
                }
            }

            // Three clauses again (uid, time, code), joined by and(3) on each builder.
            deleteWhere.eq("from_path", 0);
            updateWhere.eq("from_path", 101);
            deleteWhere.and(3);
            updateWhere.and(3);
            // Matching 101 rows fall back to code 1 and are kept.
            updateFlowBuilder.updateColumnValue("from_path", 1);

            // The raw child deletes target posts coded 0 and bind uid then time, as in
            // removeUserFlows.
            StringBuilder commentQuery = new StringBuilder();
            commentQuery.append("DELETE FROM ").append("tbcomment")
                    .append(" WHERE ").append("flowpost_id").append(" IN(")
                    .append(" SELECT TC.").append("flowpost_id").append(" FROM ").append("tbcomment").append(" AS")
                    .append(" TC ,").append("flow_post")
                    .append(" AS")
                    .append(" TF WHERE TC.").append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND ")
                    .append(" TF.").append("uid").append("=?")
                    .append(" AND TF.").append("time").append(op).append("?")
                    .append(" AND TF.").append("from_path").append("=").append(0).append("")
                    .append(")");

            StringBuilder likeQuery = new StringBuilder();
            likeQuery.append("DELETE FROM ").append("tblike")
                    .append(" WHERE ").append("flowpost_id").append(" IN(")
                    .append(" SELECT TL.").append("flowpost_id").append(" FROM ").append("tblike").append(" AS")
                    .append(" TL ,").append("flow_post")
                    .append(" AS")
                    .append(" TF WHERE TL.").append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND ")
                    .append(" TF.").append("uid").append("=?")
                    .append(" AND TF.").append("time").append(op).append("?")
                    .append(" AND TF.").append("from_path").append("=").append(0).append("")
                    .append(")");

            commentDao.updateRaw(commentQuery.toString(), uid, time);
            postLikeDao.updateRaw(likeQuery.toString(), uid, time);

            // Post rows go after the child deletes, whose subqueries need them to still exist.
            deleteFlowBuilder.delete();

            updateFlowBuilder.update();
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowRepository,deleteUserFlow: ", e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    /**
     * 删除首页来源的动态
     *
     * @param context
     * @param time
     * @param isAfter
     * @param containTime
     */
    public static void hideHomeFlows(Context context, String time, boolean isAfter, boolean containTime) {
        // Same as hideUserFlows, but for every user. With no uid clause, each builder has two
        // clauses (time and code), and the raw statements bind only the time.
        FlowDbHelper dbHelper = null;
        try {
            dbHelper = FlowDbHelper.getInstance(context);
            Dao<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> flowPostDao = dbHelper.getFlowPostDao();
            Dao<com.obvolio.radar.tv.flow.database.table.TbComment, String> commentDao = dbHelper.getCommentDao();
            Dao<com.obvolio.radar.tv.flow.database.table.TbLike, String> postLikeDao = dbHelper.getPostLikeDao();

            DeleteBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> deleteFlowBuilder = flowPostDao.deleteBuilder();
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> deleteWhere = deleteFlowBuilder.where();
            UpdateBuilder<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> updateFlowBuilder = flowPostDao.updateBuilder();
            Where<com.obvolio.radar.tv.flow.database.table.TbFlowPost, String> updateWhere = updateFlowBuilder.where();

            String op;
            // Example: isAfter false with containTime true gives time <= ?, which removes rows at
            // or before the time.
            if (containTime) {
                if (isAfter) {
                    deleteWhere.ge("time", time);
                    updateWhere.ge("time", time);
                    op = " >= ";
                } else {
                    deleteWhere.le("time", time);
                    updateWhere.le("time", time);
                    op = " <= ";
                }
            } else {
                if (isAfter) {
                    deleteWhere.gt("time", time);
                    updateWhere.gt("time", time);
                    op = " > ";
                } else {
                    deleteWhere.lt("time", time);
                    updateWhere.lt("time", time);
                    op = " < ";
                }
            }

            deleteWhere.eq("from_path", 0);
            updateWhere.eq("from_path", 101);
            // and(2) because only the time and code clauses are present.
            deleteWhere.and(2);
            updateWhere.and(2);
            updateFlowBuilder.updateColumnValue("from_path", 1);

            StringBuilder commentQuery = new StringBuilder();
            commentQuery.append("DELETE FROM ").append("tbcomment")
                    .append(" WHERE ").append("flowpost_id").append(" IN(")
                    .append(" SELECT TC.").append("flowpost_id").append(" FROM ").append("tbcomment").append(" AS")
                    .append(" TC ,").append("flow_post")
                    .append(" AS")
                    .append(" TF WHERE TC.").append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND TF.").append("time").append(op).append("?")
                    .append(" AND TF.").append("from_path").append("=").append(0).append("")
                    .append(")");

            StringBuilder likeQuery = new StringBuilder();
            likeQuery.append("DELETE FROM ").append("tblike")
                    .append(" WHERE ").append("flowpost_id").append(" IN(")
                    .append(" SELECT TL.").append("flowpost_id").append(" FROM ").append("tblike").append(" AS")
                    .append(" TL ,").append("flow_post")
                    .append(" AS")
                    .append(" TF WHERE TL.").append("flowpost_id").append("=").append("TF.").append("db_id")
                    .append(" AND TF.").append("time").append(op).append("?")
                    .append(" AND TF.").append("from_path").append("=").append(0).append("")
                    .append(")");

            // One placeholder, bound to the time.
            commentDao.updateRaw(commentQuery.toString(), time);
            postLikeDao.updateRaw(likeQuery.toString(), time);

            // Deleted after the child rows, as in the other range removals, for the same join
            // reason.
            deleteFlowBuilder.delete();

            updateFlowBuilder.update();
        } catch (Exception e) {
            // Logged and swallowed, like the other range removals.
            LogUtil.logError("debug_log", "FlowRepository,deleteHomeFlow: ", e);
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }
}
