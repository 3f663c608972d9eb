/*
 * Adapts a list of BibleVolume entries to grid cells showing each volume's short and full title,
 * and highlights in green the volume whose id matches AppState.volumeId. Cells are recycled
 * through a GridTextHolder kept as the view tag. Each title view's own tag keeps its original
 * ColorStateList, so a reused cell can drop the highlight again.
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
import com.rallemex.amen.entity.bible.BibleVolume;

import java.util.List;

public class BibleVolumeAdapter extends BaseAdapter {
	private List<BibleVolume> volumes;
	private Context context;

	public BibleVolumeAdapter(Context context, List<BibleVolume> volumes) {
		this.context = context;
		this.volumes = volumes;
	}

	@Override
	public int getCount() {
		return this.volumes.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.volumes.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids are plain positions, so an item's id changes when the list order changes.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		GridTextHolder holder=null;
		if (convertView == null) {
			holder = new GridTextHolder();	
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.gradview_item, null);
			convertView.setTag(holder);
			// Adds 3 px of padding on the right and bottom only, which leaves a gap between
			// neighbouring cells.
			convertView.setPadding(0, 0, 3, 3);
		} else {
			holder=(GridTextHolder)convertView.getTag();
		}
		
		// The title views are looked up on every bind, not only when the cell is inflated, so the
		// holder fields are always set before they are used below.
		holder.titleView=((TextView)convertView.findViewById(R.id.gradview_text));
		holder.fullTitleView=((TextView)convertView.findViewById(R.id.gradview_fulltext));
		// Remember the layout's own text colors on first bind so they can be restored on reuse.
		if (holder.titleView.getTag() == null) {
			holder.titleView.setTag(holder.titleView.getTextColors());
			holder.fullTitleView.setTag(holder.fullTitleView.getTextColors());
		}
			
		holder.titleView.setText(this.volumes.get(pos).getVolumeTitle());
		holder.fullTitleView.setText(this.volumes.get(pos).getVolumeFullTitle());
		// The volume whose id equals AppState.volumeId is drawn in green; volumeId must not be
		// null here.
		if(AppState.volumeId.equals(this.volumes.get(pos).getVolumeId())){
			holder.titleView.setTextColor(context.getResources().getColor(R.color.bg_green));
			holder.fullTitleView.setTextColor(context.getResources().getColor(R.color.bg_green));
		} else {
			// Restores the color saved at first bind; without this, a reused cell that once showed
			// the current volume would stay green.
			holder.titleView.setTextColor((ColorStateList) holder.titleView.getTag());
			holder.fullTitleView.setTextColor((ColorStateList) holder.fullTitleView.getTag());
		}
		return convertView;
	}

}
