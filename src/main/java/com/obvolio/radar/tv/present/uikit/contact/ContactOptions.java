package com.obvolio.radar.tv.present.uikit.contact;

import com.obvolio.radar.tv.present.uikit.contact_selector.activity.ContactSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the options of a contact selection: the accounts already in (not offered again), the
 * most that may be picked in all, and the screen title.
 */
public class ContactOptions extends ContactSelectActivity.Option {

    public static ContactOptions create(List<String> alreadySelected, int maxSelectNum, String title) {
        ContactOptions option = new ContactOptions();
        option.title = title;
        option.maxSelectNum = maxSelectNum;
        option.alreadySelectedAccounts = alreadySelected == null ? new ArrayList<String>() : new ArrayList<>(alreadySelected);
        return option;
    }

    public static ContactOptions buildOption(List<String> alreadySelected, int maxSelectNum, String title) {
        return create(alreadySelected, maxSelectNum, title);
    }

    public static ContactOptions createOption(List<String> alreadySelected, int maxSelectNum, String title) {
        return create(alreadySelected, maxSelectNum, title);
    }
}
