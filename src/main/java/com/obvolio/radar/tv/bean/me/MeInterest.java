package com.obvolio.radar.tv.bean.me;

import java.util.List;

/**
 * 描述：实体类
 * 个人兴趣：实体类
 */
@SuppressWarnings("unused")
public class MeInterest {
	/**
	 * Private with no accessors; only reflection-based code can read or fill these.
	 */
	private List<String> sports;/* 运动 */
	private List<String> musics;/* 音乐 */
	private List<String> foods;/* 美食 */
	private List<String> movies;/* 电影 */
	private List<String> books;/* 书籍 */
	private List<String> travels;/* 旅行 */
}
