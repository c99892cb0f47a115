/*
 * FeaturedView for IMMessageWrap items that can also show a search hint from a time string.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.im.IMMessageWrap;

/**
 * 显示IMMessageWrap列表
 */
public interface IMMessageView extends FeaturedView<IMMessageWrap> {

    void showSearchHint(String time);
}
