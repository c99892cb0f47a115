/*
 * Checks text against word sets read from preferences, with one key for chat and one for general
 * text. Matching is by substring of the lowercased text, and each stored word is used as it is.
 */
package com.obvolio.radar.tv.net.filter;

import android.content.Context;

import com.obvolio.radar.tv.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class SensitiveWordFilter {
	
	/**
	 * <p>Description:检索是否有敏感词</p>
	 * @return 返回含有敏感词的片段。为空则表示不存在敏感词，未加载敏感词或出错时为null
	 */
	 public static List<String> findChatMatches(Context context, String msgText) {
		 return findMatches(context,msgText,"sensitive_word_chat");
	 }
	 
	/**
	 * <p>Description:检查一般文本是否含有敏感词</p>
	 */
	public static String filterDefault(Context context, String msgText) {
		return filterText(context, msgText, "sensitive_word_default");
	}

	/**
	 * <p>Description:文本含有敏感词时返回原文本，否则返回空字符串</p>
	 */
	private static String  filterText(Context context, String msgText, String who) {
		String result = "";
		try {
			// A null msgText throws here and the catch returns ""; empty text never matches.
			String lowerText = msgText.toLowerCase();
			Set<String> sensitiveWordSet = PrefsUtil.getStringSet(
					context.getApplicationContext(), who);
			if(sensitiveWordSet != null){
				for (String str: sensitiveWordSet) {
					if (!lowerText.isEmpty() && lowerText.contains(str)) {
						// Returns the original text rather than the lowercased copy, so "Hi
						// BADword" with the word "bad" returns "Hi BADword".
						return msgText;
					}
				}
			}else{
				result = "";
			}	
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	
	private static List<String> findMatches(Context context, String msgText, String who){
		List<String> result = null;
		try {
			result = new ArrayList<String>();
			String regex2 = "[,\\./?\\[\\{\\]\\}!@#\\$% \\\\\\n]";
			// Splits on punctuation, space, backslash and newline, so "hi,bad word" gives hi, bad
			// and word; with the word "bad" the result is [bad].
			String[] texts2 = Pattern.compile(regex2).split(msgText);
			Set<String> sensitiveWordSet = PrefsUtil.getStringSet(context.getApplicationContext(), who);
			if (sensitiveWordSet == null) {
				result = null;
			} else {
				for (String str: sensitiveWordSet) {
					for (int i = 0; i < texts2.length; i++) {
						if(texts2[i].toLowerCase().contains(str)){
							// A fragment is added once for each word it contains, so it can appear
							// more than once.
							result.add(texts2[i]);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
