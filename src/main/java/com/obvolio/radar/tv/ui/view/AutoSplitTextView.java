/*
 * TextView that inserts its own line breaks. Once it has a size from an earlier pass, each measure
 * rewrites the text so that lines break at the last character that fits the padded width.
 * setAutoSplitEnabled turns this off.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends AppCompatTextView {

    private boolean autoSplit = true;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        autoSplit = autoSplitEnabled;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass is skipped because splitText needs getWidth, which stays 0 until the view
        // has been laid out once.
        if (getMeasuredWidth() > 0 && getMeasuredHeight()>0) {
            if (autoSplit ) {
                String text = splitText(this);
                if (!TextUtils.isEmpty(text))
                    setText(text);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String splitText(TextView tv) {
        String rawText = tv.getText().toString(); //原始文本
        TextPaint tvPaint = tv.getPaint(); //paint，包含字体等信息
        float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");

        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawText) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    float chWidth = tvPaint.measureText(String.valueOf(ch));
                    lineWidth += chWidth;
                    // The second test lets a character wider than the whole line still start a
                    // line. Without it, that character would force a break on every try and the
                    // loop would never advance.
                    if (lineWidth <= tvWidth || lineWidth == chWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping back retries the overflowing character on the new line. With
                        // 100px available and 30px characters, three fit (90px); the fourth
                        // reaches 120px, so a break is added and it is placed again at 30px.
                        --cnt;
                    }
                }

            }
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        return sbNewText.toString();
    }
}
