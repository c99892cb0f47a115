/*
 * Helpers that fill profile text views from user data and cached preferences. They read the cached
 * location and build avatar URLs. They also set the text, compound drawables and visibility for
 * the at-name, nickname, constellation, gender and age badge, and the location line.
 * setLocationText is the most involved. It shows a place name with either no distance, a fixed
 * 0.00 distance, or a distance computed from the viewer's cached coordinates. Each of these
 * variants ends with how long ago the location was reported.
 */
package com.obvolio.radar.tv.service.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.AgeUtil;
import com.obvolio.radar.tv.util.DateUtil;
import com.obvolio.radar.tv.util.DistanceUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.SpanUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserInfoUtil {
    /**
     * Shared by every birthday parse; only the month and day of the parsed date are used.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    /**
     * Returns null when nothing is cached under location_changed_json. The context argument is not
     * read; the application context is used instead.
     */
    public static LocationInfo getLocation(Context context) {
        LocationInfo locationInfo = null;
        String response = PrefsUtil.getString(App.getAppContext(), "location_changed_json", null);

        if (!TextUtils.isEmpty(response)) {
            locationInfo = new Gson().fromJson(response, LocationInfo.class);
        }

        return locationInfo;
    }

    /**
     * Builds NetRequestManager.baseUrl followed by ?ct=image&uid=<uid>&key=<hash>, where the hash
     * is taken over the uid followed by the word image. For example, uid 42 hashes "42image". The
     * small variant adds &isthumb=true.
     */
    public static String buildAvatarUrl(String uid, boolean isSmall) {
        String randId = HashUtil.hash(uid + "image");
        StringBuilder baseUrl = new StringBuilder(NetRequestManager.baseUrl);
        baseUrl.append("?ct=image&uid=").append(uid).append("&key=").append(randId);
        if (isSmall) {
            baseUrl.append("&isthumb=true");
        }
        LogUtil.info("UserInfoUtil", "small icon --->" + baseUrl.toString());
        return baseUrl.toString();
    }

    /**
     * A null or empty name clears the view. Otherwise the text is @ plus the name, and SpanUtil
     * highlights the @ match in #707070.
     */
    public static void setAtName(String atName, TextView atNameTv) {
        String atNameFormat;
        if (TextUtils.isEmpty(atName)) {
            atNameTv.setText("");
        } else {
            atNameFormat = "@" + atName;
            SpannableStringBuilder ssb = new SpannableStringBuilder(SpanUtil.highlightMatches(Color.parseColor("#707070"), atNameFormat, "@"));
            atNameTv.setText(ssb);
        }
    }

    /**
     * With no nickname, the fallback name is shown with an add-nickname icon on the left and 5dp
     * padding. With a nickname, any icon is removed.
     */
    public static void setNickName(String nickname, TextView nickTxt, String name) {
        if (TextUtils.isEmpty(nickname)) {
            nickTxt.setText(name);
            Drawable drawable = ContextCompat.getDrawable(nickTxt.getContext(), R.drawable.icon_me_home_add_nick_name);
            // A compound drawable needs bounds before setCompoundDrawables will draw it, so they
            // are set to its intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            nickTxt.setCompoundDrawablePadding(ScreenUtils.dp2px(nickTxt.getContext(), 5.0F));
            nickTxt.setCompoundDrawables(drawable, null, null, null);
        } else {
            nickTxt.setText(nickname);
            nickTxt.setCompoundDrawables(null, null, null, null);
        }
    }

    public static void setBirthdayView(String birthday, TextView birthdayTxt) {
        // "0" counts as no birthday and hides the view, the same as null or empty.
        if (TextUtils.isEmpty(birthday) || birthday.equals("0")) {
            birthdayTxt.setVisibility(View.GONE);
        } else {
            try {
                Date date = dateFormat.parse(birthday);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is zero-based, so month + 1 runs from 1 to 12. For example, a
                // March birthday gives 2 here and 3 for the constellation lookups.
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                String dateStr = DateUtil.getConstellationName(month + 1, day);
                int resId = DateUtil.getConstellationIcon(month + 1, day);
                birthdayTxt.setText(dateStr);
                Drawable drawable = ContextCompat.getDrawable(birthdayTxt.getContext(), resId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                birthdayTxt.setCompoundDrawables(drawable, null, null, null);
                birthdayTxt.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable birthday hides the view instead of showing stale text.
                birthdayTxt.setVisibility(View.GONE);
            }
        }
    }

    public static void setGenderIcon(Context context, UserInfoBean bean, TextView ageTv) {
        int gender = bean.getSex();
        // Gender 1 and 2 pick the male and female icon and background. Any other value removes the
        // icon and uses the secret background.
        if (gender == 1) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_profile_man);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ageTv.setCompoundDrawables(drawable, null, null, null);
            ageTv.setBackgroundResource(R.drawable.bg_edit_profile_gender_male);
        } else if (gender == 2) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_profile_female);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ageTv.setCompoundDrawables(drawable, null, null, null);
            ageTv.setBackgroundResource(R.drawable.bg_edit_profile_gender_female);
        } else {
            ageTv.setCompoundDrawables(null, null, null, null);
            ageTv.setBackgroundResource(R.drawable.bg_edit_profile_gender_secret);
        }
        String birthday = bean.getBirthday();
        int age = AgeUtil.getAgeFromDateString(birthday);
        String ageStr = "";
        // The age text is shown only for a positive age that is not hidden; otherwise it is empty.
        if (age > 0 && !bean.isHideAge()) {
            ageStr = age + "";
        }
        ageTv.setText(ageStr);
        // With no usable age, the badge still shows for a known gender and is hidden only when
        // gender is 0. For example, gender 2 with a hidden age shows the female badge with empty
        // text.
        if (TextUtils.isEmpty(birthday) || birthday.equals("0") || age == 0 || bean.isHideAge()) {
            if (gender == 0) {
                ageTv.setVisibility(View.GONE);
            } else {
                ageTv.setVisibility(View.VISIBLE);
            }
        } else {
            ageTv.setVisibility(View.VISIBLE);
        }
    }

    public static void setLocationText(UserInfoBean bean, TextView location) {
        // Comparing the profile's uid with this stored uid decides between the own-profile branch
        // and the other-user branch.
        String myUid = PrefsUtil.getString(App.getAppContext(), "uid");
        String locationStr = bean.getLocation();
        StringBuilder textBuilder;
        // Without a reported location object, the view is left unchanged.
        if (bean.getMeLocation() != null) {
            // The reported time is subtracted from nowTime in seconds. For example, reported 1000
            // and now 1600 give a utcDiff of 600.
            long utcTime = Long.parseLong(bean.getMeLocation().getTime());
            long nowTime = System.currentTimeMillis() / 1000;
            long utcDiff = nowTime - utcTime;

            textBuilder = new StringBuilder();
            // On the viewer's own profile, the distance shown is the fixed 0.00 when a local
            // location change is cached, and is left out otherwise.
            if (bean.getUid().equals(myUid)) {
                if (TextUtils.isEmpty(locationStr)) {
                    // An empty place name leaves only the elapsed time in parentheses, and no icon
                    // is set.
                    textBuilder.append("(").append(DistanceUtil.formatTimestampAgo(utcDiff)).append(")");
                } else {
                    Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_mini_location);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    location.setCompoundDrawables(drawable, null, null, null);
                    String distanceStr = PrefsUtil.getString(App.getAppContext(), "location_changed");
                    if (TextUtils.isEmpty(distanceStr)) {
                        textBuilder.append(locationStr).append("(").append(DistanceUtil.formatTimestampAgo(utcDiff)).append(")");
                    } else {
                        String distance = "0.00";
                        textBuilder.append(locationStr).append("(").append(distance).append(" mi").append(" - ").append(DistanceUtil.formatTimestampAgo(utcDiff)).append(")");
                    }
                }
                location.setText(textBuilder.toString());
            } else {
                // Other users get the same time-only text when they have no place name.
                if (TextUtils.isEmpty(locationStr)) {
                    textBuilder.append("(").append(DistanceUtil.formatTimestampAgo(utcDiff)).append(")");
                } else {
                    // The stored change time is divided by 1000 to get seconds comparable with
                    // nowTime.
                    long changeTime = PrefsUtil.getLong(App.getAppContext(), "location_changed_time") / 1000;

                    // 距上次本机位置变化的秒数
                    long diff = nowTime - changeTime;

                    // A distance is tried only within 300 seconds of the last local location
                    // change. For example, a change at 1000 with now at 1200 gives 200 and tries
                    // the distance, while now at 1400 gives 400 and shows only the name and time.
                    if (diff > 300L) {
                        textBuilder.append(locationStr).append("(").append(DistanceUtil.formatTimestampAgo(utcDiff)).append(")");
                    } else {
                        MeLocation meLocation = bean.getMeLocation();

                        String locationChanged = PrefsUtil.getString(App.getAppContext(), "location_changed");

                        // The distance also needs the other user's latitude, a cached local
                        // location and an lbsPrivacy of 1. If any of these is missing, only the
                        // name and time are shown.
                        if (meLocation == null || TextUtils.isEmpty(meLocation.getLatitude()) || TextUtils.isEmpty(locationChanged) || bean.getLbsPrivacy() != 1) {
                            textBuilder.append(bean.getLocation()).append("(").append(DistanceUtil.formatTimestampAgo(utcDiff)).append(")");
                        } else {
                            Drawable drawable = ContextCompat.getDrawable(App.getAppContext(), R.drawable.icon_mini_location);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            location.setCompoundDrawables(drawable, null, null, null);
                            double lat = Double.parseDouble(meLocation.getLatitude());
                            double lng = Double.parseDouble(meLocation.getLongitude());
                            // The cached local location holds latitude and longitude joined by an
                            // underscore, read back from index 0 and index 1.
                            String[] locationArray = locationChanged.split("_");
                            double meLat = Double.parseDouble(locationArray[0]);
                            double meLng = Double.parseDouble(locationArray[1]);
                            // The distance between the two coordinate pairs is formatted by
                            // DistanceUtil and labelled mi.
                            double distance = DistanceUtil.distanceBetween(lat, lng, meLat, meLng);
                            LogUtil.debug("debug_log", "UserInfoUtil--> 距离 distance = " + distance);
                            textBuilder.append(bean.getLocation()).append("(").append(DistanceUtil.formatDistance(distance)).append(" mi").append(" - ").append(DistanceUtil.formatTimestampAgo(utcDiff)).append(")");
                        }
                    }
                }

                location.setText(textBuilder.toString());
            }
        }
    }

}
