/*
 * Shows tag lists for HashTagPresenter: the full resource list at construction, and filtered
 * matches while typing.
 */
package com.obvolio.radar.tv.present.live.view;

import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface HashTagView extends AuthErrorListener {
    void showHashTags(List<String> hashTags);

    void showMatchedHashTags(List<String> matchedTags);
}
