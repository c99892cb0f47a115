package com.obvolio.radar.tv.present.feature.data;

import com.obvolio.radar.tv.service.bean.UserInfo;

import java.util.List;

import rx.b_2;

public interface FeatureDataSource {
    b_2<List<UserInfo>> fetchFeatures(int page);
    /**
     * Reflects only the most recently fetched page.
     */
    boolean hasMoreItems();
}
