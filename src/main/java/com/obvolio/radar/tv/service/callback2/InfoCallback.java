/*
 * Reports a RelationResult on success, or an exception and a string on failure.
 */
package com.obvolio.radar.tv.service.callback2;

import com.obvolio.radar.tv.service.relation.model.RelationResult;

public interface InfoCallback {
    void onSuccess(RelationResult result);

    void onFailure(Exception ex,String json);
}
