/*
 * Reads and writes cached comments of a flow post in the tbcomment table through an OrmLite Dao
 * supplied by the caller. Pages are fetched with hand-built SQL, filtered by post and a createTime
 * cursor, and mapped back to Comment beans. Saves convert each bean into a table row tied to a
 * post and let FlowRepository assign its database id before createOrUpdate. Deletion requires both
 * the comment id and the post id to match.
 */
package com.obvolio.radar.tv.flow.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.database.table.TbComment;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class CommentDao {

    private Dao<TbComment, String> dao;

    public CommentDao(Dao<TbComment, String> dao) {
        this.dao = dao;
    }

    /**
     * Returns up to pageSize comments with status "1" for the post. belowTime is the paging
     * cursor: realPrevious picks the newer side (> or >=) or the older side (< or <=),
     * includeBoundary adds equality, and scrollUp sorts ascending. Example: realPrevious false,
     * includeBoundary false, scrollUp false and pageSize 20 give createTime < ? ORDER BY
     * createTime DESC LIMIT 20. A null belowTime drops the time filter and yields the first page.
     */
    public List<Comment> queryComments(String flowPostId, String belowTime,
                                           boolean realPrevious, boolean scrollUp,
                                           long pageSize, boolean includeBoundary) {
        List<String> arguments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append(" SELECT ").append("db_id").append(", ")
                .append("id").append(", ")
                .append("content").append(", ")
                .append("createTime").append(", ")
                .append("uid").append(", ")
                .append("name").append(", ")
                .append("momentId").append(", ")
                .append("status").append(", ")
                .append("nickname").append(", ")
                .append("flowpost_id").
                append(" FROM ").append("tbcomment")
                .append(" WHERE ").append("flowpost_id")
                .append(" = ? ")
                .append(" AND ").append("status")
                .append(" = ").append("\"1\"");
        // Arguments must be added in placeholder order, post id first and then the optional time.
        // String.valueOf turns a null id into the text "null" rather than binding SQL NULL.
        arguments.add(String.valueOf(flowPostId));
        String interval = realPrevious
                ? (includeBoundary ? " >= "  : " > ")
                : (includeBoundary ? " <= " : " < ");
        if (belowTime != null) {
            sb.append(" AND ").append("createTime").append(interval).append(" ? ");
            arguments.add(belowTime);
        }
        sb.append(" ORDER BY ").append("createTime")
                .append(scrollUp ? " ASC " : " DESC ")
                .append(" LIMIT ").append(pageSize);
        List<Comment> comments;
        try {
            // The indexes in mapRow follow the order of the SELECT list. Index 0, db_id, is
            // selected but not copied, so reordering the SELECT means updating these indexes.
            comments = dao.queryRaw(sb.toString(), new RawRowMapper<Comment>() {
                @Override
                public Comment mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    Comment comment = new Comment();
                    comment.setId(resultColumns[1]);
                    comment.setContent(resultColumns[2]);
                    comment.setCreateTime(resultColumns[3]);
                    comment.setUid(resultColumns[4]);
                    comment.setName(resultColumns[5]);
                    // momentId falls back to the flowpost_id column when the row has no momentId
                    // stored.
                    comment.setMomentId(resultColumns[6] != null
                            ? resultColumns[6] : resultColumns[9]);
                    comment.setStatus(resultColumns[7]);
                    comment.setNickname(resultColumns[8]);
                    return comment;
                }
            }, arguments.toArray(new String[0])).getResults();
        } catch (SQLException e) {
            // On failure the method returns an empty list, so callers can't tell an error from a
            // post with no comments.
            e.printStackTrace();
            comments = Collections.emptyList();
        }
        return comments;
    }

    /**
     * Null or empty input, or a missing post, does nothing. All rows are written inside one
     * callBatchTasks call, and an exception from any row propagates to the caller.
     */
    public void saveComments(final List<Comment> comments, final TbFlowPost flowPost)
            throws Exception {
        if (comments == null || comments.isEmpty() || flowPost == null) {
            return;
        }
        dao.callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                for (Comment oneComment : comments) {
                    TbComment tbComment = TbComment.fromCommentWithPost(oneComment, flowPost);
                    FlowRepository.ensureCommentDatabaseId(tbComment);
                    dao.createOrUpdate(tbComment);
                }
                return null;
            }
        });
    }

    /**
     * This is the single-comment form of saveComments, and it makes no null checks before
     * converting.
     */
    public void saveComment(final Comment oneComment, final TbFlowPost flowPost)
            throws SQLException {
        TbComment tbComment = TbComment.fromCommentWithPost(oneComment, flowPost);
        FlowRepository.ensureCommentDatabaseId(tbComment);
        dao.createOrUpdate(tbComment);
    }

    public void deleteComment(String id, String flowPostId) throws SQLException {
        DeleteBuilder<TbComment, String> deleteBuilder = dao.deleteBuilder();
        // Both conditions must match, so a comment with the same id under another post is kept.
        deleteBuilder.where().eq("id", id).and()
                .eq("flowpost_id", flowPostId);
        deleteBuilder.delete();
    }
}
