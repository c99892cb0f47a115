/*
 * Pairs a RoomSearchBean with an integer position, set and read through plain accessors with no
 * checks on either value.
 */
package com.obvolio.radar.tv.service.bean;

public class RoomSearchItem {

    private int position;
    private RoomSearchBean room;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRoom(RoomSearchBean room) {
        this.room = room;
    }

    public int getPosition() {
        return position;
    }

    public RoomSearchBean getRoom() {
        return room;
    }
}
