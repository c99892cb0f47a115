/*
 * Adds no fields: only ObvoLioResponse's code, state and message are read.
 */
package com.obvolio.radar.tv.bean;

public class ActivateDeviceResponse extends ObvoLioResponse {


}
