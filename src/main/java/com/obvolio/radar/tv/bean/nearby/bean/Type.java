/*
 * Serializable contract for items that report a discover type as an int.
 */
package com.obvolio.radar.tv.bean.nearby.bean;

import java.io.Serializable;

public interface Type extends Serializable {
    int getDiscover_type();

}
