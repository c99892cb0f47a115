/*
 * Stores a user's last known location in TbUserLocation, one row per uid, and converts it to and
 * from the MeLocation bean. Latitude, longitude and time are kept as strings, exactly as the bean
 * gives them.
 */
package com.obvolio.radar.tv.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.bean.me.MeLocation;

@DatabaseTable(tableName = "TbUserLocation")
public class UserLocationEntity {

    @DatabaseField(id = true, columnName = "uid", canBeNull = false)
    private String uid;

    @DatabaseField(columnName = "latitude")
    private String latitude;

    @DatabaseField(columnName = "longitude")
    private String longitude;

    @DatabaseField(columnName = "time")
    private String time;


    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Copies the time and coordinates only. uid stays null and must be set with setUid before
     * saving, because it is the non-null primary key.
     */
    public static UserLocationEntity fromMeLocation(MeLocation meLocation) {

        UserLocationEntity entity = new UserLocationEntity();
        entity.time = meLocation.getTime();
        entity.latitude = meLocation.getLatitude();
        entity.longitude = meLocation.getLongitude();

        return entity;
    }

    /**
     * uid is not carried into the bean; only the time and the two coordinates are.
     */
    public MeLocation toMeLocation() {

        MeLocation meLocation = new MeLocation();
        meLocation.setTime(time);
        meLocation.setLatitude(latitude);
        meLocation.setLongitude(longitude);

        return meLocation;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TbUserLocation{");
        sb.append("uid='").append(uid).append('\'');
        sb.append(", latitude='").append(latitude).append('\'');
        sb.append(", longitude='").append(longitude).append('\'');
        sb.append(", time='").append(time).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
