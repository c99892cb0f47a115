package com.obvolio.radar.tv.present.shortvideo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sticker (paster) for the video editor, as the server lists it and the app keeps it.
 */
@DatabaseTable(tableName = "paster_info")
public class PasterInfo {

    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private int id;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @SerializedName("icon")
    @DatabaseField(columnName = "icon")
    private String icon;

    public String getIcon() {
        return icon;
    }
}
