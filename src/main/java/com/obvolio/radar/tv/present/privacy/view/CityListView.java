package com.obvolio.radar.tv.present.privacy.view;

/**
 * The profile editors' view: told when a profile edit was saved or failed (EditUserInfoPresent),
 * and the loading and closing hooks the city list uses. Each screen overrides what it shows.
 */
public interface CityListView {

    /** A saved edit closes the screen (the city list's finishActivity) unless the screen shows it otherwise. */
    default void onSaveSuccess() {
        finishActivity();
    }

    default void onSaveFailure() {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void hideProgress() {
    }

    default void finishActivity() {
    }
}
