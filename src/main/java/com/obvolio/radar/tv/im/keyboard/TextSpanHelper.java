/*
 * Builds SpannableStringBuilder or SpannableString content for chat-style TextViews: colored
 * segments, inline ImageSpan icons, and a nickname shortened to fit a width budget.
 * setLevelIconText is the most involved path. It scales the level drawables and passes them to
 * truncateNickname to shorten the nickname. It then lays out a padded string whose fixed space
 * positions carry the icon spans and whose computed index ranges carry the color spans. The other
 * public methods assemble a string, locate each segment by indexOf or fixed offsets and apply
 * color spans before setText; createColoredSpan returns its result instead of setting a view.
 */
package com.obvolio.radar.tv.im.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.TextMeasureUtils;

/**
 * Builds styled chat text for TextViews; every helper here sizes its text at 14sp through
 * ScreenUtils.
 */
public class TextSpanHelper {

    /**
     * Renders the anchor and consume level icons, then the nickname in consumeLevelColor with a
     * certification icon when authStatus is 1. After a line break comes the message in color.
     * viewMaxWidth is the budget that truncateNickname shares between the icons and the name.
     */
    public static void setLevelIconText(Context context, TextView textView, int anchorLevelResId, int consumeLevelResId, String nike, String text, int consumeLevelColor, int color, int viewMaxWidth, int authStatus) {
        Drawable anchorLevelDrawable = context.getResources().getDrawable(anchorLevelResId);
        double levelIconScale = 0.8;
        // Level icons are drawn at 80% of their intrinsic size, so 50x20 becomes 40x16.
        // truncateNickname repeats the same 0.8 factor, so the two must change together.
        anchorLevelDrawable.setBounds(0, 0, (int) (anchorLevelDrawable.getIntrinsicWidth() * levelIconScale), (int) (anchorLevelDrawable.getIntrinsicHeight() * levelIconScale));
        Drawable consumeLevelDrawable = context.getResources().getDrawable(consumeLevelResId);
        consumeLevelDrawable.setBounds(0, 0, (int) (consumeLevelDrawable.getIntrinsicWidth() * levelIconScale), (int) (consumeLevelDrawable.getIntrinsicHeight() * levelIconScale));
        final Drawable authenticationDrawable = context.getResources().getDrawable(R.drawable.icon_certification_1);
        // The certification icon keeps its full intrinsic size, and truncateNickname reserves its
        // width whatever authStatus is.
        authenticationDrawable.setBounds(0, 0, authenticationDrawable.getIntrinsicWidth(), authenticationDrawable.getIntrinsicHeight());
        String shortNike = truncateNickname(context, textView, nike, viewMaxWidth, anchorLevelDrawable, consumeLevelDrawable, authenticationDrawable);//截取超出显示范围的nike

        LogUtil.debug("debug_log", " -->width  name = " + shortNike);
        String paddedNike = "    " + shortNike + "  ";
        // The two spaces and the newline move the message onto its own line. They become part of
        // text, so text.length() below counts them.
        text = "  " + "\n" + text;
        // With shortNike "Ann " the message is one space, four spaces, "Ann ", two spaces, then "
        // \n" and the text. Index 0 carries the anchor icon and index 2 the consume icon, the
        // nickname spans 5 to 9, and index 9 is the first padding space, which the certification
        // icon may cover.
        String message = " " + paddedNike + text;

        SpannableStringBuilder spannable = new SpannableStringBuilder(message);
        ImageSpan liveItemSpan = new ImageSpan(anchorLevelDrawable, ImageSpan.ALIGN_BASELINE);
        // Each ImageSpan covers one existing space character, so placing the icons shifts no index
        // used later.
        spannable.setSpan(liveItemSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ImageSpan consumeLevelItemSpan = new ImageSpan(consumeLevelDrawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(consumeLevelItemSpan, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // shortNike begins after the five leading spaces, so in the example nickEndIndex is 5 + 4
        // = 9. That count includes the trailing space truncateNickname adds.
        int nickBeginIndex = message.indexOf(shortNike);
        int nickEndIndex = shortNike.length() + nickBeginIndex;

        if (authStatus == 1) {
            ImageSpan authenticationSpan = new ImageSpan(authenticationDrawable, ImageSpan.ALIGN_BASELINE);
            spannable.setSpan(authenticationSpan, nickEndIndex, nickEndIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        int nickSizeBeginIndex = message.indexOf(paddedNike);
        int nickSizeEndIndex = paddedNike.length() + nickSizeBeginIndex;
        // The range is the whole paddedNike, 1 to 11 in the example, so it spans the consume
        // icon's space and the padding around the name.
        spannable.setSpan(new ForegroundColorSpan(consumeLevelColor), nickSizeBeginIndex, nickSizeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 14.0F)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // paddedNike ends two characters after nickEndIndex, so the text starts right after it, at
        // 11 in the example. textEndIndex, 14 plus the original message length, is the end of the
        // whole string.
        int textBeginIndex = (nickEndIndex + 1) + 1;
        int textEndIndex = text.length() + textBeginIndex;
        spannable.setSpan(new ForegroundColorSpan(color), textBeginIndex, textEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannable);
    }


    /**
     * Applies a single color to every character of text.
     */
    public static void setSizedColorText(Context context, TextView textView, String text, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 14.0F)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * 根据view的宽度动态虚指具体的昵称
     *
     * @param name                        原最新名字截取超出的显示范围的名字
     * @param context                     上下文
     * @param viewMaxWidth                控件最大的可用宽度
     * @param anchorLevelDrawable         主播等级标签
     * @param consumeLevelDrawable        消费等级标签
     * @param authenticationDrawable      认证标签
     * @return 返回截取的名字
     */
    private static String truncateNickname(Context context, TextView textView, String name, int viewMaxWidth, Drawable anchorLevelDrawable, Drawable consumeLevelDrawable, Drawable authenticationDrawable) {
        // 图标宽度
        int anchorLevelWidth = (int) (anchorLevelDrawable.getIntrinsicWidth() * 0.8);
        // Icon widths are recomputed from the intrinsic sizes rather than read from the bounds the
        // caller set, using the same 0.8 scale.
        int consumeLevelWidth = (int) (consumeLevelDrawable.getIntrinsicWidth() * 0.8);
        int authenticationWidth = authenticationDrawable.getIntrinsicWidth();

        LogUtil.debug("debug_log", " -->width  主播等级图标width = " + anchorLevelWidth + "  消费等级图标width = " + consumeLevelWidth + "  认证图标宽度 = " + authenticationWidth);
        // The measured "    ... " (four spaces, the ellipsis and one space) is taken off the
        // budget whether or not the name is cut.
        float symbolWidth = TextMeasureUtils.measureTextWidth(textView.getPaint(), "    ... ");// 计算省略号和空格的宽度
        float maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();// 控件最大可用的宽度
        // The budget starts at viewMaxWidth minus 68, 38 and 20 dp. At density 2 with viewMaxWidth
        // 600 px, that leaves 600 − 252 = 348 px.
        maxWidth = viewMaxWidth - ScreenUtils.dp2px(context, 68.0F) - ScreenUtils.dp2px(context, 38.0F) - ScreenUtils.dp2px(context, 20.0F);

        LogUtil.debug("debug_log", " -->width  省略号和空格的宽度 = " + symbolWidth + "  控件可用宽度 " + maxWidth);

        // i以后需要依次减去其他的图标的宽度
        int availableWidth = (int) (maxWidth - anchorLevelWidth - consumeLevelWidth - authenticationWidth - symbolWidth);

        LogUtil.debug("debug_log", " -->width  剩余名字可用宽度 = " + availableWidth + " 昵称的长度 = " + textView.getPaint().measureText(name) + " nike = " + name);

        // Continuing the example, icons of 40, 40 and 30 px plus a 38 px symbol string leave 348 −
        // 148 = 200 px. A name no wider than that is returned whole, with a trailing space.
        if (textView.getPaint().measureText(name) > availableWidth) {
            StringBuilder truncated = new StringBuilder();
            float ellipsisWidth = TextMeasureUtils.measureTextWidth(textView.getPaint(), "...");
            float nameWidth = 0;
            // Keeps characters while the running width stays under availableWidth minus the width of
            // "...". Example: availableWidth 100, "..." 12 px and 10 px per character keep 8 characters
            // (80 px), because the 9th reaches 90.
            for (int i = 0; i < name.length(); i++) {
                // The loop steps by code point and skips the second char of a surrogate pair, so
                // emoji and other supplementary characters are never split.
                int tempChar = name.codePointAt(i);
                nameWidth = nameWidth + textView.getPaint().measureText(new String(Character.toChars(tempChar)));
                if (nameWidth < (availableWidth - ellipsisWidth)) {
                    truncated.appendCodePoint(tempChar);
                    i += Character.charCount(tempChar) - 1;
                } else {
                    // Setting i to the length ends the loop at the first character that does not
                    // fit, so later narrower characters are never added.
                    i = name.length();
                }
            }
            // The ellipsis is appended even when no character fits, which gives just "...".
            truncated.append("...");
            name = truncated.toString();

            LogUtil.debug("debug_log", " -->width  剩余宽度可显示的nike = " + name + " width = " + textView.getPaint().measureText(name));
        }
        // Both branches end with one space, which setLevelIconText counts inside nickEndIndex.
        return name + " ";
    }

    /**
     * 两段文字分别着色，中间以空格分隔
     */
    public static void setTwoColorText(Context context, TextView textView, String firstWord, String secondWord, int firstColor, int secondColor) {
        // The separating space is joined to secondWord, so it takes secondColor. "Tom" and
        // "joined" give "Tom joined", with 0–3 in firstColor and 3–10 in secondColor.
        secondWord = " " + secondWord;
        String message = firstWord + secondWord;

        SpannableStringBuilder spannable = new SpannableStringBuilder(message);


        int beginIndex = message.indexOf(firstWord);
        int endIndex = firstWord.length() + beginIndex;
        spannable.setSpan(new ForegroundColorSpan(firstColor), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 14.0F)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        beginIndex = message.indexOf(secondWord);
        endIndex = secondWord.length() + beginIndex;
        spannable.setSpan(new ForegroundColorSpan(secondColor), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * 文字后接图片和数量（数量为1或为空时不显示）
     */
    public static void setTextWithSuffixAndIcon(Context context, TextView textView, String firstWord, String secondWord, String thirdWord, int firstColor, int secondColor, Bitmap bitmap) {
        thirdWord = " " + thirdWord;
        String number = "";
        if (!"1".equals(secondWord) && secondWord != null) {
            number = " x" + secondWord;
        }
        // With "Amy", count "3" and "sent", the message is "Amy sent   x3". "Amy" takes
        // firstColor, while " sent" and " x3" take secondColor.
        String message = firstWord + thirdWord + "  " + number;

        SpannableStringBuilder spannable = new SpannableStringBuilder(message);


        int beginIndex = message.indexOf(firstWord);
        int endIndex = firstWord.length() + beginIndex;
        spannable.setSpan(new ForegroundColorSpan(firstColor), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 14.0F)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        beginIndex = message.indexOf(thirdWord);
        endIndex = thirdWord.length() + beginIndex;
        spannable.setSpan(new ForegroundColorSpan(secondColor), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //图片
        int endLen = message.length();
        ImageSpan imageSpan = new ImageSpan(context, bitmap);


        // The icon covers the character just before number, index 9 in that example. With no count
        // it covers the last character, which is the second of the two middle spaces.
        spannable.setSpan(imageSpan, endLen - number.length() - 1, endLen - number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 数量着色
        beginIndex = message.indexOf(number);
        endIndex = number.length() + beginIndex;
        spannable.setSpan(new ForegroundColorSpan(secondColor), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Colors and sizes the whole text. The StringBuilder holds a copy of text, so its length
     * equals text.length().
     */
    public static void setColorText(Context context, TextView textView, String text, int color) {
        StringBuilder stringBuilder = new StringBuilder(text);
        SpannableStringBuilder spannable = new SpannableStringBuilder(stringBuilder);
        spannable.setSpan(new ForegroundColorSpan(color), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 14.0F)), 0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }


    /**
     * Only start to end gets the color, while the size covers all of text. start and end must lie
     * within text, or setSpan throws IndexOutOfBoundsException. Nothing is set on a view; the
     * caller places the result.
     */
    public static SpannableString createColoredSpan(Context context, String text, int start, int end, int color) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(context, 14.0F)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
