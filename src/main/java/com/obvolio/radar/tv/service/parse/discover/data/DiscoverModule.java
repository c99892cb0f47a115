/*
 * Serializable container for one discover page, grouping its items into six lists: banners, two
 * lists of DiscoverFlow, a mixed list, region groups and topic groups. The getters and setters
 * pass the lists themselves through unchanged, so a list that was never set reads as null. Callers
 * should check each list for null before iterating it.
 */
package com.obvolio.radar.tv.service.parse.discover.data;

import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverBanner;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverFlow;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverHashGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverLocalGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoverModule implements Serializable {
    private ArrayList<DiscoverBanner> banners;   // 广告
    private ArrayList<DiscoverFlow> rectangles;  //横向
    private ArrayList<DiscoverFlow> bigSqares;   //竖向
    /**
     * Unlike the two DiscoverFlow lists, this list is typed by the interface, so it can hold any
     * DiscoverType. Code reading it has to check getDiscoverType before casting an element to a
     * concrete class.
     */
    private ArrayList<DiscoverType> smallSqares; //更多竖向大图模板
    private ArrayList<DiscoverLocalGroup> localGroups; // 地区模块
    /**
     * The field is named in the singular but holds a list of groups, and its accessors keep the
     * same singular name.
     */
    private ArrayList<DiscoverHashGroup> hashGroup; // 话题模块

    public ArrayList<DiscoverFlow> getRectangles() {
        return rectangles;
    }

    public void setRectangles(ArrayList<DiscoverFlow> rectangles) {
        this.rectangles = rectangles;
    }

    public ArrayList<DiscoverFlow> getBigSqares() {
        return bigSqares;
    }

    public void setBigSqares(ArrayList<DiscoverFlow> bigSqares) {
        this.bigSqares = bigSqares;
    }

    public ArrayList<DiscoverType> getSmallSqares() {
        return smallSqares;
    }

    public void setSmallSqares(ArrayList<DiscoverType> smallSqares) {
        this.smallSqares = smallSqares;
    }

    public ArrayList<DiscoverLocalGroup> getLocalGroups() {
        return localGroups;
    }

    public void setLocalGroups(ArrayList<DiscoverLocalGroup> localGroups) {
        this.localGroups = localGroups;
    }

    public ArrayList<DiscoverHashGroup> getHashGroup() {
        return hashGroup;
    }

    public void setHashGroup(ArrayList<DiscoverHashGroup> hashGroup) {
        this.hashGroup = hashGroup;
    }

    public ArrayList<DiscoverBanner> getBanners() {
        return banners;
    }

    public void setBanners(ArrayList<DiscoverBanner> banners) {
        this.banners = banners;
    }

}
