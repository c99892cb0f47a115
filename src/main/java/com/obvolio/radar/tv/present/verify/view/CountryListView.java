/*
 * Screen callbacks for a country list, with separate show and append entry points, an error
 * message hook and auth errors.
 */
package com.obvolio.radar.tv.present.verify.view;

import com.obvolio.radar.tv.bean.CountryWrap;
import com.obvolio.radar.tv.present.AuthErrorListener;

import java.util.List;

public interface CountryListView extends AuthErrorListener {
    void showError(String msg);
    void showCountries(List<CountryWrap> countryWraps);
    void appendCountries(List<CountryWrap> countryWraps);
}
