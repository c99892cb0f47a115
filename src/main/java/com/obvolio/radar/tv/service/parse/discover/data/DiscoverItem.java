package com.obvolio.radar.tv.service.parse.discover.data;

import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the discover list: the layout it takes (see DiscoverLayoutBuilder) and the entries
 * placed in its slots.
 */
public class DiscoverItem implements Serializable {
    private int viewType;
    private ArrayList<DiscoverType> discoverTypes;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public ArrayList<DiscoverType> getDiscoverTypes() {
        return discoverTypes;
    }

    public void setDiscoverTypes(ArrayList<DiscoverType> discoverTypes) {
        this.discoverTypes = discoverTypes;
    }
}
