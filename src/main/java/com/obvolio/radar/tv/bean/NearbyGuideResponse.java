/*
 * Response whose data is left as a raw Object, its shape not typed here.
 */
package com.obvolio.radar.tv.bean;

public class NearbyGuideResponse extends  ObvoLioResponse {

    public Object data;

    public NearbyGuideResponse() {
        super();
    }
}
