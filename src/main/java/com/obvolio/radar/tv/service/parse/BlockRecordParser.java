/*
 * Builds a list of SpecialUserBean block records from a JSON array. Each record comes from an
 * element that has all seven required string fields and is marked enabled.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.SpecialUserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockRecordParser {

    /**
     * A null or empty array gives null rather than an empty list.
     */
    public static List<SpecialUserBean> parseBlockRecords(JSONArray jsonArray){

        List<SpecialUserBean> recordList=null;
        if (null!=jsonArray && jsonArray.length()>0){
            recordList=new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // The try sits inside the loop, so a bad element is skipped and the rest still
                // parse: with three elements where the second lacks "name", the list holds two
                // records.
                try {
                    JSONObject jsonObject1=jsonArray.getJSONObject(i);
                    String room_id=jsonObject1.getString("room_id");//房间ID
                    String target=jsonObject1.getString("target");//拉黑目标ID
                    String operator=jsonObject1.getString("operator");//操作人ID
                    String opt_time=jsonObject1.getString("opt_time");//操作时间
                    String lvl=jsonObject1.getString("lvl");//拉黑目标用户等级
                    String name=jsonObject1.getString("name");//拉黑目标用户昵称
                    String userimg=jsonObject1.getString("userimg");//拉黑目标UI人像URL
                    // "sex" is optional, reads as 0 when absent, and is stored as the record's
                    // rank.
                    int rank = jsonObject1.optInt("sex");

                    SpecialUserBean record=new SpecialUserBean(room_id,target,operator,opt_time,lvl,name,userimg);
                    record.setRank(rank);
                    record.setEnabled(true);
                    recordList.add(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return recordList;
    }

}
