/*
 * Models the block-list check reply: the JSON "data" object is read through Gson into Data, whose
 * "ret" int lands in isBlock, and NO_BLOCK (0) and IS_BLOCK (1) name its two values.
 */
package com.obvolio.radar.tv.bean;

import com.google.gson.annotations.SerializedName;

public class CheckBlockResponse extends ObvoLioResponse{

    @SerializedName("data")
    private Data blockSate;

    //黑名单状态，0：非黑，1：已拉黑

    public static final int NO_BLOCK = 0;

    public static final int IS_BLOCK = 1;

    public Data getBlockSate() {
        return blockSate;
    }

    public void setBlockSate(Data blockSate) {
        this.blockSate = blockSate;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * CheckBlockResponse.
     */
    public class Data{

        @SerializedName("ret")
        private int isBlock;

        public int getIsBlock() {
            return isBlock;
        }

        public void setIsBlock(int isBlock) {
            this.isBlock = isBlock;
        }
    }


}
