/*
 * Holds the PlayState enum naming idle, repeating and seeking playback states.
 */
package com.dravilix.encoder.device;

public class PlayerStates {

	public enum PlayState {
		IDLE,
		REPEATING,
		SEEKING
	}
}
