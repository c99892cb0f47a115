package com.obvolio.radar.tv.bean.me;

import android.text.TextUtils;

import com.obvolio.radar.tv.util.LogUtil;

import java.io.Serializable;

/**
 * 描述：实体类 单个位置信息
 */
@SuppressWarnings("unused")
public class MeLocation implements Serializable {


    private static final String TAG = MeLocation.class.getSimpleName();

    /**
     * Raw strings are kept next to the parsed values. The public setters parse them and update the
     * availability flags.
     */
    private String latitude;/* 纬度 */
    private String longitude;/* 经度 */
    private String time;
    /**
     * 服务器返回的数据解析后的值
     */
    private double latitudeDouble;
    private double longitudeDouble;
    private long timeLong;
    private boolean locationAvailable;//纬度和经度是否可用
    private boolean timeAvailable;//时间是否可用

    /**
     * @return the latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * @param latitude the latitude to set
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
        // Null or non-numeric input throws here and is caught. The latitude then resets to 0.0 and
        // locationAvailable is cleared, even if it was set earlier.
        try {
            latitudeDouble = Double.parseDouble(latitude);
            // Availability needs the other coordinate to be non-zero or to have a parsable raw
            // string. Valid pairs therefore end up available whichever setter runs first.
            if (0.0 != longitudeDouble || isParsable(longitude)) {
                this.locationAvailable = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "MeLocation,setLatitude: ", e);
            latitudeDouble = 0.0;
            locationAvailable = false;
        }
    }

    /**
     * @return the longitude
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * @param longitude the longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
        try {
            // Same rule as setLatitude with the two coordinates swapped.
            longitudeDouble = Double.parseDouble(longitude);
            if (0.0 != latitudeDouble || isParsable(latitude)) {
                this.locationAvailable = true;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "MeLocation,setLatitude: ", e);
            longitudeDouble = 0.0;
            locationAvailable = false;
        }
    }

    private static boolean isParsable(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return the time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time the time to set
     */
    public void setTime(String time) {
        this.time = time;
        try {
            // Long.parseLong accepts only an optionally signed integer; input like "1.5" fails and
            // leaves the time unavailable.
            timeLong = Long.parseLong(time);
            // Values under 10,000,000,000 count as seconds, so "1500000000" becomes
            // 1,500,000,000,000 ms.
            if (timeLong < 10000000000L) {
                /* 防止服务器返回的是秒导致的时间错误 */
                timeLong = timeLong * 1000L;
            }
            // Zero and negative times still count as available; only a parse failure clears the
            // flag.
            this.timeAvailable = true;
        } catch (Exception e) {
            LogUtil.error(TAG, "MeLocation,setTime: ", e);
            timeLong = 0;
            timeAvailable = false;
        }
    }

    /**
     * @return the latitudeDouble
     */
    public double getLatitudeDouble() {
        return latitudeDouble;
    }

    /**
     * @param latitudeDouble the latitudeDouble to set
     */
    private void setLatitudeDouble(double latitudeDouble) {
        this.latitudeDouble = latitudeDouble;
    }

    /**
     * @return the longitudeDouble
     */
    public double getLongitudeDouble() {
        return longitudeDouble;
    }

    /**
     * @param longitudeDouble the longitudeDouble to set
     */
    private void setLongitudeDouble(double longitudeDouble) {
        this.longitudeDouble = longitudeDouble;
    }

    /**
     * @return the timeLong
     */
    public long getTimeLong() {
        return timeLong;
    }

    /**
     * @param timeLong the timeLong to set
     */
    private void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    /**
     * @return the locationAvailable
     */
    public boolean isLocationAvailable() {
        return locationAvailable;
    }

    /**
     * @param locationAvailable the locationAvailable to set
     */
    private void setLocationAvailable(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    /**
     * @return the timeAvailable
     */
    public boolean isTimeAvailable() {
        return timeAvailable;
    }

    /**
     * @param timeAvailable the timeAvailable to set
     */
    private void setTimeAvailable(boolean timeAvailable) {
        this.timeAvailable = timeAvailable;
    }

    @Override
    public String toString() {
        // Only the raw strings are printed; parsed values and flags are left out.
        return "MeLocation{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", time='" + time + '\'' +
                '}';
    }


}
