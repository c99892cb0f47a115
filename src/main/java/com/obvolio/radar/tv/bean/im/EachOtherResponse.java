package com.obvolio.radar.tv.bean.im;

import com.obvolio.radar.tv.bean.ObvoLioResponse;

import java.util.List;

/**
 * The uids the current user and they follow each other (the friend list).
 */
public class EachOtherResponse extends ObvoLioResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
