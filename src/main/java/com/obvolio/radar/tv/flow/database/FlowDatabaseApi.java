/*
 * Serves the flow feed from the local database through ORMLite, wrapping each query or delete in
 * an RxJava Observable built with fromCallable, so the work runs only when subscribed and on
 * whatever scheduler the caller picks. Every callable gets the FlowDbHelper, uses its flow post,
 * comment and like DAOs, and closes the helper in a finally block. The paged reads take an anchor
 * time, a direction string, an inclusive flag and a limit, where -1 means 20. They return posts
 * newest first inside a BaseGsonResponse with code 200. Most failures are logged and turned into
 * an empty response or false; getFlowPost instead lets them reach the subscriber's onError.
 */
package com.obvolio.radar.tv.flow.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.PostLike;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.database.dao.CommentDao;
import com.obvolio.radar.tv.flow.database.dao.PostLikeDao;
import com.obvolio.radar.tv.flow.database.table.TbComment;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.flow.database.table.TbLike;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class FlowDatabaseApi {
    /**
     * Passes -1 as the limit, which queryFlowPostsPage turns into a page of 20.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> queryFlowPosts(Context context, String myUid, String time, String direction, boolean inclusive) {
        return queryFlowPostsPage(context, myUid, time, direction, -1L, inclusive);
    }

    /**
     * Reads feed posts whose from_path is 0 or 101 on one side of the anchor time. Direction "2"
     * means older: for example, time T and inclusive false gives time < T, sorted newest first.
     * Each post then has its comments and likes attached. myUid is not used in the query.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> queryFlowPostsPage(final Context context, final String myUid, final String time, final String direction, final long limit, final boolean inclusive) {
        return Observable.fromCallable(new Callable<BaseGsonResponse<List<FlowPost>>>() {
            public BaseGsonResponse<List<FlowPost>> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(context);
                try {
                    Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                    Dao<TbLike, String> likeDao = flowDbHelper.getPostLikeDao();
                    Dao<TbComment, String> commentDao = flowDbHelper.getCommentDao();
                    // A limit of -1 becomes 20 and any other value is used as given. A
                    // newer-direction page is read oldest first, so it holds the rows nearest the
                    // anchor, and is then reversed to newest first.
                    QueryBuilder<TbFlowPost, String> queryBuilder = flowPostDao.queryBuilder().orderBy("time", !"2".equals(direction)).limit(Long.valueOf((limit == -1L) ? 20L : limit));
                    Where<TbFlowPost, String> where = queryBuilder.where();
                    // Only "2" selects the older side; any other value, including null, selects
                    // newer rows.
                    if ("2".equals(direction)) {
                        if (inclusive) {
                            where.le("time", time);
                        } else {
                            where.lt("time", time);
                        }
                    } else if (inclusive) {
                        where.ge("time", time);
                    } else {
                        where.gt("time", time);
                    }
                    where.or(
                            where.eq("from_path", Integer.valueOf(0)),
                            where.eq("from_path", Integer.valueOf(101))
                    );
                    // joins the time clause and the from_path clause with AND
                    where.and(2);
                    // The prepared statement holds the time bound AND (from_path = 0 OR from_path
                    // = 101), sorted by time and limited.
                    List<TbFlowPost> flowPosts = flowPostDao.query(queryBuilder.prepare());
                    // Ascending rows t5, t6, t7 become t7, t6, t5, so both directions hand callers
                    // the same newest-first order.
                    if (flowPosts != null && !"2".equals(direction)) {
                        Collections.reverse(flowPosts);
                    }
                    // No rows is answered with the same success-shaped empty response as the catch
                    // block, so callers cannot tell the two apart.
                    if (flowPosts == null || flowPosts.isEmpty()) {
                        return createEmptyResponse();
                    }
                    BaseGsonResponse<List<FlowPost>> gsonResponse = new BaseGsonResponse<>();
                    gsonResponse.setCode(200);
                    gsonResponse.setState(true);
                    List<FlowPost> downloadList = new ArrayList<FlowPost>(flowPosts.size());

                    CommentDao commentDaoWrapper = new CommentDao(commentDao);
                    PostLikeDao postLikeDaoWrapper = new PostLikeDao(likeDao);

                    for (TbFlowPost item : flowPosts) {
                        FlowPost flowPost = item.toFlowPost();
                        // Comments are fetched with 3 as the count argument and set even when the
                        // result is null; likes use 10 and are set only when non-empty, so a post
                        // without likes keeps whatever toFlowPost gave it.
                        flowPost.setComment(commentDaoWrapper.queryComments(flowPost.getId(), null, false, false, 3L, true));
                        List<TbLike> likes = postLikeDaoWrapper.queryLikes(flowPost.getId(), null, false, true, 10L, true);
                        if (likes != null && !likes.isEmpty()) {
                            List<PostLike> postLikes = new ArrayList<PostLike>(likes.size());
                            for (TbLike like : likes) {
                                postLikes.add(like.toPostLike());
                            }
                            flowPost.setLikes(postLikes);
                        }
                        downloadList.add(flowPost);
                    }
                    gsonResponse.setData(downloadList);
                    return gsonResponse;
                } catch (Exception e) {
                    // The exception is logged and swallowed; the finally block still closes the
                    // helper.
                    Log.e("debug_log", "null ", e);
                    return createEmptyResponse();
                } finally {
                    // Runs after the normal return, the early empty return and the catch alike.
                    flowDbHelper.close();
                }
            }

            // Code 200, state true and a fresh mutable list, so callers can add to the data of an
            // empty page.
            private BaseGsonResponse<List<FlowPost>> createEmptyResponse() {
                BaseGsonResponse<List<FlowPost>> response = new BaseGsonResponse<>();
                response.setCode(200);
                response.setState(true);
                response.setData(new ArrayList<FlowPost>());
                return response;
            }
        });
    }
    /**
     * Passes -1 as the limit, which queryConnectionMomentsPage turns into 20.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> queryConnectionMoments(Context context, String myUid, String time, String direction, boolean inclusive) {
        return queryConnectionMomentsPage(context, myUid, time, direction, -1L, inclusive);
    }
    /**
     * Uses raw SQL to read posts from users that have a type 1 row in tbrelation, with from_path 0
     * or 101 and time on one side of the anchor. Here the direction test is against "1": only "1"
     * reads newer rows, and every other value reads older ones, the reverse of the default in
     * queryFlowPostsPage. myUid is not used.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> queryConnectionMomentsPage(final Context context, final String myUid, final String time, final String direction, final long limit, final boolean inclusive) {
        return Observable.fromCallable(new Callable<BaseGsonResponse<List<FlowPost>>>() {
            public BaseGsonResponse<List<FlowPost>> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(context);
                try {
                    Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                    Dao<TbLike, String> likeDao = flowDbHelper.getPostLikeDao();
                    Dao<TbComment, String> commentDao = flowDbHelper.getCommentDao();
                    StringBuilder sb = new StringBuilder();
                    sb.append("SELECT ");

                    // The column order here must match the positional indices 0 to 15 in
                    // mapTbFlowPost below; adding or moving a column shifts every later index.
                    sb.append("TBF.").append("db_id").append(", ");
                    sb.append("TBF.").append("content").append(", ");
                    sb.append("TBF.").append("url").append(", ");
                    sb.append("TBF.").append("time").append(", ");
                    sb.append("TBF.").append("uid").append(", ");
                    sb.append("TBF.").append("location").append(", ");
                    sb.append("TBF.").append("lat").append(", ");
                    sb.append("TBF.").append("lng").append(", ");
                    sb.append("TBF.").append("status").append(", ");
                    sb.append("TBF.").append("islike").append(", ");
                    sb.append("TBF.").append("totallike").append(", ");
                    sb.append("TBF.").append("totalcommentnum").append(", ");
                    sb.append("TBF.").append("user_id").append(", ");
                    sb.append("TBF.").append("user_name").append(", ");
                    sb.append("TBF.").append("isreal").append(", ");
                    sb.append("TBF.").append("user_image");

                    // A comma join, so rows are paired only by the uid condition added to the
                    // WHERE clause below.
                    sb.append(" FROM ").append("flow_post").append(" AS TBF,").append("tbrelation").append(" AS TBR");
                    sb.append(" WHERE ");

                    sb.append("(").append("from_path").append("=").append(0)
                            .append(" OR ").append("from_path").append("=").append(101).append(")");

                    sb.append(" AND ").append("time");
                    // For example, direction "1" with inclusive true gives "time >= ?", and
                    // direction "2" with inclusive false gives "time < ?".
                    sb.append("1".equals(direction) ? (inclusive ? " >= " : " > ") : (inclusive ? " <= " : " < "));
                    // the time value is bound as a query argument
                    sb.append("?");

                    // Keeps only posts whose author uid has a relation row of type 1.
                    sb.append(" AND TBF.").append("uid").append(" = ").append("TBR.").append("uid")
                            .append(" AND TBR.").append("type").append(" = ").append(1);
                    sb.append(" ORDER BY ");
                    // Newer pages sort ascending so the LIMIT keeps the rows nearest the anchor;
                    // they are reversed to newest first after the read.
                    sb.append("TBF.").append("time").append("1".equals(direction) ? " ASC " : " DESC ");
                    // The limit is written straight into the SQL text; -1 gives "LIMIT 20".
                    sb.append(" LIMIT ").append((limit == -1L) ? 20L : limit);

                    // Logs the full SQL with the placeholder unfilled.
                    LogUtil.d("debug_log", "call: getConnectionMoments" + sb.toString());

                    // time is the only argument and fills the single "?" placeholder.
                    GenericRawResults<TbFlowPost> rawResults = flowPostDao.queryRaw(sb.toString(), new RawRowMapper<TbFlowPost>() {
                        @Override
                        public TbFlowPost mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                            return mapTbFlowPost(columnNames, resultColumns);
                        }

                        // Maps by position, not by name. The Integer.parseInt calls on columns 9,
                        // 10, 11 and 14 throw on a null or non-numeric value, which ends the whole
                        // query in the empty response below.
                        public TbFlowPost mapTbFlowPost(String[] columnNames, String[] resultColumns) throws SQLException {
                            TbFlowPost tbFlowPost = new TbFlowPost();
                            tbFlowPost.setId(resultColumns[0]);
                            tbFlowPost.setContent(resultColumns[1]);
                            tbFlowPost.setUrl(resultColumns[2]);
                            tbFlowPost.setTime(resultColumns[3]);
                            tbFlowPost.setUid(resultColumns[4]);
                            tbFlowPost.setLocation(resultColumns[5]);
                            tbFlowPost.setLat(resultColumns[6]);
                            tbFlowPost.setLng(resultColumns[7]);
                            tbFlowPost.setStatus(resultColumns[8]);
                            tbFlowPost.setIsLike(Integer.parseInt(resultColumns[9]));
                            tbFlowPost.setTotalLike(Integer.parseInt(resultColumns[10]));
                            tbFlowPost.setTotalCommentNum(Integer.parseInt(resultColumns[11]));
                            tbFlowPost.setUserId(resultColumns[12]);
                            tbFlowPost.setUserName(resultColumns[13]);
                            tbFlowPost.setIsReal(Integer.parseInt(resultColumns[14]));
                            tbFlowPost.setUserImage(resultColumns[15]);
                            return tbFlowPost;
                        }
                    }, time);
                    List<TbFlowPost> flowPosts = rawResults.getResults();
                    // Undoes the ascending order used for newer pages; older pages are already
                    // newest first.
                    if (flowPosts != null && "1".equals(direction)) {
                        Collections.reverse(flowPosts);
                    }
                    if (flowPosts == null || flowPosts.isEmpty()) {
                        return createEmptyResponse();
                    }
                    BaseGsonResponse<List<FlowPost>> gsonResponse = new BaseGsonResponse<>();
                    gsonResponse.setCode(200);
                    gsonResponse.setState(true);
                    List<FlowPost> downloadList = new ArrayList<FlowPost>(flowPosts.size());

                    CommentDao commentDaoWrapper = new CommentDao(commentDao);
                    PostLikeDao postLikeDaoWrapper = new PostLikeDao(likeDao);

                    for (TbFlowPost item : flowPosts) {
                        FlowPost flowPost = item.toFlowPost();
                        flowPost.setComment(commentDaoWrapper.queryComments(flowPost.getId(), null, false, false, 3L, true));
                        // Likes use 6 as the count argument here, against 10 in the main feed;
                        // comments still use 3.
                        List<TbLike> likes = postLikeDaoWrapper.queryLikes(flowPost.getId(), null, false, true, 6L, true);
                        if (likes != null && !likes.isEmpty()) {
                            List<PostLike> postLikes = new ArrayList<PostLike>(likes.size());
                            for (TbLike like : likes) {
                                postLikes.add(like.toPostLike());
                            }
                            flowPost.setLikes(postLikes);
                        }
                        downloadList.add(flowPost);
                    }
                    gsonResponse.setData(downloadList);
                    return gsonResponse;
                } catch (Exception e) {
                    Log.e("debug_log", "getConnectionMoments ", e);
                    return createEmptyResponse();
                } finally {
                    flowDbHelper.close();
                }
            }

            // Unlike the other two paged queries, this empty response sets state false, both for
            // no rows and for a failure.
            private BaseGsonResponse<List<FlowPost>> createEmptyResponse() {
                BaseGsonResponse<List<FlowPost>> response = new BaseGsonResponse<>();
                response.setCode(200);
                response.setState(false);
                response.setData(new ArrayList<FlowPost>());
                return response;
            }
        });
    }
    /**
     * Passes -1 as the limit, which queryUserFlowPostsPage turns into 20.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> queryUserFlowPosts(Context context, String uid, String time, String direction, boolean inclusive) {
        return queryUserFlowPostsPage(context, uid, time, direction, -1L, inclusive);
    }

    /**
     * Reads one user's posts with from_path 1 or 101 around the anchor time, using the same
     * direction and ordering rules as queryFlowPostsPage. No comments or likes are attached.
     */
    public static Observable<BaseGsonResponse<List<FlowPost>>> queryUserFlowPostsPage(final Context context, final String uid, final String time, final String direction, final long limit, final boolean inclusive) {
        return Observable.fromCallable(new Callable<BaseGsonResponse<List<FlowPost>>>() {
            public BaseGsonResponse<List<FlowPost>> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(context);
                try {
                    Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                    QueryBuilder<TbFlowPost, String> flowQuailder = flowPostDao.queryBuilder().orderBy("time", !"2".equals(direction)).limit(Long.valueOf((limit == -1L) ? 20L : limit));
                    Where<TbFlowPost, String> where = flowQuailder.where().eq("uid", uid);
                    where.or(
                            where.eq("from_path", Integer.valueOf(1)),
                            where.eq("from_path", Integer.valueOf(101))
                    );
                    // joins the uid clause and the from_path clause with AND
                    where.and(2);
                    // The time bound is ANDed after the uid and from_path clauses. For example,
                    // direction "2" with inclusive true gives uid = ? AND (from_path = 1 OR
                    // from_path = 101) AND time <= T.
                    if ("2".equals(direction)) {
                        if (inclusive) {
                            where.and().le("time", time);
                        } else {
                            where.and().lt("time", time);
                        }
                    } else if (inclusive) {
                        where.and().ge("time", time);
                    } else {
                        where.and().gt("time", time);
                    }
                    List<TbFlowPost> flowPosts = flowPostDao.query(flowQuailder.prepare());
                    // Ascending rows read for a newer page are reversed to newest first.
                    if (flowPosts != null && !"2".equals(direction)) {
                        Collections.reverse(flowPosts);
                    }
                    if (flowPosts == null || flowPosts.isEmpty()) {
                        return createEmptyResponse();
                    }
                    BaseGsonResponse<List<FlowPost>> gsonResponse = new BaseGsonResponse<>();
                    gsonResponse.setCode(200);
                    gsonResponse.setState(true);
                    List<FlowPost> downloadList = new ArrayList<FlowPost>(flowPosts.size());

                    // Plain conversion; comments and likes are left as toFlowPost sets them.
                    for (TbFlowPost item : flowPosts) {
                        FlowPost flowPost = item.toFlowPost();
                        downloadList.add(flowPost);
                    }
                    gsonResponse.setData(downloadList);
                    return gsonResponse;
                } catch (Exception e) {
                    Log.e("debug_log", "null ", e);
                    return createEmptyResponse();
                } finally {
                    flowDbHelper.close();
                }
            }

            // The empty data here is Collections.emptyList(), which is immutable, so adding to it
            // throws UnsupportedOperationException, unlike the mutable lists from the other two
            // paged queries.
            private BaseGsonResponse<List<FlowPost>> createEmptyResponse() {
                BaseGsonResponse<List<FlowPost>> response = new BaseGsonResponse<>();
                response.setCode(200);
                response.setState(true);
                response.setData(Collections.<FlowPost>emptyList());
                return response;
            }
        });
    }
    /**
     * Looks up one post by primary key and emits null when it is absent. Database exceptions are
     * not caught and reach the subscriber's onError, after the finally block closes the helper.
     */
    public static Observable<FlowPost> getFlowPost(final String flowPostId) {
        return Observable.fromCallable(new Callable<FlowPost>() {
            public FlowPost call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                    TbFlowPost flowPost = flowPostDao.queryForId(flowPostId);
                    if (flowPost == null) {
                        return null;
                    }
                    return flowPost.toFlowPost();
                } finally {
                    flowDbHelper.close();
                }
            }
        });
    }

    /**
     * Deletes a post's comments, then its likes, then the post row, and emits true once all three
     * have run. Any exception is logged and gives false. The three deletes are separate
     * statements, so rows removed before a failing step stay removed.
     */
    public static Observable<Boolean> deleteFlowPost(final String flowPostId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                LogUtil.d("debug_log", "sendFlow deleteFlowPost: ");

                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    // TbComment
                    Dao<TbComment, String> commentDao = flowDbHelper.getCommentDao();
                    DeleteBuilder<TbComment, String> commentDeleteBuilder = commentDao.deleteBuilder();
                    commentDeleteBuilder.where().eq("flowpost_id", flowPostId);
                    commentDeleteBuilder.delete();

                    // TbLike
                    Dao<TbLike, String> tbLikeDao = flowDbHelper.getPostLikeDao();
                    DeleteBuilder<TbLike, String> likeDeleteBuilder = tbLikeDao.deleteBuilder();
                    likeDeleteBuilder.where().eq("flowpost_id", flowPostId);
                    likeDeleteBuilder.delete();

                    // flow
                    Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                    flowPostDao.deleteById(flowPostId);
                    return true;
                } catch (Exception e) {
                    LogUtil.e("debug_log", "DatabaseApiManager,call: ", e);
                } finally {
                    flowDbHelper.close();
                }
                return false;
            }
        });
    }

    /**
     * Applies a from_path change through FlowRepository. Path 0 hides from the first feed post's
     * time; path 1 removes from the first user post's time; path 101 does both, using the first
     * feed post's time for each. Any other path changes nothing and still emits true. If a lookup
     * returns null, getTime throws and the call emits false.
     */
    public static Observable<Boolean> updateFlowPostStatus(final String flowPostId, final int path) {
        return Observable.fromCallable(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    if (path == 0) {
                        TbFlowPost firstFlow = FlowRepository.findFirstFlow(App.getAppContext());
                        FlowRepository.hideUserFlows(
                                App.getAppContext(),
                                flowPostId,
                                firstFlow.getTime(),
                                false,
                                true
                        );
                    } else if (path == 1) {
                        TbFlowPost firstUserFlow = FlowRepository.findFirstUserFlow(App.getAppContext(), flowPostId);
                        FlowRepository.removeUserFlows(
                                App.getAppContext(),
                                flowPostId,
                                firstUserFlow.getTime(),
                                false,
                                true
                        );
                    } else if (path == 101) {
                        TbFlowPost firstFlow = FlowRepository.findFirstFlow(App.getAppContext());
                        FlowRepository.hideUserFlows(
                                App.getAppContext(),
                                flowPostId,
                                firstFlow.getTime(),
                                false,
                                true
                        );
                        FlowRepository.removeUserFlows(
                                App.getAppContext(),
                                flowPostId,
                                firstFlow.getTime(),
                                false,
                                true
                        );
                    }
                    return true;
                } catch (Exception e) {
                    LogUtil.e("debug_log", "DatabaseApiManager,call: ", e);
                } finally {
                    flowDbHelper.close();
                }
                return false;
            }
        });
    }

    /**
     * Returns from_path 2 posts newest first, optionally limited to one uid. It emits null on
     * failure rather than an empty list.
     */
    public static Observable<List<TbFlowPost>> queryFlowPostsByUid(final String uid) {
        return Observable.fromCallable(new Callable<List<TbFlowPost>>() {
            public List<TbFlowPost> call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                    QueryBuilder<TbFlowPost, String> flowQuailder = flowPostDao.queryBuilder().orderBy("time", false);
                    Where<TbFlowPost, String> where = flowQuailder.where();
                    // An empty or null uid drops the uid filter, so every from_path 2 post is
                    // returned.
                    if (!TextUtils.isEmpty(uid)) {
                        where.eq("uid", uid);
                        where.and();
                    }
                    where.eq("from_path", 2);
                    return flowQuailder.query();
                } catch (Exception e) {
                    LogUtil.e("debug_log", "DatabaseApiManager,call: ", e);
                } finally {
                    flowDbHelper.close();
                }
                return null;
            }
        });
    }

    /**
     * Deletes from_path 2 posts, limited to uid when one is given. An empty or null uid deletes
     * every from_path 2 post.
     */
    public static Observable<Boolean> deleteFlowPosts(final String uid) {
        return Observable.fromCallable(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                FlowDbHelper flowDbHelper = FlowDbHelper.getInstance(App.getAppContext());
                try {
                    Dao<TbFlowPost, String> flowPostDao = flowDbHelper.getFlowPostDao();
                    DeleteBuilder<TbFlowPost, String> deleteBuilder = flowPostDao.deleteBuilder();
                    Where<TbFlowPost, String> where = deleteBuilder.where();
                    if (!TextUtils.isEmpty(uid)) {
                        where.eq("uid", uid).and();
                    }
                    where.eq("from_path", 2);
                    deleteBuilder.delete();
                    return true;
                } catch (Exception e) {
                    LogUtil.e("debug_log", "DatabaseApiManager,call: ", e);
                } finally {
                    flowDbHelper.close();
                }
                return false;
            }
        });
    }
}
