/*
 * Holds one image string of a user's gallery as a row of TbUserImage linked to its UserEntity.
 * fromImageUrls makes entities with no id and no owner. Callers then give each one an id with
 * buildId and an owner with setUser before saving.
 */
package com.obvolio.radar.tv.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "TbUserImage")
public class UserImageEntity {
    @DatabaseField(id = true, columnName = "id", canBeNull = false)
    private String id;
    @DatabaseField(columnName = "user", foreign = true,
            foreignAutoRefresh = true)
    private UserEntity user;
    @DatabaseField(columnName = "image")
    private String image;


    /**
     * The id is uid and index joined with no separator, so "u1" and 2 give "u12".
     */
    public void buildId(String uid, int index) {
        this.id = uid + index;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public static List<UserImageEntity> fromImageUrls(List<String> strings) {

        // A null list gives an immutable empty list.
        if (strings == null) {
            return Collections.emptyList();
        }

        List<UserImageEntity> entities = new ArrayList<UserImageEntity>(strings.size());

        for (String string : strings) {
            UserImageEntity userImageEntity = new UserImageEntity();
            userImageEntity.image = string;
            entities.add(userImageEntity);
        }

        return entities;
    }


}
