/*
 * Decides on speakerphone from a requested preference and the wired-headset state, and lists the
 * output devices the AudioManager reports. start applies the choice and runs the owner's change
 * callback once.
 */
package com.dravilix.encoder.device;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Chooses where recorded sessions play their audio (speaker, wired headset, earpiece) and tells
 * its owner when the available devices change.
 */
public class AudioRouter {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH
    }

    private final AudioManager audioManager;
    private final Runnable onDevicesChanged;
    private boolean started;

    private AudioRouter(Context context, Runnable onDevicesChanged) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.onDevicesChanged = onDevicesChanged;
    }

    public static AudioRouter create(Context context, Runnable onDevicesChanged) {
        return new AudioRouter(context, onDevicesChanged);
    }

    public void start(boolean speaker) {
        started = true;
        if (audioManager != null) {
            // A wired headset overrides the request, e.g. start(true) with a headset plugged in
            // leaves the speakerphone off.
            audioManager.setSpeakerphoneOn(speaker && !audioManager.isWiredHeadsetOn());
        }
        if (onDevicesChanged != null) {
            onDevicesChanged.run();
        }
    }

    public Set<AudioDevice> getAudioDevices() {
        // The earpiece is always listed. The speaker and the wired headset exclude each other, and
        // a null AudioManager gives {EARPIECE, SPEAKER_PHONE}.
        Set<AudioDevice> devices = EnumSet.of(AudioDevice.EARPIECE);
        if (audioManager == null || !audioManager.isWiredHeadsetOn()) {
            devices.add(AudioDevice.SPEAKER_PHONE);
        } else {
            devices.add(AudioDevice.WIRED_HEADSET);
        }
        if (audioManager != null && audioManager.isBluetoothA2dpOn()) {
            devices.add(AudioDevice.BLUETOOTH);
        }
        return devices;
    }

    public void close() {
        // Only the started flag is cleared; the speakerphone setting made by start is left as it
        // is.
        started = false;
    }
}
