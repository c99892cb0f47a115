/*
 * Maps a user uid, the primary key, to two non-null integer columns, type and type_t, in the
 * ORMLite table "tbrelation"; uid and type have setters, while typeTemp is a public field.
 */
package com.obvolio.radar.tv.flow.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tbrelation")
public class TbRelation {

    @DatabaseField(columnName = "uid", id = true, canBeNull = false)
    private String uid;

    @DatabaseField(columnName = "type", dataType = DataType.INTEGER, canBeNull = false)
    private int type;

    @DatabaseField(columnName = "type_t", dataType = DataType.INTEGER, canBeNull = false)
    public int typeTemp;


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
