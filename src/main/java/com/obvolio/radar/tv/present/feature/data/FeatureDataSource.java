/*
 * Supplies featured profiles page by page, and hasMoreItems reflects the last page that was
 * fetched.
 */
package com.obvolio.radar.tv.present.feature.data;

import com.obvolio.radar.tv.service.bean.UserInfo;

import java.util.List;

import rx.Observable;

public interface FeatureDataSource {
    Observable<List<UserInfo>> fetchFeatures(int page);
    boolean hasMoreItems();
}
