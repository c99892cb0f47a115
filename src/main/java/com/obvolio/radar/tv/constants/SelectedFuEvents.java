/*
 * Provides one event key object, built once by the static method when the interface is initialized
 * and shared by every implementer.
 */
package com.obvolio.radar.tv.constants;

public interface SelectedFuEvents {

    Object selectedFuItemChangedEvent = initSelectedFuItemChangedEvent();

    static Object initSelectedFuItemChangedEvent(){
        return "selected_fu_item_changed";
    }
}
