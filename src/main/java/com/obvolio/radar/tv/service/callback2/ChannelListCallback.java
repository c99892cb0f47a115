/*
 * Receives a list of SpecialUserBean items, or a RelationError passed through the method named
 * onSuccess.
 */
package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.bean.SpecialUserBean;
import com.obvolio.radar.tv.service.relation.model.RelationError;

import java.util.List;

public interface ChannelListCallback {
    void onListLoaded(List<SpecialUserBean> oneList);

    void onSuccess(RelationError relationError);
}
