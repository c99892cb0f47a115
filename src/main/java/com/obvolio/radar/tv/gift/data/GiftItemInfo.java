/*
 * A gift dictionary entry with two mappings: ORMLite annotations store it as a row of
 * tb_gift_dictionary, and Gson annotations read it from JSON. The dynamic image list is held
 * differently in each. The database keeps it as a JSON string, JSON supplies a list, and
 * getDynamic_image rebuilds the list from the string on first access. Equality and hash code use
 * only the id, so two entries with the same id match in sets and maps whatever their other fields
 * hold.
 */
package com.obvolio.radar.tv.gift.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obvolio.radar.tv.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "tb_gift_dictionary")
public class GiftItemInfo implements Serializable {
	@DatabaseField(columnName = "giftId")
	@SerializedName("id")
	private int id;
	@DatabaseField(columnName = "name")
	@SerializedName("name")
	private String name;
	@DatabaseField(columnName = "price")
	@SerializedName("price")
	private int price;
	@DatabaseField(columnName = "exp")
	@SerializedName("exp")
	private int exp;
	@DatabaseField(columnName = "type")
	@SerializedName("type")
	private int type;

	@DatabaseField(columnName = "icon")
	@SerializedName("icon")
	private String icon;
	@DatabaseField(columnName = "msg_icon")
	@SerializedName("msg_icon")
	private String msg_icon;

	@DatabaseField(columnName = "image")
	@SerializedName("image")
	private String image;
	@DatabaseField(columnName = "message")
	@SerializedName("message")
	private String message; 
	@DatabaseField(columnName = "gift_tag")
	@SerializedName("gift_tag")
	private String giftTag;
	@DatabaseField(columnName = "is_random")
	@SerializedName("is_random")
	private boolean isRandom;
	@DatabaseField(columnName = "order",generatedId=true)
	private int order;

	/**
	 * Carries neither a database column nor a Gson rename; it is kept at runtime through its
	 * accessors.
	 */
	private int isChosen;
	
	/**
	 * This is the database form of the dynamic image list. The JSON key dynamic_image fills the
	 * list field below, not this string.
	 */
	@DatabaseField(columnName = "dynamic_image")
	private String dynamicImageJsonStr;
	
	@SerializedName("dynamic_image")
	private List<String> dynamic_image;
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getIsChosen() {
		return isChosen;
	}
	public void setIsChosen(int isChosen) {
		this.isChosen = isChosen;
	}
	
	public String getMsg_icon() {
		return msg_icon;
	}
	public void setMsg_icon(String msg_icon) {
		this.msg_icon = msg_icon;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getGiftTag() {
		return giftTag;
	}
	public void setGiftTag(String giftTag) {
		this.giftTag = giftTag;
	}
	public boolean isRandom() {
		return isRandom;
	}
	public void setRandom(boolean isRandom) {
		this.isRandom = isRandom;
	}
	
	
	public String getDynamicImageJsonStr() {
		return dynamicImageJsonStr;
	}
	public void setDynamicImageJsonStr(String dynamicImageJsonStr) {
		this.dynamicImageJsonStr = dynamicImageJsonStr;
	}
	public List<String> getDynamic_image() {
		// Decodes only when the list is absent and the stored string is non-empty, then caches the
		// result. For example, a string holding a JSON array of two URLs yields a two-element list
		// once, and later changes to the string are not re-read.
		if (dynamic_image == null && !TextUtils.isEmpty(dynamicImageJsonStr)) {
			dynamic_image = JsonUtil.fromJson(dynamicImageJsonStr, new TypeToken<List<String>>(){}.getType());
		}
		
		return dynamic_image;
	}
	public void setDynamic_image(List<String> dynamic_image) {
		this.dynamic_image = dynamic_image;
	}
	
	@Override
	public boolean equals(Object o) {
		// Null or another type never matches; otherwise the ids alone decide.
		if(o == null)return false;
		if(!(o instanceof GiftItemInfo))return false;
		GiftItemInfo gift = (GiftItemInfo)o;
		return id == gift.getId();
	}

	@Override
	public int hashCode() {
		// The id itself, so entries that are equal always share a hash.
		return id;
	}
}
