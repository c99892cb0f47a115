/*
 * Helpers for a friend list screen: detecting that an AbsListView is scrolled fully to its end,
 * and formatting the unread-chat-rooms notice in singular or plural.
 */
package com.obvolio.radar.tv.util;

import android.view.View;
import android.widget.AbsListView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;

public class FriendHelper {

    public static boolean isScrolledToBottom(AbsListView absListView) {
        if (absListView == null) {
            return false;
        }
        boolean bool = false;
        if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            // Converts the last visible adapter position to a child index. The list counts as at
            // the bottom only if that child ends within the list's height.
            View view = absListView.getChildAt(absListView.getLastVisiblePosition() - absListView.getFirstVisiblePosition());
            if (view != null && absListView.getHeight() < view.getBottom()) {
                bool = false;
            } else {
                bool = true;
            }

        }
        return bool;
    }


    public static String formatUnreadChatRoomsMessage(int numberOfRooms) {
        String text = App.getAppContext().getString(R.string.more_than_one_chat_room_not_read_message);
        // Only exactly one room uses the singular string; zero and larger counts use the plural.
        if (numberOfRooms == 1)
            text = App.getAppContext().getString(R.string.only_one_chat_room_not_read_message);

        return String.format(text, numberOfRooms);
    }

}
