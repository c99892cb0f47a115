/*
 * Holds a discount activity and its product list as read from JSON by Gson, using the keys in the
 * annotations; both types are Serializable so the whole bean can be passed between components. The
 * nested ActivityBean carries an id and integer start and end values, with no unit applied here.
 * toString builds a bounded log form: the activity, then the product count, then at most the first
 * five product strings.
 */
package com.obvolio.radar.tv.service.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 打折礼物实体类
 *
 */

public class DiscountProductBean implements Serializable {

    @SerializedName("activity")
    private ActivityBean activity;

    @SerializedName("product")
    private List<String> product;

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public List<String> getProduct() {
        return product;
    }

    public void setProduct(List<String> product) {
        this.product = product;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DiscountProductBean{");
        sb.append("activity{").append(activity).append("}");
        // A null product list is skipped entirely, so the output then holds only the activity part
        // and the closing brace.
        if (product != null) {
            sb.append(", product size : " + product.size());
            // The loop stops at whichever comes first, the list size or five; for example a list
            // of 8 prints "product size : 8" and then entries 0 to 4 only.
            for (int i = 0, size = product.size(); i < size && i < 5; i++) {
                sb.append(", product=").append(product.get(i));
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Activity part of the reply; its start and end values are read as plain ints from the
     * "starttime" and "endtime" keys and stay 0 when those keys are absent.
     */
    public static class ActivityBean implements Serializable {
        @SerializedName("act_id")
        private String actId;
        @SerializedName("starttime")
        private int startTime;
        @SerializedName("endtime")
        private int endTime;

        public String getActId() {
            return actId;
        }

        public void setActId(String actId) {
            this.actId = actId;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("ActivityBean{");
            sb.append("actId='").append(actId).append('\'');
            sb.append(", startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append('}');
            return sb.toString();
        }
    }
}
