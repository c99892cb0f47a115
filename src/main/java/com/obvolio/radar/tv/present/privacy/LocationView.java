/*
 * Receives the country names as a list, and a bare signal once the city names are read.
 */
package com.obvolio.radar.tv.present.privacy;

import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface LocationView extends AuthErrorListener {
    void onCountriesLoaded(List<String> countries);
    void onCitiesLoaded();
}
