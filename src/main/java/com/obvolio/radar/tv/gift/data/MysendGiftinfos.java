/*
 * The result of a gift send, built by MysendGiftinfosParser. It holds the sender's identity and
 * coin balance, the streamer's buck and score, the level and experience gains, and success and
 * error counts. The success and error lists stay as raw JSON strings. getSuccessMysendGiftinfo
 * parses the success string into GiftRecord objects through GiftRecordParser on every call, and
 * the first error entry is kept separately as a GiftError.
 */
package com.obvolio.radar.tv.gift.data;

import android.text.TextUtils;

import com.obvolio.radar.tv.gift.parser.GiftRecordParser;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/*
 * 送礼后，servier返回的参数
 */
public class MysendGiftinfos implements Serializable{

	private String user_id;
	private String user_name;
	private String user_image;
	private long my_coin;
	private long streamer_buck;
    private long streamer_score;
	private int lvl;
	private int inc_exp;
	private int inc_lvl;
	private int success_cnt;
	private int error_cnt;
	private String success;
	private String error;
	/**
	 * The parser sets this only when the response carries a non-empty streamer_level; otherwise it
	 * stays null.
	 */
	private StreamerLevelBean mStreamerLevelBean;
    /**
     * The parser fills this only when error_cnt is above zero.
     */
    private GiftError giftError;

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	
	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}

	public void setMy_coin(long my_coin) {
		this.my_coin = my_coin;
	}

	public void setStreamer_buck(long streamer_buck) {
		this.streamer_buck = streamer_buck;
	}

	public void setLvl(int lvl) {
		this.lvl = lvl;
	}

	public void setInc_exp(int inc_exp) {
		this.inc_exp = inc_exp;
	}

	public void setInc_lvl(int inc_lvl) {
		this.inc_lvl = inc_lvl;
	}

	public void setSuccess_cnt(int success_cnt) {
		this.success_cnt = success_cnt;
	}

	public void setError_cnt(int error_cnt) {
		this.error_cnt = error_cnt;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}
	
	public String getUser_image() {
		return user_image;
	}

	public long getMy_coin() {
		return my_coin;
	}

	public long getStreamer_buck() {
		return streamer_buck;
	}

	public int getLvl() {
		return lvl;
	}

	public int getInc_exp() {
		return inc_exp;
	}

	public int getInc_lvl() {
		return inc_lvl;
	}

	public int getSuccess_cnt() {
		return success_cnt;
	}

	public int getError_cnt() {
		return error_cnt;
	}

	public String getSuccess() {
		return success;
	}

	public String getError() {
		return error;
	}

    public long getStreamer_score() {
        return streamer_score;
    }

    public void setStreamer_score(long streamer_score) {
        this.streamer_score = streamer_score;
    }

	/**
	 * Returns null, not an empty list, when success_cnt is zero or below or the success string is
	 * empty. The count only gates parsing, and the array length decides how many records come
	 * back: success_cnt 2 with a three-element array gives three records. If an element fails, the
	 * exception is caught after the earlier records were added, so those records are returned.
	 */
	public List<GiftRecord> getSuccessMysendGiftinfo(){
		List<GiftRecord> sendGiftinfos = null;
		if(success_cnt > 0 && !TextUtils.isEmpty(this.success)){
			sendGiftinfos = new ArrayList<GiftRecord>();
			try {
				JSONArray array = new JSONArray(this.success);
				int lenght = array.length();
				if(lenght > 0){
					for (int i = 0; i < lenght; i++) {
						sendGiftinfos.add(GiftRecordParser.parseGiftRecord(array.getJSONObject(i)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sendGiftinfos;
	}
	public StreamerLevelBean getmStreamerLevelBean() {
		return mStreamerLevelBean;
	}

	public void setmStreamerLevelBean(StreamerLevelBean mStreamerLevelBean) {
		this.mStreamerLevelBean = mStreamerLevelBean;
	}

    public GiftError getGiftError() {
        return giftError;
    }

    public void setGiftError(GiftError giftError) {
        this.giftError = giftError;
    }
}
