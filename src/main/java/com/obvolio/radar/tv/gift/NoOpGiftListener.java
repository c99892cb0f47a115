/*
 * A GiftManager listener whose two combo callbacks do nothing.
 */
package com.obvolio.radar.tv.gift;

public class NoOpGiftListener implements GiftManager.Listener {

	@Override
	public void onComboUpdated(int comboCount) {
	}

	@Override
	public void onComboEnded(int comboCount) {
	}
}
