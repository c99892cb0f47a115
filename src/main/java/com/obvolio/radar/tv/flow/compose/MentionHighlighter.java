/*
 * Keeps coloured mention highlighting in a SelectionEditText in step with every edit. attach
 * installs a text watcher that, after each change, strips all colour spans, trims the text to
 * maxLength, removes a whole mention when a single-character delete touches its edge, recolours
 * every pattern match that ActionRule accepts, and reports to TagListener the term typed after the
 * nearest trigger. A selection watcher paints the mention under a collapsed cursor and moves the
 * cursor past it. The two watchers share editState, so cursor moves caused by the text watcher's
 * own edits are ignored, and spans are reused through per-colour pools.
 */
package com.obvolio.radar.tv.flow.compose;

import android.support.v4.util.Pools;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseArray;

import com.obvolio.radar.tv.util.Preconditions;
import com.obvolio.radar.tv.widget.SelectionEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionHighlighter {

    private static final String TAG = MentionHighlighter.class.getSimpleName();

    /**
     * editState is set to modeOn while afterTextChanged rewrites the text and to modeNone
     * afterwards; SelectionWatcher ignores cursor moves while it is modeOn.
     */
    private final int modeOn = 0x01;
    private final int modeOff = 0x00;
    private final int modeNone = -0x01;
    /**
     * Zero or negative disables trimming in afterTextChanged.
     */
    private final int maxLength;
    private ActionRule actionRule;
    private SelectionEditText input;
    private List<String> punctuation;
    /**
     * Pools are keyed by colour int, so a recycled span is handed out again only for the same
     * colour it already carries.
     */
    private SparseArray<Pools.SimplePool<ForegroundColorSpan>> foregroundPools = new SparseArray<>();
    private SparseArray<Pools.SimplePool<BackgroundColorSpan>> backgroundPools = new SparseArray<>();
    private TagListener tagListener;
    private int editState;

    public MentionHighlighter(SelectionEditText input,
                              int maxLength,
                              ActionRule actionRule) {
        Preconditions.checkNotNull(actionRule, "parameter actionRule must not be null");
        Preconditions.checkNotNull(input, "parameter input must not be null");

        this.actionRule = actionRule;
        this.input = input;
        this.maxLength = maxLength;
        String[] puncArr = new String[]{"~", "!", "@", "#", "$", "%", "\\", "^", "&", "*", "(", ")", "-",
                "_", "+", "=", "{", "}", "|", "[", "]", ";", ":", "\"", "'", "”", "’",
                ",", ".", "<", ">", "?", "/", "·", "！", "…", "（", "）", "【", "】", "、", "；", "：",
                "“", "”", "《", "》", "，", "。", "？"};
        punctuation = new ArrayList<>(puncArr.length);
        punctuation.addAll(Arrays.asList(puncArr));
    }

    public void attach() {
        input.addTextChangedListener(new MentionWatcher(maxLength));
        input.setSelectionListener(new SelectionWatcher());
    }

    public void setTagListener(TagListener tagListener) {
        this.tagListener = tagListener;
    }

    /**
     * 获取ForegroundSpan
     */
    private ForegroundColorSpan obtainForegroundSpan(int color) {
        // Creates a pool with room for five spare spans the first time a colour is seen; an empty
        // pool falls back to a new span.
        Pools.SimplePool<ForegroundColorSpan> pool = foregroundPools.get(color);
        if (pool == null) {
            pool = new Pools.SimplePool<>(5);
            foregroundPools.put(color, pool);
        }
        ForegroundColorSpan span = pool.acquire();
        if (span == null) {
            return new ForegroundColorSpan(color);
        }
        return span;
    }

    /**
     * 回收ForegroundSpan
     */
    private void recycleForegroundSpan(ForegroundColorSpan span) {
        // Each span goes back to the pool of its own colour, and that pool is created here if none
        // exists yet.
        int color = span.getForegroundColor();

        Pools.SimplePool<ForegroundColorSpan> pool = foregroundPools.get(color);
        if (pool == null) {
            pool = new Pools.SimplePool<>(5);
            foregroundPools.put(color, pool);
        }
        pool.release(span);
    }

    /**
     * 获取BackgroundColorSpan
     */
    private BackgroundColorSpan obtainBackgroundSpan(int color) {
        Pools.SimplePool<BackgroundColorSpan> pool = backgroundPools.get(color);
        if (pool == null) {
            pool = new Pools.SimplePool<>(5);
            backgroundPools.put(color, pool);
        }
        BackgroundColorSpan span = pool.acquire();
        if (span == null) {
            return new BackgroundColorSpan(color);
        }
        return span;
    }

    /**
     * 回收backgroundColorSpan
     */
    private void recycleBackgroundSpan(BackgroundColorSpan span) {
        int color = span.getBackgroundColor();

        Pools.SimplePool<BackgroundColorSpan> pool = backgroundPools.get(color);
        if (pool == null) {
            pool = new Pools.SimplePool<>(5);
            backgroundPools.put(color, pool);
        }
        pool.release(span);
    }

    private Pattern getPattern() {
        return actionRule.getPattern();
    }

    private List<String> getTags() {
        return actionRule.getTags();
    }

    private boolean isTag(String prefix, String tag) {
        return actionRule.isKnownTag(prefix, tag);
    }

    private int foregroundColorOf(String prefix, String tag) {
        return actionRule.foregroundColorOf(prefix, tag);
    }

    private int backgroundColorOf(String prefix, String tag) {
        return actionRule.backgroundColorOf(prefix, tag);
    }

    /**
     * getPattern must put the prefix character followed by the tag body in group 2, because
     * callers split that group at its first character. getTags lists the trigger strings;
     * onTagChosen runs when one of them is typed as a single character.
     */
    public interface ActionRule {
        int foregroundColorOf(String prefix, String tag);

        int backgroundColorOf(String prefix, String tag);

        Pattern getPattern();

        List<String> getTags();

        boolean isKnownTag(String prefix, String tag);

        void onTagChosen(String tag);
    }

    /**
     * onMentionInput gets the trigger nearest before the cursor and the text after it;
     * onMentionCleared fires after any edit where no such term applies.
     */
    public interface TagListener {
        void onMentionInput(String tag, String term);

        void onMentionCleared();
    }

    private class MentionWatcher implements TextWatcher {

        public int maxLength = 50;
        private final int typeNone = 0;
        private final int typeAt = 1;
        private final int typeHash = 2;
        /**
         * Only written and logged; nothing branches on it.
         */
        private int mentionType = 0;
        private final String emptyText = "";
        private String currentTag = emptyText;
        /**
         * Set in beforeTextChanged and consumed by the afterTextChanged of the same edit.
         */
        private boolean deleting = false;
        private int deleteStart = 0;
        private int deleteEnd = 0;
        /**
         * Remember the watcher's own delete so the nested afterTextChanged that the delete
         * triggers can recognise itself and return early.
         */
        private int trimmedCount = 0;
        private int trimmedLength = 0;
        private String lastText;

        public MentionWatcher(int max) {
            maxLength = max;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "beforeTextChanged: " + s + ", after" + after + ", count" + count + ", start" + start);
            // A count of 1 replaced by 0 characters means a single-character deletion; any other
            // edit clears the deleting flag.
            if (1 == count && count > after) {
                //删除字符的情况下
                deleting = true;
                Matcher matcher = getPattern().matcher(s);
                deleteStart = 0;
                deleteEnd = 0;
                while (matcher.find()) {
                    int start2 = matcher.start(2);
                    int end = matcher.end(2);
                    String prefix = s.subSequence(start2, start2 + 1).toString();
                    String tag = s.subSequence(start2 + 1, end).toString();
                    if (isTag(prefix, tag)) {
                        // next is the character after the mention, or an empty string when the
                        // mention ends the text, because the end index is clamped to the length.
                        String next = s.subSequence(end, end + 1 > s.length() ? (end > s.length() ? end : s.length()) : end + 1).toString();
                        boolean isEndUseSpace = "#".equals(next);
                        boolean isEnding = TextUtils.isEmpty(next);
                        // Example: in "@ann x" the mention spans 0..4, and deleting the space at 4
                        // gives start == end, so 0..4 is queued and afterTextChanged turns "@annx"
                        // into "x".
                        if (!isEndUseSpace && !isEnding && start == end) {
                            //删除mention后的字符时整体删除mention
                            deleteStart = start2;
                            deleteEnd = end;
                            return;
                        }
                        // A mention followed by '#' or by the end of the text has no separator.
                        // Deleting its last character queues what remains: for "#ab" at the end,
                        // deleting 'b' at 2 queues 0..2, which empties the resulting "#a".
                        if ((isEndUseSpace || isEnding) && start == end - 1) {
                            //删除mention末尾字符时整体删除mention
                            deleteStart = start2;
                            deleteEnd = end - 1;
                            return;
                        }
                        // Matches come in order, so once a mention starts after the deleted
                        // position no later one can qualify.
                        if (start2 > start) {
                            //mention在删除位置之后
                            return;
                        }
                    }
                }
                //没有mention需要删除,直接返回
                return;
            } else {
                deleting = false;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d(TAG, "onTextChanged: " + s + ", before" + before + ", count" + count + ", start" + start);
            //reset mentions check action
            mentionType = typeNone;
            currentTag = emptyText;
            try {
                // Only a single inserted character is examined; pastes and deletions leave both
                // fields reset.
                if (1 == count) {
                    CharSequence current = s.subSequence(start, start + count);
                    if (TextUtils.equals("@", current)) {
                        mentionType = typeAt;
                    } else if (TextUtils.equals("#", current)) {
                        mentionType = typeHash;
                    }
                    // currentTag takes the trigger string equal to the typed character and is
                    // later passed to onTagChosen.
                    for (String tag : getTags()) {
                        if (TextUtils.equals(tag, current)) {
                            currentTag = tag;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "FlowUtil,onTextChanged: ", e);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG, "afterTextChanged: " + s);
            String newText = s.toString();
            //文本未变化则忽略
            if (TextUtils.equals(lastText, newText)) return;
            lastText = newText;
            // This is the nested call caused by the trim or mention delete below: the new length
            // plus the removed count equals the length recorded before that delete.
            if (trimmedCount != 0 && (s.length() + trimmedCount == trimmedLength)) {
                return;
            }
            //去除fg
            editState = modeOn;
            trimmedCount = 0;
            int selectionStart = Selection.getSelectionStart(s);
            int selectionEnd = Selection.getSelectionEnd(s);
            Log.d(TAG, "afterTextChanged: selectionStart" + selectionStart);
            // Every colour span is removed and recycled before recomputing, so no stale highlight
            // survives text that no longer matches.
            ForegroundColorSpan[] fgSpans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
            int fgSpansLength = fgSpans == null ? 0 : fgSpans.length;
            for (int i = 0; i < fgSpansLength; i++) {
                s.removeSpan(fgSpans[i]);
                recycleForegroundSpan(fgSpans[i]);
            }
            //去除bg
            BackgroundColorSpan[] bgSpans = s.getSpans(0, s.length(), BackgroundColorSpan.class);
            int bgSpansLength = bgSpans == null ? 0 : bgSpans.length;
            for (int i = 0; i < bgSpansLength; i++) {
                s.removeSpan(bgSpans[i]);
                recycleBackgroundSpan(bgSpans[i]);
            }
            //trim
            Log.d(TAG, "afterTextChanged: maxLength" + s.length());

            // Example: with maxLength 50 and 53 characters, trimmedCount is 3 and trimmedLength is
            // 53, so the nested call sees 50 + 3 == 53 and returns. currentTag is saved around the
            // delete because the nested onTextChanged resets it.
            if (maxLength > 0 && s.length() > maxLength) {
                trimmedCount = s.length() - maxLength;
                trimmedLength = s.length();
                String chosenTag = currentTag;
                s.delete(maxLength, s.length());
                currentTag = chosenTag;
            }

            //act DELETE
            boolean actionDelete = deleting && deleteEnd > deleteStart;
            Log.d(TAG, "afterTextChanged: actionDelete" + actionDelete);
            if (actionDelete) {
                //用户 名 全部删除
                trimmedCount = deleteEnd - deleteStart;
                trimmedLength = s.length();
                //光标也向前移动
                selectionStart = selectionStart - (deleteEnd - deleteStart);
                // Example: removing range 0..4 with the cursor at 4 leaves selectionStart 0, which
                // the background check below uses.
                selectionEnd = selectionEnd - (deleteEnd - deleteStart);
                s.delete(deleteStart, deleteEnd);
            }

            //set FG
            Log.d(TAG, "afterTextChanged: Pattern");
            // Recolours every accepted mention in the final text with the rule's foreground
            // colour.
            Matcher matcher = getPattern().matcher(s);
            while (matcher.find()) {
                int start = matcher.start(2);
                int end = matcher.end(2);
                String prefix = s.subSequence(start, start + 1).toString();
                String tag = s.subSequence(start + 1, end).toString();
                if (isTag(prefix, tag)) {
                    //每次都会重新生成！
                    ForegroundColorSpan fgSpan = obtainForegroundSpan(foregroundColorOf(prefix, tag));
                    s.setSpan(fgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            Log.d(TAG, "afterTextChanged: Pattern complete" + mentionType);
            if (deleting) {
                //set BG
                BackgroundColorSpan bgSpan;
                matcher.reset(s);
                while (matcher.find()) {
                    int start = matcher.start(2);
                    int end = matcher.end(2);
                    String next = s.subSequence(end, end + 1 > s.length() ? (end > s.length() ? end : s.length()) : end + 1).toString();
                    boolean isEndUseSpace = "#".equals(next);
                    //新光标 bg 段内
                    boolean actionBG = (start < selectionStart && (!isEndUseSpace && end + 1 >= selectionStart || isEndUseSpace && end >= selectionStart));
                    if (actionBG) {
                        String prefix = s.subSequence(start, start + 1).toString();
                        String tag = s.subSequence(start + 1, end).toString();
                        if (isTag(prefix, tag)) {
                            bgSpan = obtainBackgroundSpan(backgroundColorOf(prefix, tag));
                            if (end + 1 <= s.length()) {
                                if (isEndUseSpace) {
                                    s.setSpan(bgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    s.setSpan(bgSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                //"screen_name[EOF]" mention位于末尾
                                s.setSpan(bgSpan, start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;
                        }
                        // Only the first mention touching the cursor is considered, even when its
                        // tag is rejected.
                        break;
                    } else if (start >= selectionStart) {
                        // Later matches start further right, so none of them can contain the
                        // cursor.
                        break;
                    }
                }
            }
            // Records the final text, including trims, so a later call with the same string is
            // ignored.
            lastText = s.toString();
            editState = modeNone;
            //trim状态复位
            trimmedCount = 0;
            selectionStart = Selection.getSelectionStart(s);
            Log.d(TAG, "afterTextChanged: 2selectionStart" + selectionStart);
            if (tagListener != null) {
                int max = -1;
                boolean valid = false;
                String searchTag = "";

                // A negative selection means no cursor, which goes straight to onMentionCleared.
                if (selectionStart >= 0) {
                    String client = s.subSequence(0, selectionStart).toString();
                    List<String> tags = actionRule.getTags();
                    for (String tag : tags) {
                        // Picks the trigger whose last occurrence before the cursor lies furthest
                        // right.
                        int lastIndex = client.lastIndexOf(tag);
                        if (max < lastIndex) {
                            max = lastIndex;
                            searchTag = tag;
                        }
                    }
                    //tag存在
                    if (max >= 0) {
                        // The term starts one character after the trigger's position. Example: for
                        // "hi @jo", max is 3 and the term is "jo", so onMentionInput("@", "jo") is
                        // called; "hi @jo x" gives "jo x", which contains whitespace, so
                        // onMentionCleared is called.
                        String term = client.substring(max + 1);
                        //含空格分隔的内容则无效
                        if (!term.matches("\\S*\\s[\\s\\S]*")) {
                            valid = true;
                            tagListener.onMentionInput(searchTag, term);
                        }
                    }
                }
                //invalid
                if (!valid) {
                    tagListener.onMentionCleared();
                }
            }
            if (!TextUtils.equals(currentTag, emptyText)) {
                // Runs after the listener, and only when this edit typed exactly one trigger
                // character.
                actionRule.onTagChosen(currentTag);
            }
        }
    }


    /**
     * Reacts to cursor moves by clearing backgrounds, painting the mention the cursor sits in, and
     * moving the cursor to that mention's end.
     */
    private class SelectionWatcher implements SelectionEditText.SelectionListener {

        public int lastStart = 0;
        /**
         * Starts at -1, so the first handled move never paints a background.
         */
        public int lastLength = -1;

        @Override
        public void onSelectionChanged2(int selStartIndex, int selEndIndex) {
            //光标未选择文本
            boolean actionContinue = (selStartIndex == selEndIndex);
            //afterTextChanged处理中不响应
            actionContinue = actionContinue && (editState != modeOn);
            // Ranges, moves made during afterTextChanged, and moves back to the previously handled
            // start are all ignored.
            actionContinue = actionContinue && (lastStart != selStartIndex);

            if (actionContinue) {
                Editable s = input.getText();
                int length = s.length();
                //清除bg
                BackgroundColorSpan[] bgSpans = s.getSpans(0, s.length(), BackgroundColorSpan.class);
                int bgSpansLength = bgSpans == null ? 0 : bgSpans.length;
                for (int i = 0; i < bgSpansLength; i++) {
                    s.removeSpan(bgSpans[i]);
                    recycleBackgroundSpan(bgSpans[i]);
                }
                BackgroundColorSpan bgSpan;
                Matcher matcher = getPattern().matcher(s);
                int mentionStart = selStartIndex;
                int mentionEnd = selEndIndex;

                boolean actionBackground = false;
                while (matcher.find()) {
                    int start = matcher.start(2);
                    int end = matcher.end(2);
                    String next = s.subSequence(end, end + 1 > s.length() ? (end > s.length() ? end : s.length()) : end + 1).toString();
                    boolean isEndUseSpace = "#".equals(next);
                    boolean isEnding = TextUtils.isEmpty(next);
                    //新光标 bg 段内
                    boolean inMention = (start < selStartIndex && (!isEndUseSpace && !isEnding && end + 1 >= selStartIndex || (isEndUseSpace || isEnding) && end >= selStartIndex));
                    if (inMention) {
                        String prefix = s.subSequence(start, start + 1).toString();
                        String tag = s.subSequence(start + 1, end).toString();
                        boolean isTag = isTag(prefix, tag);
                        if (isTag) {
                            bgSpan = obtainBackgroundSpan(backgroundColorOf(prefix, tag));
                            //文本未增长时才设置bg
                            if (length <= lastLength) {
                                if (end + 1 <= s.length()) {
                                    if (isEndUseSpace) {
                                        s.setSpan(bgSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } else {
                                        s.setSpan(bgSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                } else {
                                    //"screen_name[EOF]" mention位于末尾
                                    s.setSpan(bgSpan, start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            // Example: in "@ann hi" with the cursor at 2, the mention 0..4 is
                            // followed by a space, so mentionEnd becomes 5 and the cursor jumps to
                            // 5; a mention at the end of the text sends the cursor to s.length().
                            if (end + 1 > s.length()) {
                                mentionEnd = s.length();
                            } else {
                                mentionEnd = isEndUseSpace ? end : end + 1;
                            }
                            //光标移到mention末尾
                            mentionStart = mentionEnd;
                            actionBackground = true;
                        }
                        break;
                    } else if (start >= selStartIndex) {
                        break;
                    }
                }
                if (actionBackground && (lastStart != mentionStart || lastStart != selStartIndex)) {
                    // mentionStart equals mentionEnd here, so the selection stays a collapsed
                    // cursor.
                    input.setSelection(mentionStart, mentionEnd);
                }
                // Stored even when nothing moved, so the next event is compared against where the
                // cursor now is.
                lastStart = mentionStart;
                lastLength = length;
            }
        }
    }
}
