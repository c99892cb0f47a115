/*
 * Turns the data string of a user info answer into a UserInfoBean, field by field, and then caches
 * the raw string in preferences under a key built from the uid. parseUserInfo does all the work
 * and calls parseLocation for the loc object and parseUserImageList for userimglist. Optional
 * blocks are read with opt calls and skipped when absent, while exp, loc, userimglist, invite and
 * wyd are read with get calls and throw when missing. A JSONException is caught and logged, and
 * the method then returns the bean as far as it was filled. A caller may therefore receive a
 * partly filled bean, or null when the string is not valid JSON.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.service.bean.UserInfoWyd;
import com.obvolio.radar.tv.service.bean.UserTitleBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserRoomInfo;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {

    /**
     * The full class name, used as the prefix of the error log line in the catch block.
     */
    private static final String TAG = UserInfoParser.class.getName();

    public static UserInfoBean parseUserInfo(final String json) {
        // This value is returned as is: null if the JSONObject constructor throws, otherwise the
        // bean with whatever fields were set before any later JSONException.
        UserInfoBean userInfoBean=null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject!=null){
                userInfoBean = new UserInfoBean();
                // Uid is kept in a local because the caching step at the end builds its preference
                // key from it.
                String uid = jsonObject.optString("uid");
                userInfoBean.setUid(uid);
                userInfoBean.setName(jsonObject.optString("name"));
                userInfoBean.setBirthday(jsonObject.optString("birthday"));
                userInfoBean.setContry(jsonObject.optString("country"));
                userInfoBean.setCity(jsonObject.optString("city"));
                userInfoBean.setSex(jsonObject.optInt("sex"));
                userInfoBean.setUserimg(jsonObject.optString("userimg"));
                String signature = jsonObject.optString("signature");
                // Skips both an empty value and the literal text "null", so in either case the
                // bean's signature is never set.
                if(!TextUtils.isEmpty(signature) && !signature.equals("null")){
                    userInfoBean.setSignature(signature);
                }
                // Exp is required: getJSONObject throws when it is missing, which ends the parse
                // and leaves every later field unset.
                JSONObject expJson = jsonObject.getJSONObject("exp");
                userInfoBean.setGrade(expJson.optInt("lvl"));
                userInfoBean.setExpTotal(expJson.optInt("exp"));
                userInfoBean.setExpGap(expJson.optInt("level_exp"));
                userInfoBean.setNextExp(expJson.optInt("next_exp"));

                // Streamer_exp is optional; when it is absent, none of the streamer level fields
                // are set.
                JSONObject streamerExpJson = jsonObject.optJSONObject("streamer_exp");
                if (streamerExpJson != null) {
                    userInfoBean.setStreamerLvl(streamerExpJson.optInt("lvl"));
                    userInfoBean.setStreamerExp(streamerExpJson.optInt("exp"));
                    userInfoBean.setStreamerLevelExp(streamerExpJson.optInt("level_exp"));
                    userInfoBean.setStreamerLevelPercent(streamerExpJson.optInt("percent"));
                    userInfoBean.setStreamerNextExp(streamerExpJson.optInt("next_exp"));
                }


                userInfoBean.setLike(jsonObject.optInt("like"));
                userInfoBean.setFavorites(jsonObject.optInt("favorites"));
                userInfoBean.setFollower(jsonObject.optInt("follower"));
                userInfoBean.setIsFollow(jsonObject.optInt("is_follow"));
                userInfoBean.setLocation(jsonObject.optString("location"));
                userInfoBean.setBuck(jsonObject.optInt("buck"));
                userInfoBean.setStatus(jsonObject.optString("status"));
                userInfoBean.setPhone(jsonObject.optString("phone"));
                userInfoBean.setLogin_id(jsonObject.optString("login_id"));
                userInfoBean.setIs_real(jsonObject.optInt("is_real"));
                userInfoBean.setUser_title(jsonObject.optString("user_title"));
                // Each titleList entry must be an object carrying f_id, f_title and used.
                // getJSONObject and getString throw otherwise, abandoning the rest of the parse.
                JSONArray titleListJA = jsonObject.optJSONArray("titleList");
                if (titleListJA != null) {
                    List<UserTitleBean> titleLists = new ArrayList<>();
                    for (int i = 0; i < titleListJA.length(); i++) {
                        JSONObject jsonObject1 = titleListJA.getJSONObject(i);
                        UserTitleBean userTitleBean = new UserTitleBean();
                        userTitleBean.setTitleId(jsonObject1.getString("f_id"));
                        userTitleBean.setTitleName(jsonObject1.getString("f_title"));
                        userTitleBean.setUsed(jsonObject1.getString("used"));
                        titleLists.add(userTitleBean);
                    }
                    userInfoBean.setUserTitleLists(titleLists);
                }
                //解析地理位置
                parseLocation(userInfoBean,jsonObject.getJSONObject("loc"));
                // Loc is required as well: the caller passes getJSONObject("loc") to
                // parseLocation, so a missing loc throws before these privacy values are read.
                userInfoBean.setLbsPrivacy(jsonObject.optInt("lbsprivacy"));
                userInfoBean.setAgePrivacy(jsonObject.optInt("ageprivacy"));
                //解析用户图片列表
                parseUserImageList(userInfoBean,jsonObject.getJSONArray("userimglist"));
                userInfoBean.setCurrentBuck(jsonObject.optInt("current_buck"));
                userInfoBean.setCoin(jsonObject.optInt("coin"));
                userInfoBean.setMomentCount(jsonObject.optInt("moment"));
                // Contribution is optional. Each entry is copied key by key into a
                // ContributionBean, and numeric keys read with optInt become 0 when missing or not
                // numeric.
                JSONArray  contributionArray = jsonObject.optJSONArray("contribution");
                if (contributionArray != null) {
                    int len = contributionArray.length();
                    List<ContributionBean> contributionList = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        //JSONArray转JSONObject
                        JSONObject json2 = contributionArray.optJSONObject(i);
                        int uid2 = json2.optInt("uid");
                        int score = json2.optInt("score");
                        String signature2 = json2.optString("signature");
                        String name2 = json2.optString("name");
                        String userimg2 = json2.optString("userimg");
                        int anchor_level = json2.optInt("anchor_level");
                        int consume_level = json2.optInt("consume_level");
                        int is_live = json2.optInt("is_live");
                        int sex2 = json2.optInt("sex");
                        String live_url = json2.optString("live_url");
                        int is_follow2 = json2.optInt("is_follow");
                        ContributionBean contributionBean = new ContributionBean();
                        contributionBean.setUid(uid2);
                        contributionBean.setScore(score);
                        contributionBean.setSignature(signature2);
                        contributionBean.setName(name2);
                        contributionBean.setUserimg(userimg2);
                        contributionBean.setAnchor_level(anchor_level);
                        contributionBean.setConsume_level(consume_level);
                        contributionBean.setIs_live(is_live);
                        contributionBean.setSex(sex2);
                        contributionBean.setLive_url(live_url);
                        contributionBean.setIs_follow(is_follow2);
                        contributionList.add(contributionBean);
                    }
                    userInfoBean.setContribution(contributionList);
                }
                // CodeInfo is optional. When present, st must exist, and a PartnerCodeInfo is
                // built only when info is an object carrying code, use_num, total_num, share_url
                // and help_url. Any other info value, or no info at all, leaves codeInfo unset.
                JSONObject codeObject = jsonObject.optJSONObject("codeInfo");
                if (codeObject != null) {
                    boolean st = codeObject.getBoolean("st");
                    if (codeObject.has("info")) {
                        Object object = codeObject.get("info");
                        if (object instanceof JSONObject) {
                            JSONObject infoObj = (JSONObject) object;
                            String code = infoObj.getString("code");
                            String use_num = infoObj.getString("use_num");
                            String total_num = infoObj.getString("total_num");
                            String share_url = infoObj.getString("share_url");
                            String help_url = infoObj.getString("help_url");
                            PartnerCodeInfo codeInfo = new PartnerCodeInfo();
                            codeInfo.setState(st);
                            codeInfo.setCode(code);
                            codeInfo.setUseNum(use_num);
                            codeInfo.setTotalNum(total_num);
                            codeInfo.setShareUrl(share_url);
                            codeInfo.setHelpUrl(help_url);
                            userInfoBean.setCodeInfo(codeInfo);
                        }
                    }
                }
                // Invite is required: getInt throws when it is missing, which ends the parse
                // before the detail, room and wyd blocks and before the caching step.
                userInfoBean.setInvite(jsonObject.getInt("invite"));
                userInfoBean.setNickname(jsonObject.optString("nickname"));
                // OptLong gives 0 when reg_time is missing, and that value is copied into the
                // detail below.
                userInfoBean.setRegisterTime(jsonObject.optLong("reg_time"));
                // Any nonzero hideflow counts as true; 0 or a missing key gives false.
                userInfoBean.setHideFlow(jsonObject.optInt("hideflow") != 0);
                JSONObject jsonDetail = jsonObject.optJSONObject("otherDetail");
                if (jsonDetail != null) {
                    MeDetail detail = new MeDetail();
                    detail.setSignature(jsonDetail.optString("about"));
                    detail.setLoveState(jsonDetail.optString("relationship"));
                    // Each list holds at most one entry: the work text when it is non-empty,
                    // otherwise nothing. The raw text is also stored on its own just after.
                    ArrayList<String> workList = new ArrayList<>(1);
                    String work = jsonDetail.optString("work");
                    if (work != null && !work.isEmpty())
                        workList.add(work);
                    detail.setWorkList(workList);
                    detail.setWork(work);

                    ArrayList<String> schoolList = new ArrayList<>(1);
                    String school = jsonDetail.optString("school");
                    if (school != null && !school.isEmpty())
                        schoolList.add(school);
                    detail.setEducationList(schoolList);
                    detail.setEducation(school);

                    detail.setAddress(jsonDetail.optString("hometown"));
                    detail.setCommentLabel(JsonUtil.fromJsonArray(jsonDetail.optJSONArray("personality")));
                    // Reuses the registration time set above, so reg_time must be read before this
                    // block runs.
                    detail.setRegisterDate(userInfoBean.getRegisterTime());
                    detail.setSports(JsonUtil.fromJsonArray(jsonDetail.optJSONArray("sports")));
                    detail.setMusics(JsonUtil.fromJsonArray(jsonDetail.optJSONArray("music")));
                    detail.setFoods(JsonUtil.fromJsonArray(jsonDetail.optJSONArray("food")));
                    detail.setMovies(JsonUtil.fromJsonArray(jsonDetail.optJSONArray("movies")));
                    detail.setBooks(JsonUtil.fromJsonArray(jsonDetail.optJSONArray("books")));
                    detail.setTravels(JsonUtil.fromJsonArray(jsonDetail.optJSONArray("travel")));

                    userInfoBean.setMeDetail(detail);
                }
                // OptBoolean gives false when isLive is missing.
                userInfoBean.setIsLive(jsonObject.optBoolean("isLive"));
                // Created up front, but attached to the bean only when roomInfo is present.
                UserRoomInfo userRoomInfo = new UserRoomInfo();
                JSONObject roomInfoJson = jsonObject.optJSONObject("roomInfo");
                if(roomInfoJson!=null){
                    String userInfoId = roomInfoJson.optString("id");
                    String userInfoImRoomId = roomInfoJson.optString("imRoomid");
                    int userInfoLiveStatus = roomInfoJson.optInt("live_status");
                    String userInfoPushStr = roomInfoJson.optString("push_url");
                    String userInfoPullStr = roomInfoJson.optString("pull_url");
                    int userInfoSdk = roomInfoJson.optInt("sdk");
                    long userInfoLastLiveTime = roomInfoJson.optLong("last_live_time");
                    userRoomInfo.setId(userInfoId);
                    userRoomInfo.setImRoomid(userInfoImRoomId);
                    userRoomInfo.setLiveStatus(userInfoLiveStatus);
                    userRoomInfo.setPushStr(userInfoPushStr);
                    userRoomInfo.setPullStr(userInfoPullStr);
                    userRoomInfo.setSdk(userInfoSdk);
                    userRoomInfo.setLastLiveTime(userInfoLastLiveTime);
                    userInfoBean.setmUserRoomInfo(userRoomInfo);
                }
                // Wyd and its ret and totalTimes are required: getJSONObject and getInt throw when
                // they are missing, which also skips the caching step.
                JSONObject wydJson = jsonObject.getJSONObject("wyd");
                if(wydJson!=null){
                    UserInfoWyd userInfoWyd = new UserInfoWyd();
                    int wyd_ret = wydJson.getInt("ret");
                    int wyd_total_times = wydJson.getInt("totalTimes");
                    userInfoWyd.setRet(wyd_ret);
                    userInfoWyd.setTotalTimes(wyd_total_times);
                    userInfoBean.setWyd(userInfoWyd);
                }
                LogUtil.debug("debug_log","UserInfoParser  数据解析成功");

                // cache the raw JSON in the background, keyed by uid
                RxRetry.fromCallable(new RxRetry.ThrowingSupplier() {
                    @Override
                    public Object getValue() throws Exception {
                        return saveUserInfoJson();
                    }
                    // Returns null, and the empty subscribe ignores the value, so only the
                    // preference write has an effect.
                    public Integer saveUserInfoJson() throws Exception {
                        PrefsUtil.putString(App.getAppContext(), "user_info_json_" + uid, json);
                        return null;
                    }
                })
                        .compose(SchedulerTransformer.create())
                        .subscribe();
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. After it is printed and logged, the method falls
            // through and returns the bean as built so far; any other exception type propagates to
            // the caller.
            e.printStackTrace();
            LogUtil.error("debug_log",TAG+"-->"+e.toString());
        }

        return userInfoBean;
    }

    /**
     * The caller reads userimglist with getJSONArray, so a missing key throws before this method
     * runs. An empty array leaves the image list unset rather than setting an empty list.
     */
    private static void parseUserImageList(UserInfoBean userInfoBean,JSONArray jsonArray) throws JSONException{
        if(jsonArray!=null && jsonArray.length()>0){
            List<String> list = new ArrayList<>();
            for (int m=0;m<jsonArray.length();m++){
                String url = jsonArray.getString(m);
                list.add(url);
            }
            userInfoBean.setUserImageList(list);
        }
    }

    /**
     * Lat, lon and time must all be present in loc, because getString throws on a missing key and
     * that ends the whole parse; the values are kept as strings.
     */
    private static void parseLocation(UserInfoBean userInfoBean,JSONObject jsonObject) throws JSONException{
        String latitude = jsonObject.getString("lat");
        String longitude = jsonObject.getString("lon");
        String time = jsonObject.getString("time");
        MeLocation meLocation=new MeLocation();
        meLocation.setLatitude(latitude);
        meLocation.setLongitude(longitude);
        meLocation.setTime(time);
        userInfoBean.setMeLocation(meLocation);
    }
}
