/*
 * Reads a coin-payment attachment's total and added coin counts. Its packData returns null, so
 * toJson carries only the type.
 */
package com.obvolio.radar.tv.im.data;

import com.obvolio.radar.tv.im.parser.CustomAttachParser;

import org.json.JSONObject;

public class GoodsDeliveryAttachment extends CustomAttachment {

    private int totalCoins;
    private int addCoins;

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_PAY_COIN;
    }


    @Override
    protected void parseData(JSONObject arg0) {
        try {
             // If total is missing or not numeric, the exception also skips add and both stay 0.
             // If only add fails, total is kept.
             totalCoins = arg0.getInt("total");
             addCoins = arg0.getInt("add");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected JSONObject packData() {

        return null;
    }


    public int getTotalCoins() {
        return totalCoins;
    }

    public int getAdddCoins(){
        return addCoins;
    }
}
