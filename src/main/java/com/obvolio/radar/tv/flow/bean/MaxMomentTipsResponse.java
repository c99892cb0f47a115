/*
 * Declares no fields, so parsing a reply into it keeps nothing.
 */
package com.obvolio.radar.tv.flow.bean;

public class MaxMomentTipsResponse {

}
