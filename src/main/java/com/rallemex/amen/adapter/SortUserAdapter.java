/*
 * Shows a letter-sorted, checkable friend list with letter headers, and keeps check states by uid
 * in a static map that other code reads through getCheckedStates. Users whose uid is listed in
 * selectedIds are drawn checked and disabled. The section methods work on the first character of
 * each SortUser's letters, and getView uses them to show a header only on the first row of each
 * letter.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.util.ImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SortUserAdapter extends BaseAdapter
  implements SectionIndexer
{
  /**
   * Static, so all instances share one map and each new adapter replaces it; keys are the users'
   * uids, so a filtered list keeps each user's state.
   */
  private static HashMap<Integer, Boolean> checkedStates = null;
  private Context context;
  private ImageLoader imageLoader;
  private List<SortUser> sortUsers = new ArrayList<SortUser>();
  /**
   * Uids as strings; when this is null, no row is locked.
   */
  private List<String> selectedIds;
  /**
   * Scratch flag for the selectedIds scan in getView; it is reset after a match so the next row
   * starts false.
   */
  private Boolean hasMatch = false;

  public SortUserAdapter(Context context, List<SortUser> users, List<String> selectedIds)
  {
    this.sortUsers = users;
    this.context = context;
    this.selectedIds = selectedIds;
    this.imageLoader = ImageLoader.getInstance();
    checkedStates = new HashMap<Integer, Boolean>();
    // Seeds an unchecked entry for every user; getView unboxes the entry of its row's user.
    for (int i = 0; ; i++)
    {
      if (i >= users.size())
        return;

      // The long uid is cast to int to form the key, so lookups must cast the same way to find the
      // entry.
      getCheckedStates().put((int) users.get(i).getUser().getUid(), false);
    }
  }

  public static HashMap<Integer, Boolean> getCheckedStates()
  {
    return checkedStates;
  }

  public void updateUsers(List<SortUser> list)
  {
    this.sortUsers = list;
    notifyDataSetChanged();
  }

  public int getCount()
  {
    return this.sortUsers.size();
  }

  public Object getItem(int position)
  {
    // Falls back to the boxed position when the entry is null.
    return this.sortUsers.get(position) != null ? this.sortUsers.get(position) : Integer.valueOf(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public int getPositionForSection(int section)
  {
    for (int i = 0; i < getCount(); i++)
    {
      // Sections are character codes: if the first row whose upper-cased letters start with "B" is
      // at position 4, section 66 returns 4; with no match the result is -1.
      if (this.sortUsers.get(i).getLetters().toUpperCase(Locale.CHINA).charAt(0) == section)
        return i;
    }
    return -1;
  }

  public int getSectionForPosition(int position)
  {
    // Returns the code of the first character of letters, e.g. 'C' gives 67.
    return this.sortUsers.get(position).getLetters().charAt(0);
  }

  public Object[] getSections()
  {
    // No section labels are supplied; only the mapping between sections and positions is provided.
    return null;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    SortUser sortUser = this.sortUsers.get(position);
    SortUserHolder holder;
    if (convertView == null)
    {
      holder = new SortUserHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.item_friends_check, null);
      holder.titleView = ((TextView)convertView.findViewById(R.id.title));
      holder.catalogView = ((TextView)convertView.findViewById(R.id.catalog));
      holder.imgTitleView = ((ImageView)convertView.findViewById(R.id.img_title));
      holder.detailView = ((TextView)convertView.findViewById(R.id.hospital));
      holder.catalineView = convertView.findViewById(R.id.cataline);
      holder.checkBox = ((CheckBox)convertView.findViewById(R.id.check_state));
      convertView.setTag(holder);
    }
    else
    {
      holder = (SortUserHolder)convertView.getTag();
    }
    // the first item of each letter group shows the letter header
    if (position == getPositionForSection(getSectionForPosition(position)))
    {
      holder.catalogView.setVisibility(View.VISIBLE);
      holder.catalineView.setVisibility(View.VISIBLE);
      holder.catalogView.setText(sortUser.getLetters());
    }
    else
    {
      holder.catalogView.setVisibility(View.GONE);
      holder.catalineView.setVisibility(View.GONE);
    }
    if ((this.sortUsers.get(position) instanceof SortUser))
    {
      SortUser itemUser = this.sortUsers.get(position);
      holder.detailView.setText(itemUser.getUser().getPhoneNum());
    }
    String headUrl = this.sortUsers.get(position).getUser().getHeadUrl();
    this.imageLoader.displayImage(headUrl, holder.imgTitleView, ImageOptions.avatarOptions());
    // Every shown user needs an entry in checkedStates; the Boolean is unboxed here, so a uid
    // without an entry throws.
    holder.checkBox.setChecked(getCheckedStates().get((int) sortUser.getUser().getUid()));
    // Re-enabled on every bind because a recycled row may have been locked for an already-selected
    // user.
    holder.checkBox.setEnabled(true);
    holder.titleView.setText("" + this.sortUsers.get(position).getUser().getNoteName());
    holder.detailView.setText(this.sortUsers.get(position).getUser().getSex());
    String uid = String.valueOf(this.sortUsers.get(position).getUser().getUid());
    if (this.selectedIds != null)
    {
      for (String selectedId : this.selectedIds)
      {
        if (uid.equals(selectedId))
        {
          this.hasMatch = true;
          break;
        }
      }
      // already selected users stay checked and cannot be changed
      if (this.hasMatch)
      {
        holder.checkBox.setChecked(true);
        holder.checkBox.setEnabled(false);
        this.hasMatch = false;
      }
      return convertView;
    }
    return convertView;
  }

  /**
   * Public fields let code holding a row's tag reach its check box and other views directly.
   */
  public static final class SortUserHolder
  {
    public TextView catalogView;
    public View catalineView;
    public CheckBox checkBox;
    public ImageView imgTitleView;
    public TextView titleView;
	public TextView detailView;
  }
}
