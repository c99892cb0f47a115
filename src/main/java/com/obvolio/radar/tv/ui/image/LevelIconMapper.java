package com.obvolio.radar.tv.ui.image;

/**
 * The level icon tables under one name: each nested class is the table of ui.image.icons of the
 * same name.
 */
public class LevelIconMapper {

    public static class StreamerRankIcons extends com.obvolio.radar.tv.ui.image.icons.StreamerRankIcons {
    }

    public static class StreamerRankIcons2x extends com.obvolio.radar.tv.ui.image.icons.StreamerRankIcons2x {
    }

    public static class ConsumeLevelIcons extends com.obvolio.radar.tv.ui.image.icons.ConsumeLevelIcons {
    }
}
