/*
 * Stores one list entry of a user's profile as a row of TbDetailItem linked to its
 * UserDetailEntity. Items are built from string lists with a numeric type that records which list
 * they came from. Each item gets an id from the owner uid, its type and its position. On reading,
 * the items are grouped by type back into MeDetail's lists.
 */
package com.obvolio.radar.tv.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.bean.me.MeDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "TbDetailItem")
public class UserDetailItem {

    /**
     * Composite key from buildId; it must be set before saving, since this is the non-null id
     * column.
     */
    @DatabaseField(id = true, columnName = "__id", canBeNull = false)
    private String id;

    @DatabaseField(columnName = "item")
    private String item;

    @DatabaseField(columnName = "type")
    private int type;

    @DatabaseField(columnName = "detail", foreign = true,
            foreignAutoRefresh = true, canBeNull = false)
    private UserDetailEntity detail;

    /**
     * Uses the type already on the item, so call it after create. For example, uid "u1", type 3
     * and order 0 give "u1_3_0"; the order keeps the entries of one list apart.
     */
    public void buildId(String uid, int order) {
        StringBuilder builder = new StringBuilder();
        builder.append(uid).append("_")
                .append(type).append("_")
                .append(order);
        id = builder.toString();
    }

    public void setDetail(UserDetailEntity detailEntity) {
        this.detail = detailEntity;
    }

    public static UserDetailItem create(String item, int pos) {
        UserDetailItem userDetailItem = new UserDetailItem();
        userDetailItem.item = item;
        userDetailItem.type = pos;
        return userDetailItem;
    }

    /**
     * Every string in the list gets the same type. A null list yields an immutable empty list.
     */
    public static List<UserDetailItem> createItems(List<String> strings, int pos) {
        if (strings == null) {
            return Collections.emptyList();
        }
        List<UserDetailItem> items = new ArrayList<UserDetailItem>(strings.size());
        for (String each : strings) {
            UserDetailItem userDetailItem = create(each, pos);
            items.add(userDetailItem);
        }

        return items;
    }

    /**
     * @see {@link com.obvolio.radar.tv.bean.me.MeDetail}
     */
    public static Map<Integer, List<String>> groupByType(List<UserDetailItem> userDetailItems) {
        if (userDetailItems == null) {
            return Collections.emptyMap();
        }
        Map<Integer, List<String>> map = new HashMap<>();
        for (UserDetailItem each : userDetailItems) {
            // Keys are types and values are the item strings in the order they appeared. A type
            // with no rows has no key, so map.get returns null and fillMeDetail passes null to
            // that setter.
            List<String> strings = map.get(each.type);
            if (strings == null) {
                strings = new ArrayList<>();
                map.put(each.type, strings);
            }
            strings.add(each.item);
        }

        return map;
    }

    public static void fillMeDetail(MeDetail meDetail, List<UserDetailItem> otherDetails) {
        Map<Integer, List<String>> map = UserDetailItem.groupByType(otherDetails);

        // type 1: comment labels, 2: books, 3: foods, 4: movies, 5: musics, 6: sports, 7: travels
        meDetail.setBooks(map.get(2));
        meDetail.setCommentLabel(map.get(1));
        meDetail.setFoods(map.get(3));
        meDetail.setMovies(map.get(4));
        meDetail.setMusics(map.get(5));
        meDetail.setSports(map.get(6));
        meDetail.setTravels(map.get(7));
    }
}
