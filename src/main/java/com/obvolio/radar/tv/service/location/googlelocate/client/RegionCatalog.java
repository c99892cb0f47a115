/*
 * Loads a bundled pipe-separated region list and indexes it by how many underscore segments each
 * region code has. Each line holds a locale prefix, a code and a name. Lines whose prefix starts
 * the device locale string are kept; lines matching "en_GB" are collected and used only when no
 * line matched. One-segment codes go to a flat list. Two-segment codes are grouped by their first
 * segment, and three-segment codes by their first two segments. getInstance keeps one shared
 * instance, and the getters return the live collections.
 */
package com.obvolio.radar.tv.service.location.googlelocate.client;

import android.content.Context;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.bean.Region;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RegionCatalog {

    private static final String TAG = RegionCatalog.class.getName();
    /**
     * Created from whichever Context is passed to the first getInstance call.
     */
    private static RegionCatalog instance;
    private List<Region> regionList = new ArrayList<>();
    private Map<String, List<Region>> countryRegions = new HashMap<>();
    private Map<String, List<Region>> subRegions = new HashMap<>();
    private Context context;
    private String locale;

    public RegionCatalog(Context context) {
        LogUtil.debug("debug_log",TAG + "-->构造方法 ");
        this.context = context;
        this.locale = detectLocale();
        loadRegions();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context argument of any
     * later call is ignored.
     */
    public synchronized static RegionCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new RegionCatalog(context);
        }
        return instance;
    }

    /**
     * Returns the default locale's string form, such as "en_US", which loadRegions compares by
     * prefix against each line's first field.
     */
    private String detectLocale() {
        Locale locale = context.getResources().getConfiguration().locale;

        Locale defaultLocale = Locale.getDefault();
        String value = defaultLocale.toString();

        return value;
    }

    private void loadRegions() {


        InputStream inputStream = null;
        BufferedReader bufferedReader = null;

        try {
            //读取region文件
            inputStream = this.context.getResources().openRawResource(R.raw.regions);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            long start = System.currentTimeMillis();
            String line;
            // Set when at least one line matches the device locale; decides whether the English
            // fallback lines are indexed.
            boolean matched = false;
            List<String[]> fallbackLines = new ArrayList<>();
            while ((line = bufferedReader.readLine()) != null) {
                // The pipe is escaped because split takes a regex. A matching line with fewer than
                // three fields throws inside indexRegion; the catch then ends loading and keeps
                // whatever was indexed so far.
                String[] ss = line.split("\\|");
                if (locale.startsWith(ss[0])) {
                    indexRegion(ss);
                    matched = true;
                }
                else if ("en_GB".startsWith(ss[0])) {
                    fallbackLines.add(ss);
                }
            };
            // Fallback lines are indexed only when nothing matched, so locale-specific and English
            // entries are never mixed.
            if (!matched) {
                for (String[] fallback : fallbackLines) {
                    indexRegion(fallback);
                }
            }
            long end = System.currentTimeMillis();
            LogUtil.debug("debug_log",TAG + "-->time=" + (end - start) + "ms");
        } catch(Exception e) {

            e.printStackTrace();
        } finally {
            //关闭输入流
            if (inputStream!=null ) {
                try{
                    inputStream.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bufferedReader!=null) {
                try {
                    bufferedReader.close();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 按区域代码的段数将Region分组存放
     */
    private void indexRegion(String[] ss) {

        // Counts segments: "A" gives 1, "A_B" gives 2, "A_B_C" gives 3. Codes with more than three
        // segments fall through every branch and are not stored.
        int len = ss[1].split("_").length;
        //单段代码，如US
        if (len == 1) {

            Region region = new Region(ss[1],ss[2]);
            regionList.add(region);

        }
        else if (len == 2) {
            int index = ss[1].indexOf("_");
            // The key is the part before the first underscore: "A_B" is stored under "A".
            String key = ss[1].substring(0,index);

            if (!countryRegions.containsKey(key)) {

                List<Region> temp = new ArrayList<>();
                temp.add(new Region(ss[1], ss[2]));
                countryRegions.put(key,temp);
            }
            else {
                countryRegions.get(key).add(new Region(ss[1],ss[2]));
            }
        }
        else if (len == 3) {
            // The key is everything before the last underscore: "A_B_C" is stored under "A_B",
            // which is the full code of its two-segment parent in countryRegions.
            int index = ss[1].lastIndexOf("_");
            String key = ss[1].substring(0,index);

            if (!subRegions.containsKey(key)) {
                List<Region> temp = new ArrayList<>();
                temp.add(new Region(ss[1], ss[2]));
                subRegions.put(key, temp);
            }
            else {
                subRegions.get(key).add(new Region(ss[1],ss[2]));
            }
        }
    }

    /**
     * Returns the live list, so changes made by a caller are seen by every user of the shared
     * instance.
     */
    public List<Region> getRegionList() {
        return regionList;
    }

    public Map<String, List<Region>> getCountryRegions() {
        return countryRegions;
    }

    public Map<String, List<Region>> getSubRegions() {
        return subRegions;
    }

}
