/*
 * Pairs a flow id string with a long time value, held in public fields.
 */
package com.obvolio.radar.tv.flow.bean;

public class SimpleFlow {
    public String flowId;
    public long time;
}
