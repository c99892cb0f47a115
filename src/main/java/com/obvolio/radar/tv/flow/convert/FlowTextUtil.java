/*
 * Text helpers for the feed: rewrites mention tokens of the form @{(digits|name)} into bold HTML
 * or into styled comment spans, formats millisecond timestamps as same-day, yesterday or dated
 * strings in the system's 12/24-hour style, builds image request URLs, and converts image-URL
 * lists to and from JSON with Gson. The String-taking time methods parse the text as epoch
 * milliseconds and return "" when it is not a number, otherwise delegating to their long-taking
 * counterparts.
 */
package com.obvolio.radar.tv.flow.convert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.span.LabeledTriangleDrawable;
import com.obvolio.radar.tv.span.SpanClickHelper;
import com.obvolio.radar.tv.util.LogUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlowTextUtil {

    public static CharSequence toHtmlText(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        // Mention token to bold HTML: "hi @{(42|Ann)}" becomes "hi <b>@Ann</b>"; the lazy groups
        // keep adjacent tokens from merging into one match.
        String processed = origin.replaceAll("@\\{\\(\\d+?\\|([\\S\\s]+?)\\)\\}", "<b>@$1</b>");
        // Only above API 24 is the flagged fromHtml overload used; API 24 and below take the
        // single-argument form.
        return Build.VERSION.SDK_INT > 24 ? Html.fromHtml(processed, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(processed);
    }



    public static CharSequence buildCommentSpannable(Comment comment, SpanClickHelper.OnSpanClickListener clickListener) {
        if (comment == null) return "";
        // comment content
        String content = TextUtils.isEmpty(comment.getContent()) ? "" :
                comment.getContent().replaceAll("@\\{\\(\\d+?\\|([\\S\\s]+?)\\)\\}", "@$1 ");
        // comment author
        String author = comment.getName() == null ? "" : comment.getName();
        // set comment author bold
        SpannableStringBuilder builder = new SpannableStringBuilder(author);
        // Mention tokens were replaced by "@name " with a trailing space, which PERSON's lookahead
        // needs to end a match; the text now reads "author: content".
        builder.append(": ").append(content);
        // author style
        StyleSpan NAME_BOLD = new StyleSpan(Typeface.BOLD);
        // The range is author length plus one, so the colon is styled too: author "Bob" spans 0 to
        // 4, "Bob:"; with no author only ":" is styled.
        builder.setSpan(NAME_BOLD, 0, author.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan NAME_COLOR = new ForegroundColorSpan(Color.parseColor("#587896"));
        builder.setSpan(NAME_COLOR, 0, author.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (content.contains("@") || content.contains("#")) {
            // (?=\s+?) 向前预查，正向肯定
            String PERSON = "@[\\S&&[^@#]]+?(?=\\s+?)";
            // A # followed by non-space characters, excluding the listed ASCII and full-width
            // punctuation and the listed character ranges; unlike PERSON it needs no trailing
            // space.
            String HAS_TAG = "#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]&&[^\uD83C\uDC00-\uD83C\uDFFF]&&[^\uD83D\uDC00-\uD83D\uDFFF]&&[^\u2600-\u27ff]]+";
            // Group 1 is empty and group 2 holds the whole match, which is why start(2) and end(2)
            // are used below.
            String regex = "()(" + "(" + PERSON + ")|(" + HAS_TAG + "))";
            Pattern pattern = Pattern.compile(regex);
            // Matching runs over the builder, author included, so spans are set directly at
            // builder offsets.
            Matcher matcher = pattern.matcher(builder);
            int colorEdPersonTag = Color.parseColor("#ee2668");

            while (matcher.find()) {
                int start = matcher.start(2);
                int end = matcher.end(2);

                // The first character picks the label: for @ the symbol is dropped ("@Ann" labels
                // "Ann"), for # it is kept ("#tv" labels "#tv"); both share one color and
                // listener.
                String fst = builder.subSequence(start, start + 1).toString();
                if (TextUtils.equals(fst, "@")) {
                    LabeledTriangleDrawable span = new LabeledTriangleDrawable(colorEdPersonTag, clickListener);
                    span.setLabel(builder.subSequence(start + 1, end).toString());
                    builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (TextUtils.equals(fst, "#")) {
                    LabeledTriangleDrawable span = new LabeledTriangleDrawable(colorEdPersonTag, clickListener);
                    span.setLabel(builder.subSequence(start, end).toString());
                    builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    public static String formatTimeText(Context context, String timeString) {
        long time;
        try {
            time = Long.valueOf(timeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return formatTimeAuto(context, time);
    }

    /**
     * 查询系统的24h设置，自动转换显示
     *
     * @param time
     */
    public static String formatTimeAuto(Context context, long time) {
        final int FLAG_12_HOUR = 1;
        final int FLAG_24_HOUR = 2;
        // 1 为 12 小时制， 2 为 24 小时制 2 = 24小时制, 1 = 12小时
        String system24Hour = Settings.System.getString(App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);
        if ("24".equals(system24Hour)) {
            return formatTimeWithStyle(context, time, FLAG_24_HOUR);
        }

        return formatTimeWithStyle(context, time, FLAG_12_HOUR);
    }

    /**
     * 获取说说发表的时间
     *
     * @param flowTime 说说发表时间
     * @return 显示用的时间字符串
     */
    public static String formatTimeWithStyle(Context context, long flowTime, int timeStyle) {
        // Today's day of year is read before the calendar is moved to the post time; only the day
        // of year is compared, not the year.
        Calendar calendar = Calendar.getInstance(Locale.US);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(flowTime);
        int flowDay = calendar.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat simpleDateFormat;
        String timeString;
        // timeStyle 1 means 12-hour "hh:mm a" (e.g. "03:07 PM"); any other value uses "HH:mm"
        // ("15:07").
        if (today == flowDay) {// 当天
            if (timeStyle == 1) {
                simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            } else {
                simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            }
            timeString = simpleDateFormat.format(calendar.getTime());
        } else if (today - flowDay == 1) {// 昨天
            if (timeStyle == 1) {
                simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            } else {
                simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
            }
            String yesterday = simpleDateFormat.format(calendar.getTime());
            if (context != null) {
                timeString = context.getString(R.string.flow_date_yesterday, yesterday);
            } else {
                timeString = yesterday;
            }
        } else {
            if (timeStyle == 1) {
                simpleDateFormat = new SimpleDateFormat("dd MMM yy hh:mm a", Locale.US);
            } else {
                simpleDateFormat = new SimpleDateFormat("dd MMM yy HH:mm", Locale.US);
            }
            timeString = simpleDateFormat.format(calendar.getTime());
        }
        return timeString;
    }

    public static String buildImageUrl(String uid, boolean isThumb) {
        // The key is HashUtil's hash of the uid followed by "image", so it can be rebuilt from the
        // uid alone.
        String key = HashUtil.hash(uid + "image");
        StringBuilder url = new StringBuilder(NetRequestManager.baseUrl);
        url.append("?isthumb=").append(isThumb ? "true" : "false");
        url.append("&ct=image");
        url.append("&uid=").append(uid).append("&key=").append(key);
        // Time is counted in five-minute buckets: 600000 ms gives 600000/60000/5 = 2, so the URL
        // stays the same within a bucket and changes when the next one starts.
        url.append("&time=" + System.currentTimeMillis() / 60000 / 5);
        String ret = url.toString();
        LogUtil.logInfo("FlowTextUtil", "getImgUrl----->" + ret);
        return ret;
    }

    /**
     * 把字符串转换成时间戳，并且转成月份
     *
     * @param timeString 时间戳的字符串
     * @return 月份的英文字符串表达
     */
    public static String monthFromString(String timeString) {
        long time;
        try {
            time = Long.valueOf(timeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return monthOf(time);
    }

    /**
     * 把时间戳转成月份
     *
     * @param time 时间戳
     * @return 月份的英文字符串表达
     */
    public static String monthOf(long time) {
        SimpleDateFormat simpleDateFormat;// MMM 三位英文月份
        try {
            // Three-letter English month from Locale.US, e.g. "Jan"; any exception yields "".
            simpleDateFormat = new SimpleDateFormat("MMM", Locale.US);
            String month = simpleDateFormat.format(new Date(time));

            return month;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 把字符串转换成时间戳，并且转成日期
     *
     * @param timeString 时间戳的字符串
     * @return 日期的字符串表达
     */
    public static String dayFromString(String timeString) {
        long time;
        try {
            time = Long.valueOf(timeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return dayOf(time);
    }

    /**
     * 把时间戳转成日期
     *
     * @param time 时间戳
     * @return 日期的字符串表达
     */
    public static String dayOf(long time) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTimeInMillis(time);
        String day;
        try {
            // Day of month without padding, e.g. "5", in the default time zone.
            int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
            day = String.valueOf(monthDay);
            return day;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当天日期，格式 yyyyMMdd，可以排序
     */
    public static String todayKey() {
        // Fixed-width year, month and day digits, so string order matches date order.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

	public static List<ImageUrl> parseImageUrls(String data){
		List<ImageUrl> images;
		Gson gson = new Gson();
		try {
			// The TypeToken subclass carries the List<ImageUrl> element type so Gson builds
			// ImageUrl objects; any parse exception gives an empty immutable list.
			Type type = new TypeToken<List<ImageUrl>>() {
			}.getType();
			images = gson.fromJson(data, type);
		} catch (Exception ignore) {
			images = Collections.emptyList();
		}
		return images;
	}
	
	public static String imageUrlsToJson(List<ImageUrl> imageUrls) {
		Gson gson = new Gson();
		Type type = new TypeToken<List<ImageUrl>>() {
		}.getType();
		// Serialized with the same list type that parseImageUrls reads, and logged before
		// returning.
		String imageUrl = gson.toJson(imageUrls, type);
		LogUtil.logDebug("debug_log", "formatImageUrl: " + imageUrl);
		return imageUrl;
	}

}
