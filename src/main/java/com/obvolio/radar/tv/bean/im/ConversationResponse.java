/*
 * Server reply mapping string keys to Message objects. LinkedHashMap keeps insertion order, so
 * iterating data follows the order the entries were added.
 */
package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.util.LinkedHashMap;

public class ConversationResponse extends ObvoLioResponse {
    private LinkedHashMap<String, Message> data;

    public LinkedHashMap<String, Message> getData() {
        return data;
    }

    public void setData(LinkedHashMap<String, Message> data) {
        this.data = data;
    }
}
