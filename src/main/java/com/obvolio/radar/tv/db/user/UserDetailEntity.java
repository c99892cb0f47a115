/*
 * Maps a user's profile details to the TbUserDetail table and converts them to and from the
 * MeDetail bean. Scalar text fields go into columns. The list-valued details are stored as
 * UserDetailItem rows that point back here through their foreign detail field, which ORMLite
 * exposes as otherDetails. Reading back walks that collection and lets UserDetailItem sort the
 * rows into MeDetail's lists.
 */
package com.obvolio.radar.tv.db.user;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.bean.me.MeDetail;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "TbUserDetail")
public class UserDetailEntity {

    /**
     * Primary key, and the only field that equals compares. It is public so callers can assign it
     * after fromMeDetail.
     */
    @DatabaseField(id = true, columnName = "uid", canBeNull = false)
    public String uid;

    @DatabaseField(columnName = "signature")
    private String signature;

    @DatabaseField(columnName = "loveState")
    private String loveState;

    @DatabaseField(columnName = "work")
    private String work;

    @DatabaseField(columnName = "education")
    private String education;

    @DatabaseField(columnName = "address")
    private String address;

    @DatabaseField(columnName = "registerDate")
    private long registerDate;

    /**
     * Filled by ORMLite when the entity is read from the database; it stays null on an instance
     * built with fromMeDetail.
     */
    @ForeignCollectionField(columnName = "other_details")
    private ForeignCollection<UserDetailItem> otherDetails;

    /**
     * Copies only the scalar fields and leaves uid and otherDetails unset. uid must be assigned
     * before the entity is stored, because the id column cannot be null.
     */
    public static UserDetailEntity fromMeDetail(MeDetail meDetail) {
        UserDetailEntity entity = new UserDetailEntity();
        entity.signature = meDetail.getSignature();
        entity.loveState = meDetail.getLoveState();
        entity.work = meDetail.getWork();
        entity.education = meDetail.getEducation();
        entity.address = meDetail.getAddress();
        entity.registerDate = meDetail.getRegisterDate();
        return entity;
    }

    public MeDetail toMeDetail() {
        MeDetail meDetail = new MeDetail();

        meDetail.setSignature(signature);
        meDetail.setLoveState(loveState);
        meDetail.setWork(work);
        meDetail.setEducation(education);
        meDetail.setAddress(address);
        meDetail.setRegisterDate(registerDate);

        // The collection's rows are first read into a plain list, because fillMeDetail groups a
        // List. With no collection, MeDetail's list fields keep whatever MeDetail starts with.
        if (otherDetails != null) {

            CloseableIterator<UserDetailItem> iterator = otherDetails.closeableIterator();

            List<UserDetailItem> list = new ArrayList<UserDetailItem>();

            while (iterator.hasNext()) {
                list.add(iterator.next());
            }

            UserDetailItem.fillMeDetail(meDetail, list);
        }

        return meDetail;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        UserDetailEntity ml = (UserDetailEntity) o;
        return uid.equals(ml.uid);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TbUserDetail{");
        sb.append(", uid='").append(uid).append('\'');
        sb.append(", signature='").append(signature).append('\'');
        sb.append(", loveState='").append(loveState).append('\'');
        sb.append(", work='").append(work).append('\'');
        sb.append(", education='").append(education).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", registerDate=").append(registerDate);
        sb.append(", otherDetails=").append(otherDetails);
        sb.append('}');
        return sb.toString();
    }

}
