/*
 * Stores one of a user's titles as a TbUserTitle row linked to its UserEntity, and builds such
 * rows from UserTitleBean lists. Each row needs an id from buildId and an owner from setUser
 * before it is saved. UserEntity reads them back through its title collection and the getters
 * here.
 */
package com.obvolio.radar.tv.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.service.bean.UserTitleBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = "TbUserTitle")
public class UserTitleEntity {
    @DatabaseField(id = true, columnName = "id", canBeNull = false)
    private String id;

    @DatabaseField(columnName = "titleId")
    private String titleId;
    @DatabaseField(columnName = "used")
    private String used;
    @DatabaseField(columnName = "titleName")
    private String titleName;

    @DatabaseField(columnName = "user", foreign = true,
            foreignAutoRefresh = true)
    private UserEntity user;

    /**
     * uid and index are concatenated with no separator, so "u1" with index 0 yields "u10".
     */
    public void buildId(String uid, int index) {
        this.id = uid + index;
    }

    /**
     * Copies the title id, name and used value from each bean, in list order, leaving id and owner
     * unset. A null list gives an immutable empty list.
     */
    public static List<UserTitleEntity> fromUserTitleBeans(List<UserTitleBean> userTitleManager) {

        if (userTitleManager == null) {
            return Collections.emptyList();
        }

        List<UserTitleEntity> entities = new ArrayList<>(userTitleManager.size());

        for (UserTitleBean userTitleBean : userTitleManager) {

            UserTitleEntity userTitleEntity = new UserTitleEntity();
            userTitleEntity.titleId = userTitleBean.getTitleId();
            userTitleEntity.titleName = userTitleBean.getTitleName();
            userTitleEntity.used = userTitleBean.getUsed();
            entities.add(userTitleEntity);
        }

        return entities;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getUsed() {
        return used;
    }
}
