/*
 * Holds a user's profile details: signature, love state, work and education both as single strings
 * and as multi-choice lists, address, register date, comment labels and six interest-tag lists.
 * workString and educationString join their lists with a separator the caller gives.
 * registerDateString renders the date as MM/dd/yyyy after deciding whether the stored number is in
 * seconds or milliseconds. toString prints every field and summarises the tag lists through
 * transformListToString.
 */
package com.obvolio.radar.tv.bean.me;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：个人信息中的showMore中的集合
 */
@SuppressWarnings("serial")
public class MeDetail implements Serializable {
	private String signature;// 签名
	private String loveState;/* 爱情状态 */
	/**
	 * work and education hold single values, while workList and educationList hold the
	 * multi-choice selections that workString and educationString join.
	 */
	private List<String> workList;/* 工作选择列表,多选 */
	private List<String> educationList;/* 教育选择列表,多选 */
	private String work;// 工作
	private String education;/* 教育 */
	private String address;// 地址
	/**
	 * Defaults to 0, which registerDateString treats as seconds and formats as the epoch instant
	 * in the default time zone.
	 */
	private long registerDate = 0L;// 注册日期
	private List<String> commentLabel;// 用户身上的标签

	// 以下是兴趣标签
	private List<String> sports;/* 运动 */
	private List<String> musics;/* 音乐 */
	private List<String> foods;/* 美食 */
	private List<String> movies;/* 电影 */
	private List<String> books;/* 书籍 */
	private List<String> travels;/* 旅行 */

	public MeDetail() {
	}

	public String getSignature() {
		return signature;
	}

	/** 签名 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLoveState() {
		return loveState;
	}

	/** 爱情状态 */
	public void setLoveState(String loveState) {
		this.loveState = loveState;
	}

	@SuppressWarnings("unused")
	public String getWork() {
		return work;
	}

	/** 工作 */
	public void setWork(String work) {
		this.work = work;
	}

	public List<String> getWorkList() {
		return workList;
	}

	public void setWorkList(List<String> workList) {
		this.workList = workList;
	}

	@SuppressWarnings("unused")
	public String getEducation() {
		return education;
	}

	/** 教育 */
	public void setEducation(String education) {
		this.education = education;
	}

	public List<String> getEducationList() {
		return educationList;
	}

	public void setEducationList(List<String> educationList) {
		this.educationList = educationList;
	}

	public String getAddress() {
		return address;
	}

	/** 地址 */
	public void setAddress(String address) {
		this.address = address;
	}

	public long getRegisterDate() {
		return registerDate;
	}

	/** 注册日期 */
	public void setRegisterDate(long registerDate) {
		this.registerDate = registerDate;
	}

	public List<String> getCommentLabel() {
		return commentLabel;
	}

	/** 用户身上的标签 */
	public void setCommentLabel(List<String> commentLabel) {
		this.commentLabel = commentLabel;
	}

	/**
	 * 爱情状态
	 */
	public String loveStateString() {
		// Returns loveState with no mapping, so null stays null.
		return loveState;
	}

	/**
	 * 工作
	 * separator 工作分隔符
	 * */
	public String workString(String separator) {
		String result = "";
		// A null or empty list gives "". Otherwise items come in order with the separator between
		// them but not after the last, e.g. [A, B, C] with ", " gives "A, B, C", and a one-item
		// list gives just that item.
		if (null == workList || workList.isEmpty()) {
			return result;
		}
		StringBuilder sBuilder = new StringBuilder();
		int size = workList.size();
		for (int i = 0; i < size; i++) {
			sBuilder.append(workList.get(i));
			if (i < size - 1) {
				sBuilder.append(separator);
			}
		}
		return sBuilder.toString();
	}

	/**
	 * 教育
	 * separator 教育分隔符
	 */
	public String educationString(String separator) {
		String result = "";
		// Same joining as workString: a null or empty educationList gives "", and [X, Y] with "/"
		// gives "X/Y".
		if (null == educationList || educationList.isEmpty()) {
			return result;
		}
		StringBuilder sBuilder = new StringBuilder();
		int size = educationList.size();
		for (int i = 0; i < size; i++) {
			sBuilder.append(educationList.get(i));
			if (i < size - 1) {
				sBuilder.append(separator);
			}
		}
		return sBuilder.toString();
	}

	/**
     * 日期
     */
    public String registerDateString() {
		// A fresh SimpleDateFormat each call means no formatter is shared across threads. It uses
		// the default locale and time zone.
		String pattern = "MM/dd/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		long time;
		// Values below 10,000,000,000 are taken as seconds: 1,500,000,000 becomes
		// 1,500,000,000,000 ms, while 1,500,000,000,000 is already in milliseconds and passes
		// through. Seconds-based timestamps stay under this cut-off for centuries, while
		// millisecond values exceed it after the first four months of the epoch. Negative values
		// also count as seconds.
		if (registerDate < 10000000000L ) {
			/* 小于该值视为秒，转换为毫秒 */
			time = registerDate * 1000L;
		} else {
			time = registerDate;
		}

		return sdf.format(new Date(time));
	}


	public List<String> getSports() {
		return sports;
	}

	public void setSports(List<String> sports) {
		this.sports = sports;
	}

	public List<String> getMusics() {
		return musics;
	}

	public void setMusics(List<String> musics) {
		this.musics = musics;
	}

	public List<String> getFoods() {
		return foods;
	}

	public void setFoods(List<String> foods) {
		this.foods = foods;
	}

	public List<String> getMovies() {
		return movies;
	}

	public void setMovies(List<String> movies) {
		this.movies = movies;
	}

	public List<String> getBooks() {
		return books;
	}

	public void setBooks(List<String> books) {
		this.books = books;
	}

	public List<String> getTravels() {
		return travels;
	}

	public void setTravels(List<String> travels) {
		this.travels = travels;
	}

	/**
	 * Returns the literal "null" for a null list. Otherwise it gives "size:[n]" followed by the
	 * items with no separator, e.g. [a, b] gives "size:[2]ab".
	 */
	private String transformListToString(List<String> list){
		if (null == list) {
			return "null";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("size:[").append(list.size()).append("]");
			for (String s : list){
				sb.append(s);
			}
			return sb.toString();
		}
	}

	@Override
	public String toString() {
		// workList and educationList print through List.toString, while commentLabel and the
		// interest lists go through transformListToString, so the two kinds appear in different
		// formats.
		final StringBuffer sb = new StringBuffer("MeDetail{");
        sb.append("signature='").append(signature).append('\'');
        sb.append(", loveState='").append(loveState).append('\'');
        sb.append(", workList=").append(workList);
        sb.append(", educationList=").append(educationList);
        sb.append(", work='").append(work).append('\'');
        sb.append(", education='").append(education).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", registerDate=").append(registerDate);
        sb.append(", commentLabel=").append(transformListToString(commentLabel));
        sb.append(", sports=").append(transformListToString(sports));
        sb.append(", musics=").append(transformListToString(musics));
        sb.append(", foods=").append(transformListToString(foods));
        sb.append(", movies=").append(transformListToString(movies));
        sb.append(", books=").append(transformListToString(books));
        sb.append(", travels=").append(transformListToString(travels));
        sb.append('}');
        return sb.toString();
    }

}
