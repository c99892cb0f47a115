/*
 * Maps a user's profile to the TbUser table and converts it to and from UserInfoBean. Scalar
 * profile fields are copied one to one in both directions. The detail and location records are
 * separate tables linked by foreign columns, and the image and title lists are child rows whose
 * user field points back here. fromUserInfo fills only the scalars, so callers attach detail,
 * location and child rows themselves; toUserInfo reads all of them back, walking the two foreign
 * collections.
 */
package com.obvolio.radar.tv.db.user;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.bean.me.MeLocation;
import com.obvolio.radar.tv.service.bean.UserTitleBean;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "TbUser")
public class UserEntity {
    /**
     * Primary key copied from the bean's uid. The column cannot be null, so a bean without a uid
     * cannot be stored.
     */
    @DatabaseField(id = true, columnName = "uid", canBeNull = false)
    private String uid;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "birthday")
    private String birthday;
    @DatabaseField(columnName = "country")
    private String country;
    @DatabaseField(columnName = "city")
    private String city;
    @DatabaseField(columnName = "sex")
    private int sex;
    @DatabaseField(columnName = "userimg")
    private String userimg;
    @DatabaseField(columnName = "signature")
    private String signature;
    @DatabaseField(columnName = "grade")
    private int grade;
    @DatabaseField(columnName = "expTotal")
    private int expTotal;
    @DatabaseField(columnName = "expGap")
    private int expGap;
    @DatabaseField(columnName = "like")
    private int like;
    @DatabaseField(columnName = "favorites")
    private int favorites;
    @DatabaseField(columnName = "follower")
    private int follower;
    @DatabaseField(columnName = "isFollow")
    private int isFollow;
    @DatabaseField(columnName = "buck")
    private int buck;
    @DatabaseField(columnName = "location")
    private String location;
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "phone")
    private String phone;
    @DatabaseField(columnName = "login_id")
    private String login_id;
    @DatabaseField(columnName = "is_real")
    private int is_real;
    @DatabaseField(columnName = "user_title")
    private String user_title;
    @DatabaseField(columnName = "registerTime")
    private long registerTime;
    @DatabaseField(columnName = "lbsPrivacy")
    private int lbsPrivacy;
    @DatabaseField(columnName = "agePrivacy")
    private int agePrivacy;
    @DatabaseField(columnName = "streamerLvl")
    private int streamerLvl;
    @DatabaseField(columnName = "streamerExp")
    private int streamerExp;
    @DatabaseField(columnName = "streamerLevelExp")
    private int streamerLevelExp;
    @DatabaseField(columnName = "streamerLevelPercent")
    private int streamerLevelPercent;
    @DatabaseField(columnName = "currentBuck")
    private int currentBuck;
    @DatabaseField(columnName = "coin")
    private int coin;
    @DatabaseField(columnName = "momentCount")
    private int momentCount;
    @DatabaseField(columnName = "nextExp")
    private int nextExp;
    @DatabaseField(columnName = "streamerNextExp")
    private int streamerNextExp;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    @DatabaseField(columnName = "invite")
    private int invite;

    /**
     * foreignAutoRefresh makes ORMLite load the referenced TbUserDetail row whenever this user is
     * queried, so toUserInfo can convert it without a separate lookup. This column stores only the
     * detail's id.
     */
    @DatabaseField(columnName = "meDetail", foreign = true,
            foreignAutoRefresh = true)
    private UserDetailEntity meDetail;

    /**
     * Same arrangement for the location row. It is null when no location was attached, and
     * toUserInfo maps that to a null MeLocation.
     */
    @DatabaseField(columnName = "meLocation", foreign = true,
            foreignAutoRefresh = true)
    private UserLocationEntity meLocation;

    /**
     * 本地操作 标识数据开始缓存时间 自定义
     */
    @DatabaseField(columnName = "cacheTime")
    private long cacheTime;


    /**
     * ORMLite fills this from the TbUserImage rows whose user column points to this uid. A
     * UserImageEntity appears here only if setUser was called with this entity before it was
     * saved.
     */
    @ForeignCollectionField(columnName = "userImageList")
    private ForeignCollection<UserImageEntity> imageList;
    /**
     * Same for TbUserTitle rows linked through UserTitleEntity.setUser.
     */
    @ForeignCollectionField(columnName = "userTitleList")
    private ForeignCollection<UserTitleEntity> titleList;

    /**
     * Copies every scalar field, with the bean's getContry value going to the country column.
     * meDetail, meLocation, cacheTime and the two collections stay empty; the caller fills them
     * through the setters and by saving linked child rows.
     */
    public static UserEntity fromUserInfo(UserInfoBean userInfoBean) {
        UserEntity entity = new UserEntity();

        entity.uid = userInfoBean.getUid();
        entity.name = userInfoBean.getName();
        entity.birthday = userInfoBean.getBirthday();
        entity.country = userInfoBean.getContry();
        entity.city = userInfoBean.getCity();
        entity.sex = userInfoBean.getSex();
        entity.userimg = userInfoBean.getUserimg();
        entity.signature = userInfoBean.getSignature();
        entity.grade = userInfoBean.getGrade();
        entity.expTotal = userInfoBean.getExpTotal();
        entity.expGap = userInfoBean.getExpGap();
        entity.like = userInfoBean.getLike();
        entity.favorites = userInfoBean.getFavorites();
        entity.follower = userInfoBean.getFollower();
        entity.isFollow = userInfoBean.getIsFollow();
        entity.location = userInfoBean.getLocation();
        entity.buck = userInfoBean.getBuck();
        entity.status = userInfoBean.getStatus();
        entity.phone = userInfoBean.getPhone();
        entity.login_id = userInfoBean.getLogin_id();
        entity.is_real = userInfoBean.getIs_real();
        entity.user_title = userInfoBean.getUser_title();
        entity.registerTime = userInfoBean.getRegisterTime();
        entity.lbsPrivacy = userInfoBean.getLbsPrivacy();
        entity.agePrivacy = userInfoBean.getAgePrivacy();
        entity.streamerLvl = userInfoBean.getStreamerLvl();
        entity.streamerExp = userInfoBean.getStreamerExp();
        entity.streamerLevelExp = userInfoBean.getStreamerLevelExp();
        entity.streamerLevelPercent = userInfoBean.getStreamerLevelPercent();
        entity.currentBuck = userInfoBean.getCurrentBuck();
        entity.coin = userInfoBean.getCoin();
        entity.momentCount = userInfoBean.getMomentCount();
        entity.nextExp = userInfoBean.getNextExp();
        entity.streamerNextExp = userInfoBean.getStreamerNextExp();
        entity.nickname = userInfoBean.getNickname();
        entity.invite = userInfoBean.getInvite();

        return entity;

    }

    /**
     * Builds a fresh bean from the stored row. Detail and location are converted only when
     * present. The image and title lists are set only when their foreign collections exist;
     * otherwise the bean's lists keep their initial values.
     */
    public UserInfoBean toUserInfo() throws SQLException {

        UserInfoBean userInfo = new UserInfoBean();
        userInfo.setUid(uid);
        userInfo.setName(name);
        userInfo.setBirthday(birthday);
        userInfo.setContry(country);
        userInfo.setCity(city);
        userInfo.setSex(sex);
        userInfo.setUserimg(userimg);
        userInfo.setSignature(signature);
        userInfo.setGrade(grade);
        userInfo.setExpTotal(expTotal);
        userInfo.setExpGap(expGap);
        userInfo.setLike(like);
        userInfo.setFavorites(favorites);
        userInfo.setFollower(follower);
        userInfo.setIsFollow(isFollow);
        userInfo.setLocation(location);
        userInfo.setBuck(buck);
        userInfo.setStatus(status);
        userInfo.setPhone(phone);
        userInfo.setLogin_id(login_id);
        userInfo.setIs_real(is_real);
        userInfo.setUser_title(user_title);
        userInfo.setRegisterTime(registerTime);
        userInfo.setLbsPrivacy(lbsPrivacy);
        userInfo.setAgePrivacy(agePrivacy);
        userInfo.setStreamerLvl(streamerLvl);
        userInfo.setStreamerExp(streamerExp);
        userInfo.setStreamerLevelExp(streamerLevelExp);
        userInfo.setStreamerLevelPercent(streamerLevelPercent);
        userInfo.setCurrentBuck(currentBuck);
        userInfo.setCoin(coin);
        userInfo.setMomentCount(momentCount);
        userInfo.setNextExp(nextExp);
        userInfo.setStreamerNextExp(streamerNextExp);
        userInfo.setNickname(nickname);
        userInfo.setInvite(invite);

        userInfo.setMeDetail(meDetail == null ? null : meDetail.toMeDetail());
        userInfo.setMeLocation(meLocation == null ? null : meLocation.toMeLocation());

        if (imageList != null) {
            List<String> strings = new ArrayList<>();
            // Only the image string of each child row is kept; the row ids and owner links are
            // dropped.
            CloseableIterator<UserImageEntity> iterator = imageList.closeableIterator();
            while (iterator.hasNext()) {
                strings.add(iterator.next().getImage());
            }
            userInfo.setUserImageList(strings);
        }

        if (titleList != null) {
            // Each title row is copied into a new UserTitleBean with its id, name and used value;
            // the row's own id and user link are not carried over.
            ArrayList<UserTitleBean> userTitleList = new ArrayList<>();
            CloseableIterator<UserTitleEntity> titleIterator = titleList.closeableIterator();
            while (titleIterator.hasNext()) {
                UserTitleEntity next = titleIterator.next();
                UserTitleBean each = new UserTitleBean();
                each.setTitleId(next.getTitleId());
                each.setTitleName(next.getTitleName());
                each.setUsed(next.getUsed());
                userTitleList.add(each);
            }
            userInfo.setUserTitleLists(userTitleList);
        }

        // Logs -1 for a collection that was never populated, to tell it apart from an empty
        // collection of size 0.
        LogUtil.debug("TbUser", "toUser: meDetail " + meDetail + "\n" +
                "meLocation " + meLocation + "\n" + "images " +
                (imageList == null ? -1 : imageList.size()) + "\n"
                + "titles " + ((titleList != null) ? titleList.size() : -1) + "\n");

        return userInfo;
    }

    /**
     * Zero unless setCacheTime was called before the row was saved; fromUserInfo does not set it.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Only links the detail row. The detail entity has to be saved on its own, because ORMLite
     * stores just its id in the meDetail column.
     */
    public void setMeDetail(UserDetailEntity userDetailEntity) {
        this.meDetail = userDetailEntity;
    }

    /**
     * No-argument constructor that ORMLite uses to build instances when it reads rows.
     */
    public UserEntity() {

    }

    /**
     * Like setMeDetail, this stores only the link; the location entity needs its own uid and its
     * own save.
     */
    public void setMeLocation(UserLocationEntity meLocationEntity) {
        this.meLocation = meLocationEntity;
    }
}
