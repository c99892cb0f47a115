/*
 * Holds a PlaceholderView passed in at construction and defines no requests or behavior of its
 * own.
 */
package com.obvolio.radar.tv.present.discover3;

import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.present.discover2.PlaceholderView;

public class SearchPresenter extends BasePresenter {

    private PlaceholderView view;

    public SearchPresenter(PlaceholderView view) {
        this.view = view;
    }

}
