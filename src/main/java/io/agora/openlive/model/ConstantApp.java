package io.agora.openlive.model;

/**
 * Engine settings shared by the live screens. VIDEO_PROFILES is indexed like the rows of
 * string_array_resolutions (120p, 180p, 240p, 360p, 480p, 720p).
 */
public class ConstantApp {

    public static final int[] VIDEO_PROFILES = new int[]{0, 10, 20, 30, 40, 50};

    public static final int DEFAULT_PROFILE_IDX = 2;
}
