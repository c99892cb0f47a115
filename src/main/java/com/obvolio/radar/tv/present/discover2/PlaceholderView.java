/*
 * Marker view type that adds nothing to BaseView and declares no methods.
 */
package com.obvolio.radar.tv.present.discover2;

import com.obvolio.radar.tv.present.BaseView;

public interface PlaceholderView extends BaseView {
}
