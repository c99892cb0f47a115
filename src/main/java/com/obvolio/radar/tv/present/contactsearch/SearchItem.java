/*
 * One row of the contact search list, as built by ContactSearchPresenter: type 1 marks a section
 * header that uses only label, and type 2 marks an entry that uses only bean.
 */
package com.obvolio.radar.tv.present.contactsearch;

import com.obvolio.radar.tv.service.bean.RoomSearchBean;

public class SearchItem {

    private int type;
    private String label;
    private RoomSearchBean bean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public RoomSearchBean getBean() {
        return bean;
    }

    public void setBean(RoomSearchBean bean) {
        this.bean = bean;
    }
}
