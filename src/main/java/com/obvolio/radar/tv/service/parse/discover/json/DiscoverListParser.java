/*
 * Decodes arrays from a discover module object with Gson. One method maps every element of a named
 * array to a single given class. The other reads the LC array and picks each element's class from
 * its discover_type field. Both return an empty list when the array is absent.
 */
package com.obvolio.radar.tv.service.parse.discover.json;

import com.google.gson.Gson;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverFlow;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverProfile;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverStream;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverListParser {
    /**
     * Each element is decoded from its JSON text with a new Gson. Any failure, including a missing
     * key, ends the loop and returns what was decoded so far, so for [a, b, bad, c] the list holds
     * a and b.
     */
    public static <T> ArrayList parseDiscoverList(JSONObject jsonObject,String key,Class<T> cls){
        ArrayList<T> lists = new ArrayList<T>();
        try {
            JSONArray flowJArr = jsonObject.optJSONArray(key);
            int size = flowJArr.length();
            for(int i=0;i<flowJArr.length();i++){
                String item = flowJArr.getString(i);
                T t = new Gson().fromJson(item, cls);
                lists.add(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    public static ArrayList<DiscoverType> parseDiscoverTypes(JSONObject jsonObject){
        JSONArray array = jsonObject.optJSONArray("LC");
        ArrayList<DiscoverType> discoverTypes = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                int discoverType = item.optInt("discover_type");
                // Type 1 decodes a DiscoverStream and 3 a DiscoverProfile. A missing field reads
                // as 0 and so falls through with 2 to DiscoverFlow, leaving a list of mixed
                // subclasses in source order.
                switch (discoverType) {
                    case 1:
                        DiscoverStream stream = new Gson().fromJson(item.toString(), DiscoverStream.class);
                        discoverTypes.add(stream);
                        break;
                    case 3:
                        DiscoverProfile profile = new Gson().fromJson(item.toString(), DiscoverProfile.class);
                        discoverTypes.add(profile);
                        break;
                    // unknown types are read as flows
                    case 2:
                    default:
                        DiscoverFlow flow = new Gson().fromJson(item.toString(), DiscoverFlow.class);
                        discoverTypes.add(flow);
                        break;
                }
            }
        }

        return discoverTypes;
    }
}
