/*
 * Rank-to-drawable lookup for the 2x-named rank icons, laid out like StreamerRankIcons. Unlike
 * that class, the lookup here never yields 0: rank -1 and any out-of-range negative both fall back
 * to the "new" icon at index 0.
 */
package com.obvolio.radar.tv.ui.image.icons;

import com.obvolio.radar.tv.R;

public class StreamerRankIcons2x {

    /**
     * Same order as StreamerRankIcons.rankIcons, one "new" entry and then eight tiers of ten, so
     * the same rank index picks the matching icon in both tables.
     */
    public static final int[] rankIcons2x = new int[]{R.drawable.icon_streamer_rank_new_2x,
            R.drawable.icon_streamer_rank_wood_1_2x,
            R.drawable.icon_streamer_rank_wood_2_2x,
            R.drawable.icon_streamer_rank_wood_3_2x,
            R.drawable.icon_streamer_rank_wood_4_2x,
            R.drawable.icon_streamer_rank_wood_5_2x,
            R.drawable.icon_streamer_rank_wood_6_2x,
            R.drawable.icon_streamer_rank_wood_7_2x,
            R.drawable.icon_streamer_rank_wood_8_2x,
            R.drawable.icon_streamer_rank_wood_9_2x,
            R.drawable.icon_streamer_rank_wood_10_2x,
            R.drawable.icon_streamer_rank_bronze_1_2x,
            R.drawable.icon_streamer_rank_bronze_2_2x,
            R.drawable.icon_streamer_rank_bronze_3_2x,
            R.drawable.icon_streamer_rank_bronze_4_2x,
            R.drawable.icon_streamer_rank_bronze_5_2x,
            R.drawable.icon_streamer_rank_bronze_6_2x,
            R.drawable.icon_streamer_rank_bronze_7_2x,
            R.drawable.icon_streamer_rank_bronze_8_2x,
            R.drawable.icon_streamer_rank_bronze_9_2x,
            R.drawable.icon_streamer_rank_bronze_10_2x,
            R.drawable.icon_streamer_rank_silver_1_2x,
            R.drawable.icon_streamer_rank_silver_2_2x,
            R.drawable.icon_streamer_rank_silver_3_2x,
            R.drawable.icon_streamer_rank_silver_4_2x,
            R.drawable.icon_streamer_rank_silver_5_2x,
            R.drawable.icon_streamer_rank_silver_6_2x,
            R.drawable.icon_streamer_rank_silver_7_2x,
            R.drawable.icon_streamer_rank_silver_8_2x,
            R.drawable.icon_streamer_rank_silver_9_2x,
            R.drawable.icon_streamer_rank_silver_10_2x,
            R.drawable.icon_streamer_rank_gold_1_2x,
            R.drawable.icon_streamer_rank_gold_2_2x,
            R.drawable.icon_streamer_rank_gold_3_2x,
            R.drawable.icon_streamer_rank_gold_4_2x,
            R.drawable.icon_streamer_rank_gold_5_2x,
            R.drawable.icon_streamer_rank_gold_6_2x,
            R.drawable.icon_streamer_rank_gold_7_2x,
            R.drawable.icon_streamer_rank_gold_8_2x,
            R.drawable.icon_streamer_rank_gold_9_2x,
            R.drawable.icon_streamer_rank_gold_10_2x,
            R.drawable.icon_streamer_rank_platinu_1_2x,
            R.drawable.icon_streamer_rank_platinu_2_2x,
            R.drawable.icon_streamer_rank_platinu_3_2x,
            R.drawable.icon_streamer_rank_platinu_4_2x,
            R.drawable.icon_streamer_rank_platinu_5_2x,
            R.drawable.icon_streamer_rank_platinu_6_2x,
            R.drawable.icon_streamer_rank_platinu_7_2x,
            R.drawable.icon_streamer_rank_platinu_8_2x,
            R.drawable.icon_streamer_rank_platinu_9_2x,
            R.drawable.icon_streamer_rank_platinu_10_2x,
            R.drawable.icon_streamer_rank_agate_1_2x,
            R.drawable.icon_streamer_rank_agate_2_2x,
            R.drawable.icon_streamer_rank_agate_3_2x,
            R.drawable.icon_streamer_rank_agate_4_2x,
            R.drawable.icon_streamer_rank_agate_5_2x,
            R.drawable.icon_streamer_rank_agate_6_2x,
            R.drawable.icon_streamer_rank_agate_7_2x,
            R.drawable.icon_streamer_rank_agate_8_2x,
            R.drawable.icon_streamer_rank_agate_9_2x,
            R.drawable.icon_streamer_rank_agate_10_2x,
            R.drawable.icon_streamer_rank_ruby_1_2x,
            R.drawable.icon_streamer_rank_ruby_2_2x,
            R.drawable.icon_streamer_rank_ruby_3_2x,
            R.drawable.icon_streamer_rank_ruby_4_2x,
            R.drawable.icon_streamer_rank_ruby_5_2x,
            R.drawable.icon_streamer_rank_ruby_6_2x,
            R.drawable.icon_streamer_rank_ruby_7_2x,
            R.drawable.icon_streamer_rank_ruby_8_2x,
            R.drawable.icon_streamer_rank_ruby_9_2x,
            R.drawable.icon_streamer_rank_ruby_10_2x,
            R.drawable.icon_streamer_rank_diamond_1_2x,
            R.drawable.icon_streamer_rank_diamond_2_2x,
            R.drawable.icon_streamer_rank_diamond_3_2x,
            R.drawable.icon_streamer_rank_diamond_4_2x,
            R.drawable.icon_streamer_rank_diamond_5_2x,
            R.drawable.icon_streamer_rank_diamond_6_2x,
            R.drawable.icon_streamer_rank_diamond_7_2x,
            R.drawable.icon_streamer_rank_diamond_8_2x,
            R.drawable.icon_streamer_rank_diamond_9_2x,
            R.drawable.icon_streamer_rank_diamond_10_2x};

    /**
     * Every branch reads an element of rankIcons2x, so the result is always one of its 81 resource
     * ids.
     */
    public static int getRankIcon2x(int rank) {
        int rankIcon = 0;
        // Here -1 maps to the "new" icon, whereas getRankIcon returns 0 for it.
        if (rank == -1) {
            rankIcon = rankIcons2x[0];
        } else {
            try {
                // Math.min clamps ranks above 80 to diamond_10; a negative rank other than -1
                // throws, and the catch falls back to index 0.
                rankIcon = rankIcons2x[Math.min(rank, rankIcons2x.length - 1)];
            } catch (Exception e) {
                rankIcon = rankIcons2x[0];
            }
        }
        return rankIcon;
    }

}
