/*
 * Parses a discover page reply into DiscoverResponseData holding the isEnd flag, a token and an
 * optional DiscoverModule. The module's six lists are read from keys LA to LF through
 * DiscoverListParser, with LC decoded per element type. Empty text or a top-level JSON error
 * yields null.
 */
package com.obvolio.radar.tv.service.parse.discover;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverBanner;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverFlow;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverHashGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverLocalGroup;
import com.obvolio.radar.tv.service.parse.discover.bean.DiscoverType;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverModule;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverResponseData;
import com.obvolio.radar.tv.service.parse.discover.json.DiscoverListParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverResponseParser {

    public static DiscoverResponseData parseDiscoverResponse(String result){

        DiscoverResponseData discoverResponseData =null;

        if(!TextUtils.isEmpty(result)){
            try {
                DiscoverResponseData parsedData = new DiscoverResponseData();
                JSONObject resultObject= new JSONObject(result);
                parsedData.setIsEnd(resultObject.optBoolean("isEnd"));
                parsedData.setToken(resultObject.optString("token"));
                // optJSONObject returns null when module is absent or is not an object, for
                // example a JSON array, and then no module is set at all.
                JSONObject moduleJObj = resultObject.optJSONObject("module");
                if(moduleJObj!=null){
                    DiscoverModule module = null;
                    if (!"[]".equals(moduleJObj.toString())) {

                        // Keys missing from the module object give empty lists here, so {} still
                        // builds a module with six empty lists.
                        module = new DiscoverModule();

                        // LA holds rectangles and LB big squares, both as DiscoverFlow; LC holds
                        // small squares of mixed subclasses; LD hash groups, LE local groups and
                        // LF banners.
                        ArrayList<DiscoverFlow> rectangles = DiscoverListParser.parseDiscoverList(moduleJObj, "LA", DiscoverFlow.class);
                        ArrayList<DiscoverFlow> bigSqares = DiscoverListParser.parseDiscoverList(moduleJObj, "LB", DiscoverFlow.class);
                        ArrayList<DiscoverType> smallSqares = DiscoverListParser.parseDiscoverTypes(moduleJObj);
                        ArrayList<DiscoverHashGroup> hashGroup = DiscoverListParser.parseDiscoverList(moduleJObj, "LD", DiscoverHashGroup.class);
                        ArrayList<DiscoverLocalGroup> localGroups = DiscoverListParser.parseDiscoverList(moduleJObj, "LE", DiscoverLocalGroup.class);
                        ArrayList<DiscoverBanner> banners = DiscoverListParser.parseDiscoverList(moduleJObj, "LF", DiscoverBanner.class);

                        module.setBigSqares(bigSqares);
                        module.setRectangles(rectangles);
                        module.setSmallSqares(smallSqares);
                        module.setHashGroup(hashGroup);
                        module.setLocalGroups(localGroups);
                        module.setBanners(banners);
                    }
                    parsedData.setDiscoverModule(module);
                }
                // Assigned only after every step succeeds, so a JSONException thrown midway makes
                // the method return null instead of a partial result.
                discoverResponseData = parsedData;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return discoverResponseData;
    }
}
