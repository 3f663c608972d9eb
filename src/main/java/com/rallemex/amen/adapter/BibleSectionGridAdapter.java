/*
 * Shows a list of BibleSection objects as a grid of text cells, one per section, each labelled
 * with the section's show id inside fixed text. Cells are recycled through a holder kept in the
 * view's tag. Each text view also stores its layout-default colours under a keyed tag, so a
 * recycled cell that was coloured green can be reset.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleSection;

import java.util.List;

public class BibleSectionGridAdapter extends BaseAdapter {

	private Context context;
	private List<BibleSection> sections;
	
    public BibleSectionGridAdapter(Context context, List<BibleSection> sections){
    	 this.context = context;
         this.sections = sections;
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
		SectionGridHolder holder;
		if(convertView == null) {
			holder = new SectionGridHolder();
		    convertView = LayoutInflater.from(context).inflate(R.layout.chapter_gradview_item, null);
		    convertView.setTag(holder);
		    // The padding of 2 on the right and bottom is set only on newly inflated cells;
		    // recycled cells keep it from their first inflation.
		    convertView.setPadding(0, 0, 2, 2);
		}else{
			holder = (SectionGridHolder)convertView.getTag();
		}
		    // The text view is looked up on every call, whether the cell is new or recycled.
		    holder.textView = (TextView) convertView.findViewById(R.id.gradview_text);
		    // The first time a text view is seen, its original ColorStateList is stored under this
		    // key. Later calls find the tag already set and keep that first value, so the default
		    // colour is not lost after setTextColor overrides it.
		    if(holder.textView.getTag(R.id.gradview_text) == null) {
		    	 holder.textView.setTag(R.id.gradview_text, holder.textView.getTextColors());
		    }
		    holder.textView.setText("第" + sections.get(position).getSectionShowId() + "节");
		    // Only the section whose id equals AppState.sectionId is coloured green.
		    if(AppState.sectionId.equals(sections.get(position).getSectionId())) {
		    	 holder.textView.setTextColor(context.getResources().getColor(R.color.bg_green));
		    }else{
		    	 // A recycled cell may still carry the green from an earlier position, so the
		    	 // stored default colour has to be restored explicitly.
		    	 holder.textView.setTextColor((ColorStateList) holder.textView.getTag(R.id.gradview_text));
		    }
		return convertView;
	}

}
