/*
 * Updates the like flag and the comment counter on cached flow posts. A like change reads the row,
 * flips islike and can adjust totalLike by one, all inside one batch task. The comment count is
 * changed with a single in-place SQL expression.
 */
package com.obvolio.radar.tv.flow.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class FlowPostDao {

    /**
     * This is a parameterized statement: bind islike first, then db_id.
     */
    public static final String LIKE_UPDATE_SQL;

    static {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append("flow_post").append(" SET ")
                .append("islike").append(" = ? WHERE ")
                .append("db_id").append(" = ? ");
        LIKE_UPDATE_SQL = sql.toString();
    }

    private Dao<TbFlowPost, String> dao;

    public FlowPostDao(Dao<TbFlowPost, String> dao) {
        this.dao = dao;
    }

    /**
     * Returns the count from dao.update when the flag changes. It returns 0 when the post is
     * missing or already in the requested state, so repeating a like doesn't count twice. Only 0
     * and 1 are handled; any other isLike leaves the row alone. Example: with isLike 0 and
     * totalLike 5 stored, a call with 1 and updateCount true stores isLike 1 and totalLike 6.
     */
    public int updateLikeStatus(final int isLike, final String id, final boolean updateCount)
            throws Exception {
        Integer updateCount1 = dao.callBatchTasks(new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                TbFlowPost bean = dao.queryForId(id);
                if (bean != null) {
                    if (bean.getIsLike() != isLike && isLike == 1) {
                        bean.setIsLike(isLike);
                        if (updateCount) {
                            bean.setTotalLike(bean.getTotalLike() + 1);
                        }
                        return dao.update(bean);
                    } else if (bean.getIsLike() != isLike && isLike == 0) {
                        bean.setIsLike(isLike);
                        if (updateCount) {
                            bean.setTotalLike(bean.getTotalLike() - 1);
                        }
                        return dao.update(bean);
                    }
                }
                return 0;
            }
        });
        return updateCount1;
    }

    /**
     * Adds comment to totalcommentnum in SQL on the row whose db_id is id, so no read is needed
     * first, and a negative value subtracts. Example: 3 stored plus comment -1 gives 2.
     */
    public void updateCommentNum(String id, int comment) throws SQLException {
        UpdateBuilder<TbFlowPost , String> updateBuilder = dao.updateBuilder();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("totalcommentnum").append("+").append(comment);
        updateBuilder.updateColumnExpression("totalcommentnum", stringBuilder.toString());
        updateBuilder.where().eq("db_id", id);
        updateBuilder.update();
    }
}
