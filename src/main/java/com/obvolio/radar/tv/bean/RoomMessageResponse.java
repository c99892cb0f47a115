/*
 * Gson fills data with one page of Message objects, along with page and totalPage. Comparing the
 * two tells a caller whether another page can still be fetched.
 */
package com.obvolio.radar.tv.bean;

import com.obvolio.radar.tv.bean.im.Message;
import java.util.List;

public class RoomMessageResponse extends ObvoLioResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int page;
        private int totalPage;
        /**
         * The field name matches the JSON key "list", so no annotation is needed.
         */
        private List<Message> list;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<Message> getList() {
            return list;
        }

    }
}
