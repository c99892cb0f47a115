/*
 * Holds one user's profile as a mutable record: every field starts at its Java default (null, 0 or
 * false) and changes only through its own setter, which stores the value as given. No field is
 * derived from another except in isHideAge, which reads agePrivacy alone. Because the class is
 * Serializable, writing an instance also writes the lists and nested objects it refers to.
 */
package com.obvolio.radar.tv.service.userinfo.bean;

import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.PartnerCodeInfo;
import com.obvolio.radar.tv.service.bean.UserInfoWyd;
import com.obvolio.radar.tv.service.bean.UserTitleBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as UserInfoParser reads it from the server's user info ("exp" gives grade and
 * the EXP figures, "streamer_exp" the streamer level), and as the screens pass it along; also the
 * signed-in user, App.currentUser.
 */
public class UserInfoBean implements Serializable {
    /**
     * In a new instance every String and List is null and every number 0, so code reading uid,
     * name or any list must cope with null until a setter has run.
     */
    private String uid;
    private String name;
    private String nickname;
    private String userimg;
    /**
     * Birthday is held as text here, unlike DiscoverProfile's long count of seconds, so moving it
     * between the two needs a parse or a format.
     */
    private String birthday;
    private String contry;
    private String city;
    /**
     * Sex is an int here while UserInfoGsonBean keeps it as a String, so copying from that bean
     * needs a conversion.
     */
    private int sex;
    private String signature;
    /**
     * grade, expTotal, expGap and nextExp are independent ints: setting one never recomputes the
     * others, so a caller changing the level must set all the related figures itself.
     */
    private int grade;
    private int expTotal;
    private int expGap;
    private int nextExp;
    /**
     * The five streamer fields are likewise independent; for example, raising streamerLvl leaves
     * streamerLevelPercent and streamerNextExp as they were.
     */
    private int streamerLvl;
    private int streamerExp;
    private int streamerLevelExp;
    private int streamerLevelPercent;
    private int streamerNextExp;
    private int like;
    private int favorites;
    private int follower;
    /**
     * An int flag, not a boolean; UserInfoGsonBean gives its is_follow as 1 when the caller
     * follows this user.
     */
    private int isFollow;
    private String location;
    /**
     * buck and currentBuck are separate fields, so setting one leaves the other untouched.
     */
    private int buck;
    private String status;
    private String phone;
    private String login_id;
    private int is_real;
    private String user_title;
    private List<UserTitleBean> userTitleLists;
    private MeLocation meLocation;
    /**
     * Only agePrivacy feeds isHideAge; lbsPrivacy is stored and returned, but nothing in this
     * class interprets it.
     */
    private int lbsPrivacy;
    private int agePrivacy;
    private List<String> userImageList;
    private int currentBuck;
    private int coin;
    private int momentCount;
    private List<ContributionBean> contribution;
    private PartnerCodeInfo codeInfo;
    private int invite;
    private long registerTime;
    private boolean hideFlow;
    /**
     * Serializing this bean also serializes meDetail, meLocation, codeInfo, wyd and the lists, so
     * each must be Serializable or writing fails with NotSerializableException.
     */
    private MeDetail meDetail;
    private boolean isLive;
    private UserRoomInfo mUserRoomInfo;
    private UserInfoWyd wyd;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getContry() {
        return contry;
    }

