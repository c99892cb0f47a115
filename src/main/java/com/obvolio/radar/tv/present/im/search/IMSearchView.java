/*
 * View that shows a list of IM search results and receives auth errors through AuthErrorListener.
 */
package com.obvolio.radar.tv.present.im.search;

import com.obvolio.radar.tv.bean.im.IMSearchItem;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

/**
 * 显示IM搜索结果
 */
public interface IMSearchView extends AuthErrorListener {

    void showSearchResults(List<IMSearchItem> data);
}
