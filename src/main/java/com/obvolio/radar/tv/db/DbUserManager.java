/*
 * Saves a UserInfoBean into the user_info database and reads it back, splitting the bean into
 * detail, tag, location, user, image and title rows linked by uid. Each call opens its own
 * UserInfoDbHelper and closes it in finally. Failures are logged, not thrown, so callers never see
 * an exception: saveUser just returns, and fetchUser returns null.
 */
package com.obvolio.radar.tv.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.bean.me.MeDetail;
import com.obvolio.radar.tv.db.user.UserDetailEntity;
import com.obvolio.radar.tv.db.user.UserDetailItem;
import com.obvolio.radar.tv.db.user.UserEntity;
import com.obvolio.radar.tv.db.user.UserImageEntity;
import com.obvolio.radar.tv.db.user.UserLocationEntity;
import com.obvolio.radar.tv.db.user.UserTitleEntity;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DbUserManager {

    /**
     * Writes the detail row first, so the tag rows can reference it, and the location row before
     * the user row that points at both. Image and title rows come last because they reference the
     * user entity.
     */
    public static void saveUser(final Context context, final UserInfoBean userInfo){

        UserInfoDbHelper dbHelper = null;

        try{
            final String uid = userInfo.getUid();
            // Despite its name, this holds a nanoTime start value; it is turned into elapsed
            // milliseconds after all writes.
            long timeMillis = System.nanoTime();
            // The application context is used so the helper does not hold on to an Activity.
            dbHelper = new UserInfoDbHelper(context.getApplicationContext());
            Dao<UserEntity, String> userInfoDao = dbHelper.getUserInfoDao();
            Dao<UserDetailEntity, String> meDetailDao = dbHelper.getMeDetailDao();
            Dao<UserLocationEntity, String> locationDao = dbHelper.getLocationDao();
            final Dao<UserDetailItem, String> tagDao = dbHelper.getTagDao();
            final Dao<UserImageEntity, String> userImageDao = dbHelper.getUserImageDao();
            final Dao<UserTitleEntity, String> titleDao = dbHelper.getUserTitleDao();

            final UserDetailEntity detailEntity;
            final MeDetail meDetail = userInfo.getMeDetail();

            // The detail row is keyed by the user's uid, so a later save for the same uid updates
            // it in place.
            detailEntity = UserDetailEntity.fromMeDetail(meDetail);
            detailEntity.uid = userInfo.getUid();
            meDetailDao.createOrUpdate(detailEntity);
            // clear details
            DeleteBuilder<UserDetailItem, String> deleteBuilder = tagDao.deleteBuilder();
            deleteBuilder.where().eq("detail", detailEntity);
            deleteBuilder.delete();

            // second argument is the category code of each detail list
            final List<List<UserDetailItem>> items = new ArrayList<>(7);
            // Comment labels get code 1 but are added last, after the six lists with codes 2 to 7.
            items.add(UserDetailItem.createItems(meDetail.getBooks(), 2));
            items.add(UserDetailItem.createItems(meDetail.getFoods(), 3));
            items.add(UserDetailItem.createItems(meDetail.getMovies(), 4));
            items.add(UserDetailItem.createItems(meDetail.getMusics(), 5));
            items.add(UserDetailItem.createItems(meDetail.getSports(), 6));
            items.add(UserDetailItem.createItems(meDetail.getTravels(), 7));
            items.add(UserDetailItem.createItems(meDetail.getCommentLabel(), 1));
            // Wrapping the loop in callBatchTasks lets ORMLite run all the tag writes as one batch
            // instead of one commit per row.
            tagDao.callBatchTasks(new Callable<Object>(){

                @Override
                public Object call() throws Exception {

                    for(List<UserDetailItem> list: items){
                        // The index starts again at 0 for each category list, so ids are built
                        // from the uid plus the item's position within its own list.
                        int index = 0;
                        for(UserDetailItem item: list){
                            item.setDetail(detailEntity);
                            item.buildId(uid, index);
                            tagDao.createOrUpdate(item);
                            index += 1;
                        }
                    }
                    return null;
                }
            });

            final UserLocationEntity meEntity = UserLocationEntity.fromMeLocation(userInfo.getMeLocation());
            meEntity.setUid(uid);
            locationDao.createOrUpdate(meEntity);

            final UserEntity userEntity = UserEntity.fromUserInfo(userInfo);
            // Stamps the wall-clock save time; fetchUser returns it as "time" so callers can judge
            // how old the cached copy is.
            userEntity.setCacheTime(System.currentTimeMillis());
            userEntity.setMeDetail(detailEntity);
            userEntity.setMeLocation(meEntity);
            userInfoDao.createOrUpdate(userEntity);

            final List<UserImageEntity> images = UserImageEntity.fromImageUrls(userInfo.getUserImageList());
            userImageDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // An image's id comes from the uid and its list position, so saving again
                    // overwrites images by position. Rows whose positions lie beyond a shorter new
                    // list are not deleted here.
                    int index = 0;
                    for(UserImageEntity image: images){
                        image.buildId(uid, index);
                        image.setUser(userEntity);
                        userImageDao.createOrUpdate(image);
                        index += 1;
                    }
                    return null;
                }
            });

            final List<UserTitleEntity> titles = UserTitleEntity.fromUserTitleBeans(userInfo.getUserTitleLists());
            titleDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Titles are keyed the same way by uid and position, with no delete
                    // beforehand, so rows left over from a longer earlier list remain.
                    int index = 0;
                    for(UserTitleEntity title: titles){
                        title.buildId(uid, index);
                        title.setUser(userEntity);
                        titleDao.createOrUpdate(title);
                        index += 1;
                    }
                    return null;
                }
            });

            // Converts nanoseconds to whole milliseconds by integer division, for example
            // 5,400,000 ns gives 5 ms.
            timeMillis = (System.nanoTime() - timeMillis)/1000000;

            LogUtil.debug("DbUserManager", "showUserInfo: , timeGap " + timeMillis);
        }catch (Exception e){
            LogUtil.error("DbUserManager", "DbUserManager,saveUser: ", e);
        }finally {
            // Closing is done in finally so the helper is released on both the success and the
            // failure path; an error while closing is only logged.
            if(dbHelper != null)
                try {
                    dbHelper.close();
                }catch (Exception e){
                    LogUtil.error("DbUserManager", "DbUserManager,saveUser: ", e);
                }
        }
    }

    /**
     * Returns null when no row exists for the uid or when any step throws. Otherwise it returns a
     * map with "user" holding the rebuilt UserInfoBean and "time" holding the cache timestamp set
     * by saveUser.
     */
    public static Map<String, Object> fetchUser(Context context, String uid){


        UserInfoDbHelper dbHelper = null;
        Map<String, Object> map = null;
        try{
            // Unlike saveUser, this passes the given context as is rather than its application
            // context.
            dbHelper = new UserInfoDbHelper(context);
            Dao<UserEntity, String> userDao = dbHelper.getUserInfoDao();
            UserEntity userInfo = userDao.queryForId(uid);
            if(userInfo != null){
                UserInfoBean user = userInfo.toUserInfo();
                map = new HashMap<>();
                map.put("user", user);
                map.put("time", userInfo.getCacheTime());
            }

        }catch (Exception e){
            LogUtil.error("DbUserManager", "DbUserManager,fetchUser: ", e);
        }finally {
            if(dbHelper != null){
                try{
                    dbHelper.close();
                }catch (Exception e){
                    LogUtil.error("DbUserManager", "DbUserManager,saveUser: ", e);
                }
            }

        }
        return map;
    }
}
