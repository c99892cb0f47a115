/*
 * Builds SpannableStrings with foreground color spans. setColorSpan colors one index range in a
 * fixed color and sets the result on a TextView; highlightMatches colors every regex match in a
 * color the caller chooses.
 */
package com.obvolio.radar.tv.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtil {
  public static void setColorSpan(TextView textView, int start, int end, String value) {
    SpannableString spanText = new SpannableString(value);
    int startIndex = start;
    int endIndex = end;
    int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    int color = Color.parseColor("#ee266b");
    // start and end must lie within value with start not after end, or setSpan throws; the
    // exclusive flags leave text inserted later at either edge uncolored.
    spanText.setSpan(new ForegroundColorSpan(color),
        startIndex, endIndex, flag);
    textView.setText(spanText);
  }

  public static SpannableString highlightMatches(int color, String value, String regex) {
    SpannableString spannableString = new SpannableString(value);
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(spannableString);

    // Each match gets its own span. For example, regex "\\d+" on "a12b3" colors ranges 1 to 3 and
    // 4 to 5.
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      spannableString.setSpan(new ForegroundColorSpan(color),
          start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spannableString;
  }
}
