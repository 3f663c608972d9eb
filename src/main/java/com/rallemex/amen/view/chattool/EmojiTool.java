/*
 * Shows emoji pages in place of the tool pager. The constructor makes one seven-column GridView
 * per group in EmojiManager's emojiGroups, each with its own FaceAdapter and EmojiClickListener.
 * It puts them in a hidden ViewPager and adds that to the panel's container. open() and close()
 * swap visibility between this pager and the panel's tool pager. EmojiClickListener uses the
 * static helpers to decide how many chars a delete removes.
 */
package com.rallemex.amen.view.chattool;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout.LayoutParams;

import com.rallemex.amen.R;
import com.rallemex.amen.adapter.FaceAdapter;
import com.rallemex.amen.adapter.FaceViewPagerAdapter;
import com.rallemex.amen.entity.ChatEmoji;
import com.rallemex.amen.util.EmojiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji工具
 */
public class EmojiTool extends ChatTool {
    private ViewPager pager;// 容器

    public EmojiTool(ChatToolPanel host) {
        super(host);
        // Built in a local and stored in the field only after all pages are added.
        ViewPager pager = new ViewPager(host.getContext());
        List<View> views = new ArrayList<View>();
        // 给gridview添加表情
        List<List<ChatEmoji>> emojis = EmojiManager.getInstance().emojiGroups;
        int i = 0;
        while (i < emojis.size()) {
            GridView view = new GridView(host.getContext());
            final FaceAdapter adapter = new FaceAdapter(host.getContext(), emojis.get(i));
            view.setAdapter(adapter);
            view.setNumColumns(7);
            view.setSelector(R.color.translate);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(3, 0, 3, 0);
            view.setOnItemClickListener(new EmojiClickListener(this, adapter, host));
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            views.add(view);
            ++i;
        }
        pager.setAdapter(new FaceViewPagerAdapter(views));
        pager.setVisibility(View.GONE);
        this.pager = pager;
        // Added to the container during ChatToolPanel.registerTools, so it sits before the tool
        // pager that buildPages adds later.
        host.getContainer().addView(this.pager);
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Counts the three CJK ideograph blocks, general punctuation, CJK symbols and punctuation,
        // and halfwidth and fullwidth forms as CJK.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || block == Character.UnicodeBlock.GENERAL_PUNCTUATION || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * 判断一个字符串去掉空白和标点后，非文字字符的比例是否超过0.4
     */
    public static boolean isMostlyPunctuation(String string) {
        Pattern p2 = Pattern.compile("\\s*|t*|r*|n*");
        Matcher m2 = p2.matcher(string);
        string = m2.replaceAll("");
        string = string.replaceAll("\\p{P}", "");// P：标点符号
        string = string.trim();
        // If nothing remains, totals is 0, and 0/0 gives NaN, which compares false; an
        // all-whitespace or all-punctuation string returns false.
        float totals = (float) string.toCharArray().length;
        float puncCnt = 0.0f;
        for (char c : string.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && !isCjkChar(c))
                puncCnt++;
        }
        // Example: "☺a" keeps both chars, since the symbol is not punctuation. It is neither
        // letter, digit nor CJK, so the rate is 1/2 = 0.5 and the result is true.
        float rate = puncCnt / totals;
        return rate > 0.4;
    }

    @Override
    protected int getIconRes() {
        return R.mipmap.chat_tool_emoj;
    }

    @Override
    protected void close() {
        host.getViewPager().setVisibility(View.VISIBLE);
        pager.setVisibility(View.GONE);
    }

    @Override
    public void open() {
        host.getViewPager().setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getTitle() {
        return "表情";
    }
}
