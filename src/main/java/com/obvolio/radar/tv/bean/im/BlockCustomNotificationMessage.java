package com.obvolio.radar.tv.bean.im;

/**
 * The custom notice one user sends another when blocking or unblocking them: type 1 and
 * data.block.
 */
public class BlockCustomNotificationMessage extends CustomNotificationMessage {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private boolean block;

        public boolean isBlock() {
            return block;
        }

        public void setBlock(boolean block) {
            this.block = block;
        }
    }
}
