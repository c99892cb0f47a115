/*
 * Parses a paged recharge-order JSON response into RechargeHistoryData. A result is returned only
 * when the top-level "data" is an object, and the code, state and message fields are copied only
 * in that case. A response with no data object, for example an error reply, therefore yields null
 * rather than an object carrying its code. A JSONException also returns null.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import com.obvolio.radar.tv.service.userinfo.bean.RechargeHistoryBean;
import com.obvolio.radar.tv.service.userinfo.data.RechargeHistoryData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListParser {
    public static RechargeHistoryData parseOrderList(String json) {
        // Kept apart from historyData so that null comes back unless the data object was fully
        // parsed and assigned below.
        RechargeHistoryData result = null;
        RechargeHistoryData historyData = new RechargeHistoryData();
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.optInt("code");
            boolean state = jobj.optBoolean("state");
            String message = jobj.optString("message");
            JSONObject jObjData = jobj.optJSONObject("data");
            if (jObjData != null) {
                int limit = jObjData.optInt("limit");
                // The paging keys here use underscores (now_page, total_page, total_num).
                int now_page = jObjData.optInt("now_page");
                int total_page = jObjData.optInt("total_page");
                int total_num = jObjData.optInt("total_num");
                historyData.setCode(code);
                historyData.setState(state);
                historyData.setMessage(message);
                historyData.setLimit(limit);
                historyData.setNowPage(now_page);
                historyData.setTotalPage(total_page);
                historyData.setTotalNum(total_num);
                JSONArray jArrayData = jObjData.optJSONArray("list");
                // A missing or empty list stores null, so callers see null rather than an empty
                // list for a page with no orders.
                if (jArrayData != null && jArrayData.length() != 0) {
                    List<RechargeHistoryBean> records = new ArrayList<RechargeHistoryBean>();
                    for (int i = 0; i < jArrayData.length(); i++) {
                        JSONObject orderObj = jArrayData.getJSONObject(i);
                        RechargeHistoryBean recodesBean = new RechargeHistoryBean();
                        // Every order field is read with opt..., so a missing key becomes "" or 0
                        // and never aborts the loop.
                        String order_id = orderObj.optString("order_id");
                        recodesBean.setOrderId(order_id);
                        String goodId = orderObj.optString("product_id");
                        recodesBean.setProductId(goodId);
                        String productTitle = orderObj.optString("prodcut_title");
                        recodesBean.setProductTitle(productTitle);
                        String subTitle = orderObj.optString("product_sub_title");
                        recodesBean.setProductSubTitle(subTitle);
                        int status = orderObj.optInt("status");
                        recodesBean.setStatus(status);
                        long create = orderObj.optLong("create_time");
                        recodesBean.setCreateTime(create);
                        long pay_time = orderObj.optLong("pay_time");
                        recodesBean.setPayTime(pay_time);
                        records.add(recodesBean);
                    }
                    historyData.setRechargeBeans(records);
                } else {
                    historyData.setRechargeBeans((List<RechargeHistoryBean>) null);
                }
                // Assigned only after the loop finishes, so an exception inside any order leaves
                // result null.
                result = historyData;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
