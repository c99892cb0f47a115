package com.obvolio.radar.tv.service.bean;

import java.io.Serializable;

/**
 * The answer to a like report of a live room: the room's like count now.
 */
public class LikeReportResponseDatainfo implements Serializable {

    private int like;
}
