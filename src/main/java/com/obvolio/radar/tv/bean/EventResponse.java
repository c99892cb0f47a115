/*
 * Models the event configuration reply: its data object holds a list of activity configs under
 * "act_conf" and one skin config under "skin_conf", bound by Gson through @SerializedName keys.
 * Each Act carries a name, a show type string, four long timestamps (show start and end, start and
 * end), a jump URL and icon data. Icons come in two forms: a plain actIcon string and an ActIcon
 * object with triple- and double-size images bound to "act_icon". Skin holds only a start and end
 * time. Every class here overrides toString to print all its fields, nesting the child objects'
 * own toString output.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResponse extends ObvoLioResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("EventResponse{");
        sb.append("data=").append(data);
        sb.append('}');
        return sb.toString();
    }

    public static class Data {
        /**
         * Filled from the "act_conf" array; if the key is absent Gson leaves the list null, so
         * getActs() then returns null rather than an empty list.
         */
        @SerializedName("act_conf")
        private List<Act> mActs;
        @SerializedName("skin_conf")
        private Skin mSkin;

        public List<Act> getActs() {
            return mActs;
        }

        public void setActs(List<Act> mActs) {
            this.mActs = mActs;
        }

        public Skin getSkin() {
            return mSkin;
        }

        public void setSkin(Skin mSkin) {
            this.mSkin = mSkin;
        }

        /**
         * Nests each Act's and the Skin's own toString; the List prints as [Act{...}, Act{...}]
         * and a null field prints as null.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Data{");
            sb.append("mActs=").append(mActs);
            sb.append(", mSkin=").append(mSkin);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * One activity entry; the time fields are longs, so an absent key leaves 0, never null.
     */
    public static class Act {
        @SerializedName("act_name")
        private String actName;
        @SerializedName("show_type")
        private String showType;
        @SerializedName("act_start_showtime")
        private long actStartShowTime;
        @SerializedName("act_starttime")
        private long actStartTime;
        @SerializedName("act_endtime")
        private long actEndTime;
        @SerializedName("act_end_showtime")
        private long actEndShowTime;
        @SerializedName("act_jumpurl")
        private String actDetailUrl;
        private String actIcon;

        /**
         * Bean-style accessors for actIcon2, the object form of the icon; getActIcon() below
         * returns the separate string field.
         */
        public ActIcon getActIconBean() {
            return actIcon2;
        }

        public void setActIconBean(ActIcon actIconBean) {
            this.actIcon2 = actIconBean;
        }

        /**
         * Public as well as reachable through getActIconBean and setActIconBean, so both paths
         * read and write the same field.
         */
        @SerializedName("act_icon")
        public ActIcon actIcon2;

        public String getActDetailUrl() {
            return actDetailUrl;
        }

        public void setActDetailUrl(String actDetailUrl) {
            this.actDetailUrl = actDetailUrl;
        }

        public long getActEndShowTime() {
            return actEndShowTime;
        }

        public void setActEndShowTime(long actEndShowTime) {
            this.actEndShowTime = actEndShowTime;
        }

        public long getActEndTime() {
            return actEndTime;
        }

        public void setActEndTime(long actEndTime) {
            this.actEndTime = actEndTime;
        }

        public String getActIcon() {
            return actIcon;
        }

        public void setActIcon(String actIcon) {
            this.actIcon = actIcon;
        }

        public String getActName() {
            return actName;
        }

        public void setActName(String actName) {
            this.actName = actName;
        }

        public long getActStartShowTime() {
            return actStartShowTime;
        }

        public void setActStartShowTime(long actStartShowTime) {
            this.actStartShowTime = actStartShowTime;
        }

        public long getActStartTime() {
            return actStartTime;
        }

        public void setActStartTime(long actStartTime) {
            this.actStartTime = actStartTime;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        /**
         * Prints both icon fields side by side; for an entry whose reply had only act_icon,
         * actIcon shows as 'null' and actIcon2 as ActIcon{...}.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Act{");
            sb.append("actName='").append(actName).append('\'');
            sb.append(", showType='").append(showType).append('\'');
            sb.append(", actStartTime=").append(actStartTime);
            sb.append(", actEndTime=").append(actEndTime);
            sb.append(", actStartShowTime=").append(actStartShowTime);
            sb.append(", actEndShowTime=").append(actEndShowTime);
            sb.append(", actDetailUrl='").append(actDetailUrl).append('\'');
            sb.append(", actIcon='").append(actIcon).append('\'');
            sb.append(", actIcon2=").append(actIcon2);
            sb.append('}');
            return sb.toString();
        }
    }


    /**
     * Two sizes of the same activity icon, taken from "triple_size" and "double_size"; the fields
     * are public and also have getters and setters.
     */
    public static class ActIcon {
        @SerializedName("triple_size")
        public String bigIcon;
        @SerializedName("double_size")
        public String smallIcon;

        public String getBigIcon() {
            return bigIcon;
        }

        public void setBigIcon(String bigIcon) {
            this.bigIcon = bigIcon;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ActIcon{");
            sb.append("bigIcon='").append(bigIcon).append('\'');
            sb.append(", smallIcon='").append(smallIcon).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }


    /**
     * Skin time window; the values are stored as given, with no check that startTime comes before
     * endTime.
     */
    public static class Skin {

        @SerializedName("skin_starttime")
        private long startTime;
        @SerializedName("skin_endtime")
        private long endTime;

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * Example: startTime 100 and endTime 200 print as Skin{startTime=100, endTime=200}.
         */
        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("Skin{");
            sb.append("startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append('}');
            return sb.toString();
        }
    }


}
