/*
 * Maps a numeric streamer rank or level to a drawable resource id. getRankIcon indexes a table of
 * one icon per rank step, clamping high ranks to the top entry, while getLevelIcon sorts a level
 * into one of eight tier icons by bands of ten. Both are stateless lookups over static data.
 */
package com.obvolio.radar.tv.ui.image.icons;

import com.obvolio.radar.tv.R;

public class StreamerRankIcons {

    /**
     * 81 entries: index 0 is the "new" icon, then eight tiers of ten steps. Index k above 0 falls
     * in tier (k-1)/10 at step (k-1)%10+1, so rank 23 gives silver_3 and rank 80 gives diamond_10.
     */
    public static int[] rankIcons = new int[]{R.drawable.icon_streamer_rank_new,
            R.drawable.icon_streamer_rank_wood_1,
            R.drawable.icon_streamer_rank_wood_2,
            R.drawable.icon_streamer_rank_wood_3,
            R.drawable.icon_streamer_rank_wood_4,
            R.drawable.icon_streamer_rank_wood_5,
            R.drawable.icon_streamer_rank_wood_6,
            R.drawable.icon_streamer_rank_wood_7,
            R.drawable.icon_streamer_rank_wood_8,
            R.drawable.icon_streamer_rank_wood_9,
            R.drawable.icon_streamer_rank_wood_10,
            R.drawable.icon_streamer_rank_bronze_1,
            R.drawable.icon_streamer_rank_bronze_2,
            R.drawable.icon_streamer_rank_bronze_3,
            R.drawable.icon_streamer_rank_bronze_4,
            R.drawable.icon_streamer_rank_bronze_5,
            R.drawable.icon_streamer_rank_bronze_6,
            R.drawable.icon_streamer_rank_bronze_7,
            R.drawable.icon_streamer_rank_bronze_8,
            R.drawable.icon_streamer_rank_bronze_9,
            R.drawable.icon_streamer_rank_bronze_10,
            R.drawable.icon_streamer_rank_silver_1,
            R.drawable.icon_streamer_rank_silver_2,
            R.drawable.icon_streamer_rank_silver_3,
            R.drawable.icon_streamer_rank_silver_4,
            R.drawable.icon_streamer_rank_silver_5,
            R.drawable.icon_streamer_rank_silver_6,
            R.drawable.icon_streamer_rank_silver_7,
            R.drawable.icon_streamer_rank_silver_8,
            R.drawable.icon_streamer_rank_silver_9,
            R.drawable.icon_streamer_rank_silver_10,
            R.drawable.icon_streamer_rank_gold_1,
            R.drawable.icon_streamer_rank_gold_2,
            R.drawable.icon_streamer_rank_gold_3,
            R.drawable.icon_streamer_rank_gold_4,
            R.drawable.icon_streamer_rank_gold_5,
            R.drawable.icon_streamer_rank_gold_6,
            R.drawable.icon_streamer_rank_gold_7,
            R.drawable.icon_streamer_rank_gold_8,
            R.drawable.icon_streamer_rank_gold_9,
            R.drawable.icon_streamer_rank_gold_10,
            R.drawable.icon_streamer_rank_platinu_1,
            R.drawable.icon_streamer_rank_platinu_2,
            R.drawable.icon_streamer_rank_platinu_3,
            R.drawable.icon_streamer_rank_platinu_4,
            R.drawable.icon_streamer_rank_platinu_5,
            R.drawable.icon_streamer_rank_platinu_6,
            R.drawable.icon_streamer_rank_platinu_7,
            R.drawable.icon_streamer_rank_platinu_8,
            R.drawable.icon_streamer_rank_platinu_9,
            R.drawable.icon_streamer_rank_platinu_10,
            R.drawable.icon_streamer_rank_agate_1,
            R.drawable.icon_streamer_rank_agate_2,
            R.drawable.icon_streamer_rank_agate_3,
            R.drawable.icon_streamer_rank_agate_4,
            R.drawable.icon_streamer_rank_agate_5,
            R.drawable.icon_streamer_rank_agate_6,
            R.drawable.icon_streamer_rank_agate_7,
            R.drawable.icon_streamer_rank_agate_8,
            R.drawable.icon_streamer_rank_agate_9,
            R.drawable.icon_streamer_rank_agate_10,
            R.drawable.icon_streamer_rank_ruby_1,
            R.drawable.icon_streamer_rank_ruby_2,
            R.drawable.icon_streamer_rank_ruby_3,
            R.drawable.icon_streamer_rank_ruby_4,
            R.drawable.icon_streamer_rank_ruby_5,
            R.drawable.icon_streamer_rank_ruby_6,
            R.drawable.icon_streamer_rank_ruby_7,
            R.drawable.icon_streamer_rank_ruby_8,
            R.drawable.icon_streamer_rank_ruby_9,
            R.drawable.icon_streamer_rank_ruby_10,
            R.drawable.icon_streamer_rank_diamond_1,
            R.drawable.icon_streamer_rank_diamond_2,
            R.drawable.icon_streamer_rank_diamond_3,
            R.drawable.icon_streamer_rank_diamond_4,
            R.drawable.icon_streamer_rank_diamond_5,
            R.drawable.icon_streamer_rank_diamond_6,
            R.drawable.icon_streamer_rank_diamond_7,
            R.drawable.icon_streamer_rank_diamond_8,
            R.drawable.icon_streamer_rank_diamond_9,
            R.drawable.icon_streamer_rank_diamond_10};

    /**
     * Returns 0, which names no resource, for rank -1; any other rank yields an entry of
     * rankIcons.
     */
    public static int getRankIcon(int rank) {
        int rankIcon = 0;
        if (rank != -1) {
            try {
                // Ranks above 80 clamp to 80, so rank 95 gives diamond_10. Negatives other than -1
                // stay negative after Math.min and throw out of bounds, which the catch turns into
                // the "new" icon at index 0.
                rankIcon = rankIcons[Math.min(rank, rankIcons.length - 1)];
            } catch (Exception e) {
                rankIcon = rankIcons[0];
            }
        }
        return rankIcon;
    }

    /**
     * Bands of ten: up to 10 is wood, 11 to 20 bronze, and so on to 61 to 70 ruby, with anything
     * above 70 diamond. Level 45 gives platinum; zero and negatives, -1 included, give wood.
     */
    public static int getLevelIcon(int level) {
        int icon = R.drawable.ic_streamer_level_diamond;
        if (level <= 10) {
            icon = R.drawable.ic_streamer_level_wood;
        } else if(level<=20){
            icon=R.drawable.ic_streamer_level_bronze;
        } else if(level<=30){
            icon=R.drawable.ic_streamer_level_silver;
        }else if(level<=40){
            icon=R.drawable.ic_streamer_level_gold;
        }else if(level<=50){
            icon=R.drawable.ic_streamer_level_platinum;
        }else if(level<=60){
            icon=R.drawable.ic_streamer_level_agate;
        }else if(level<=70){
            icon=R.drawable.ic_streamer_level_ruby;
        }
        return icon;
    }
}
