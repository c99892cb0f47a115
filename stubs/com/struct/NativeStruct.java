/*
 * Stand-in (plain) for the Aliyun short-video SDK: native codec keys.
 * Only the members the app calls.
 */
package com.struct;

public class NativeStruct {
    public enum QuRecorderKey {
        VideoCodecIdKey("video_codec"), AudioCodecIdKey("audio_codec");

        private final String value;

        QuRecorderKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum QuVideoCodecIdValue {
        AlivcH264Codec("h264");

        private final String value;

        QuVideoCodecIdValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum QuAudioCodecIdValue {
        HardwareAAC("aac");

        private final String value;

        QuAudioCodecIdValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
