/*
 * Lists the sections of one chapter as rows of prefix and content. A row gets a yellow background
 * when the user's stored record carries the remark label, the search phrase is highlighted in the
 * current section, and a discussion-count button appears when the count is above zero. Tapping a
 * row hands off to SectionClickListener, which stores the tapped TextView and its UserBible in
 * this adapter's package-visible fields and opens the popup. The adapter is registered as the
 * popup's dismiss listener, and onDismiss uses those fields to restore the row's background. The
 * popup, context and BibleDao are shared with the listener classes in this package.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.bible.UserBible;
import com.rallemex.amen.entity.enums.RemarkType;
import com.rallemex.amen.util.ContentUtils;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.popup.PopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圣经列表适配器
 */
public class BibleSectionListAdapter extends BaseAdapter implements PopupWindow.OnDismissListener {

    /**
     * Only one popup is kept at a time: each listener dismisses the current one before acting, and
     * SectionClickListener replaces it.
     */
    public PopupMenu popup;
    /**
     * Set by SectionClickListener just before a popup is shown. onDismiss reads it only while
     * popup is non-null.
     */
    TextView selectedTextView;
    UserBible selectedBible;
    Context context;
    private List<BibleSection> sections = new ArrayList<>();
    private LayoutInflater inflater;
    BibleDao dataManager;

    public BibleSectionListAdapter(Context context) {
        this.context = context;
        dataManager = new BibleDao(context);
        this.inflater = LayoutInflater.from(context);
    }

    public PopupMenu getPopup() {
        return popup;
    }

    /**
     * 更新讨论次数
     */
    public void updateDiscussNum(int chapterId, Map<String, String> maps) {
        // Counts are applied only when the first section's chapter id, a string, equals chapterId.
        // Counts sent for a chapter that is not loaded are therefore ignored. Map keys are section
        // ids and values are parsed with Integer.parseInt, which throws on a non-numeric value.
        // Example: chapterId 3, first section in chapter "3", map {"12":"4"} sets section 12's
        // count to 4 and leaves the others unchanged.
        if (null != maps && sections != null && sections.size() != 0) {
            if (sections.get(0).getChapterId().equals(String.valueOf(chapterId))) {
                for (BibleSection section : sections) {
                    if (maps.containsKey(section.getSectionId())) {
                        section.setDiscussNum(Integer.parseInt(maps.get(section.getSectionId())));
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    public void setSections(List<BibleSection> sections) {
        // The caller's list is held by reference, so the rows read it directly on every getCount,
        // getItem and getView call.
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BibleSection bibleSection = sections.get(position);
        // A fresh row is inflated on every call and convertView is never reused. The background
        // and the discussion button therefore start from the layout's defaults, and the code below
        // only changes them when the row needs it.
        View view = inflater.inflate(R.layout.item_section_list, null);
        TextView tv_section_content = (TextView) view.findViewById(R.id.tv_section_content);
        Button btn_discuss_num = (Button) view.findViewById(R.id.btn_discuss_num);
        // The user's record for this section is read from BibleDao on every bind. It may be null,
        // and that null is passed on to the click listener.
        UserBible bible = dataManager.findUserBible(UserSession.getInstance().getUserId(),
                bibleSection.getSectionId());
        if (bible != null) {
            // Yellow is applied only when the label equals the REMARK_IS code. Otherwise the
            // inflated background stays.
            boolean isRemarked = RemarkType.REMARK_IS.getResultCode().equals(bible.getBibleLabel());
            if (isRemarked) {
                tv_section_content.setBackgroundColor(0xFFFFFF00);
            }
        }
        String content = bibleSection.getSectionPrefix() + " " + bibleSection.getSectionContent();
        // In the matching section, the first occurrence of AppState.searchKeyword is underlined
        // in red. For "1 In the beginning" with phrase "begin", i = 9 and l = 5, so "begin" is
        // wrapped. The whole string goes through Html.fromHtml.
        if (AppState.sectionId.equals(bibleSection.getSectionId())) {
            if (content.contains(AppState.searchKeyword)) { // 匹配短语
                int i = content.indexOf(AppState.searchKeyword);
                int l = AppState.searchKeyword.length();
                tv_section_content.setText(Html.fromHtml(content.substring(0, i) + "<u><font color=#FF0000>" + content.substring(i, i + l) + "</font></u>"
                        + content.substring(i + l, content.length())));
            } else {
                tv_section_content.setText(ContentUtils.parseContent(content));
            }
        } else {
            tv_section_content.setText(ContentUtils.parseContent(content));
        }
        tv_section_content.setOnClickListener(new SectionClickListener(this, bible, bibleSection, tv_section_content));
        // With a count of zero or less, the button keeps its layout visibility and gets no click
        // listener.
        if (bibleSection.getDiscussNum() > 0) {
            btn_discuss_num.setText(String.valueOf(bibleSection.getDiscussNum()));
            btn_discuss_num.setVisibility(View.VISIBLE);
            btn_discuss_num.setOnClickListener(new DiscussNumClickListener(this,bibleSection));
        }
        return view;
    }

    @Override
    public void onDismiss() {
        if (popup != null) {
            if (selectedBible != null) {
                if (RemarkType.REMARK_IS.getResultCode().equals(selectedBible.getBibleLabel())) {
                    selectedTextView.setBackgroundColor(0xFFFFFF00);
                } else {
                    selectedTextView.setBackgroundColor(context.getResources().getColor(R.color.bg_white_ff));
                }
            } else {
                selectedTextView.setBackgroundColor(context.getResources().getColor(R.color.bg_white_ff));
            }
        }
    }

}