    public void setContry(String contry) {
        this.contry = contry;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getExpTotal() {
        return expTotal;
    }

    public void setExpTotal(int expTotal) {
        this.expTotal = expTotal;
    }

    public int getExpGap() {
        return expGap;
    }

    public void setExpGap(int expGap) {
        this.expGap = expGap;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public int getStreamerLvl() {
        return streamerLvl;
    }

    public void setStreamerLvl(int streamerLvl) {
        this.streamerLvl = streamerLvl;
    }

    public int getStreamerExp() {
        return streamerExp;
    }

    public void setStreamerExp(int streamerExp) {
        this.streamerExp = streamerExp;
    }

    public int getStreamerLevelExp() {
        return streamerLevelExp;
    }

    public void setStreamerLevelExp(int streamerLevelExp) {
        this.streamerLevelExp = streamerLevelExp;
    }

    public int getStreamerLevelPercent() {
        return streamerLevelPercent;
    }

    public void setStreamerLevelPercent(int streamerLevelPercent) {
        this.streamerLevelPercent = streamerLevelPercent;
    }

    public int getStreamerNextExp() {
        return streamerNextExp;
    }

    public void setStreamerNextExp(int streamerNextExp) {
        this.streamerNextExp = streamerNextExp;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getFavorites() {
        return favorites;
    }

    public void setFavorites(int favorites) {
        this.favorites = favorites;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getBuck() {
        return buck;
    }

    public void setBuck(int buck) {
        this.buck = buck;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public int getIs_real() {
        return is_real;
    }

    public void setIs_real(int is_real) {
        this.is_real = is_real;
    }

    public String getUser_title() {
        return user_title;
    }

    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

    public List<UserTitleBean> getUserTitleLists() {
        return userTitleLists;
    }

    /**
     * The caller's list is stored itself, not a copy, so later changes to it, or to the list a
     * getter returned, show through this bean.
     */
    public void setUserTitleLists(List<UserTitleBean> userTitleLists) {
        this.userTitleLists = userTitleLists;
    }

    public MeLocation getMeLocation() {
        return meLocation;
    }

    public void setMeLocation(MeLocation meLocation) {
        this.meLocation = meLocation;
    }

    public int getLbsPrivacy() {
        return lbsPrivacy;
    }

    public void setLbsPrivacy(int lbsPrivacy) {
        this.lbsPrivacy = lbsPrivacy;
    }

    public int getAgePrivacy() {
        return agePrivacy;
    }

    public void setAgePrivacy(int agePrivacy) {
        this.agePrivacy = agePrivacy;
    }

    public List<String> getUserImageList() {
        return userImageList;
    }

    /**
     * Passing null clears the images; getUserImageList then returns null rather than an empty
     * list.
     */
    public void setUserImageList(List<String> userImageList) {
        this.userImageList = userImageList;
    }

    public int getCurrentBuck() {
        return currentBuck;
    }

    public void setCurrentBuck(int currentBuck) {
        this.currentBuck = currentBuck;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public void setMomentCount(int momentCount) {
        this.momentCount = momentCount;
    }

    public List<ContributionBean> getContribution() {
        return contribution;
    }

    /**
     * Both beans use List<ContributionBean>, so the list from UserInfoGsonBean.getContribution can
     * be stored here directly, shared rather than copied.
     */
    public void setContribution(List<ContributionBean> contribution) {
        this.contribution = contribution;
    }

    public PartnerCodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(PartnerCodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setHideFlow(boolean hideFlow) {
        this.hideFlow = hideFlow;
    }

    public MeDetail getMeDetail() {
        return meDetail;
    }

    public void setMeDetail(MeDetail meDetail) {
        this.meDetail = meDetail;
    }

    public boolean getIsLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public UserRoomInfo getmUserRoomInfo() {
        return mUserRoomInfo;
    }

    public void setmUserRoomInfo(UserRoomInfo mUserRoomInfo) {
        this.mUserRoomInfo = mUserRoomInfo;
    }

    public UserInfoWyd getWyd() {
        return wyd;
    }

    public void setWyd(UserInfoWyd wyd) {
        this.wyd = wyd;
    }

    /** The age is shown only when the age privacy ("Show my age") is 1, as the distance's is. */
    public boolean isHideAge() {
        // Only 1 shows the age: agePrivacy 1 gives false (shown), while 0, the default before any
        // setter, or any other value such as 2 gives true (hidden).
        return agePrivacy != 1;
    }
}
