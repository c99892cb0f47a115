/*
 * Saves gift records to the app's ORMLite database and reads them back, either by gift id or all
 * at once. Before a save, it looks up the rows with the same id; if an equal item is among them,
 * it deletes those rows. It then turns the dynamic image data into a JSON string column and calls
 * create-or-update. Exceptions are printed and not rethrown, so a failed query returns null.
 */
package com.obvolio.radar.tv.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obvolio.radar.tv.db.AppDatabaseHelper;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.util.JsonUtil;

import java.util.List;

public class GiftItemDao {
	private Dao<GiftItemInfo, Integer> dao;
	
	public GiftItemDao(Context context) {
		try {
			dao = AppDatabaseHelper.getInstance(context).getDao(GiftItemInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveGiftItem(GiftItemInfo giftItem) {
		try {
			// Rows are matched on the giftId column against getId(). If the query fails it returns
			// null, and the delete step is skipped.
			List<GiftItemInfo> items = queryByGiftId(giftItem.getId());
			if (items!=null&&items.contains(giftItem)) {
				DeleteBuilder<GiftItemInfo, Integer> deleteBuilder = dao.deleteBuilder();
				deleteBuilder.where().eq("giftId", giftItem.getId());
				deleteBuilder.delete();
			}
			// The image data is kept as text in its own column, so it has to be serialized before
			// the row is written.
			String jsonStr = JsonUtil.toJson(giftItem.getDynamic_image());
			giftItem.setDynamicImageJsonStr(jsonStr);
			dao.createOrUpdate(giftItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<GiftItemInfo> queryByGiftId(Integer id) {
		List<GiftItemInfo> list = null;
		try {
			list = dao.queryBuilder().where().eq("giftId", id).query();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		 
		return list;
	}
	
	public List<GiftItemInfo> queryAll() {
		List<GiftItemInfo> list = null;
		
		try {
			list = dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	public void deleteAll() {
		// Loads every row first, then deletes them by id in one call.
		List<GiftItemInfo> list = queryAll();
		
		try {
			dao.delete(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
