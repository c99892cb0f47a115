package com.dravilix.encoder.audio;

import java.util.Arrays;

/**
 * A byte queue of PCM audio for mixing a second track into the microphone's: writes append, reads
 * take from the front.
 */
public class AudioBuffer {

    /** A view of the front of the buffer: data[0..length). */
    public static class Segment {
        public byte[] data;
        public int length;
    }

    private byte[] buffer = new byte[8192];
    private int size;
    private boolean released;

    public synchronized void write(byte[] data, int length) {
        if (released || data == null || length <= 0) {
            return;
        }
        if (size + length > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, size + length));
        }
        System.arraycopy(data, 0, buffer, size, length);
        size += length;
    }

    public synchronized int available() {
        return size;
    }

    /** Reads length bytes from the front (zero-padded when fewer are held); consume drops them. */
    public synchronized byte[] read(int length, boolean consume) {
        byte[] out = new byte[length];
        System.arraycopy(buffer, 0, out, 0, Math.min(length, size));
        if (consume) {
            consume(length);
        }
        return out;
    }

    public synchronized Segment peek() {
        if (size == 0) {
            return null;
        }
        Segment s = new Segment();
        s.data = Arrays.copyOf(buffer, size);
        s.length = size;
        return s;
    }

    public synchronized void consume(int length) {
        int n = Math.min(length, size);
        System.arraycopy(buffer, n, buffer, 0, size - n);
        size -= n;
    }

    public synchronized byte[] drain() {
        byte[] out = Arrays.copyOf(buffer, size);
        size = 0;
        return out;
    }

    public synchronized void clear() {
        size = 0;
    }

    public synchronized void reset() {
        size = 0;
        released = false;
    }

    public synchronized void release() {
        size = 0;
        released = true;
    }
}
