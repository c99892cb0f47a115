/*
 * Records relation rows that link ids to a type and a secondary type_t value, and updates or
 * deletes them in bulk by type. Each operation runs as one OrmLite batch task on the Dao supplied
 * by the caller.
 */
package com.obvolio.radar.tv.flow.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obvolio.radar.tv.flow.database.table.TbRelation;

import java.util.List;
import java.util.concurrent.Callable;

public class FlowTypeDao {
    private Dao<TbRelation, String> dao;

    public FlowTypeDao(Dao<TbRelation, String> dao) {
        this.dao = dao;
    }

    public void saveTypes(final List<String> ids, final int type,
                          final int typeTemp) throws Exception {
        // An empty or null id list writes nothing.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // One TbRelation instance is reused for every id and its fields are overwritten
                // before each write. Type 1 uses createOrUpdate, so existing rows take the new
                // type_t. Other types use createIfNotExists, which keeps the stored values.
                TbRelation tbRelation = new TbRelation();
                for (String typeId : ids) {
                    tbRelation.setUid(typeId);
                    tbRelation.setType(type);
                    tbRelation.typeTemp = (typeTemp);
                    if (type == 1) {
                        dao.createOrUpdate(tbRelation);
                    } else {
                        dao.createIfNotExists(tbRelation);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Sets type_t on every row with the given type, whatever its id.
     */
    public void updateType(final int type, final int typeTemp)
            throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                UpdateBuilder<TbRelation, String> updateBuilder = dao.updateBuilder();
                updateBuilder.updateColumnValue("type_t", typeTemp).where().eq("type", type);
                updateBuilder.update();
                return null;
            }
        });
    }

    /**
     * Deletes only rows that match both type and type_t, so rows of the same type with a different
     * type_t are kept.
     */
    public void deleteType(final int type, final int typeTemp) throws Exception {
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                DeleteBuilder<TbRelation, String> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().eq("type", type).and()
                        .eq("type_t", typeTemp);
                deleteBuilder.delete();
                return null;
            }
        });
    }
}
