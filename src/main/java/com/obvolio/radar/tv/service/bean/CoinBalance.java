package com.obvolio.radar.tv.service.bean;

/**
 * Coin balance of the user: coins and bucks.
 */
public class CoinBalance {

    private int coin;
    private int buck;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setBuck(int buck) {
        this.buck = buck;
    }

    public int getCoins() {
        return coin;
    }
}
