package com.obvolio.radar.tv.present.uikit.change;

import java.util.List;

/**
 * Tells listeners which user accounts had their info (name, avatar) changed.
 */
public class ChangeNotifier {

    public interface ChangeListener {
        default void onChanged(List<String> accounts) {
            onAccountsChanged(accounts);
        }

        default void onAccountsChanged(List<String> accounts) {
        }
    }
}
