/*
 * Handles taps on contact rows while users are picked for a group, keeping CreateGroupActivity's
 * selection state in step with each row's checkbox. A tap toggles the checkbox and stores its
 * state by uid. It then either adds the uid to selectedIds along with an avatar chip in the
 * selected strip, or removes both through removeSelected. Update and single modes first refuse
 * users already in memberIds and skip the tap entirely when memberIds is null; the plain mode has
 * no such check. After a chip is added, a delayed runnable resizes and scrolls the view holding
 * the chips.
 */
package com.rallemex.amen.activity.group;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.adapter.SortUserAdapter;
import com.rallemex.amen.entity.sort.SortUser;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.ImageUrlUtils;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final CreateGroupActivity activity;

    ContactItemClickListener(CreateGroupActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SortUser sortUser = (SortUser) parent.getAdapter().getItem(position);

        // Recorded before any mode check, so even a refused or skipped tap updates lastPosition.
        this.activity.lastPosition = position;

        String headUrl = sortUser.getUser().getHeadUrl();
        // updateMode is tested first, so it wins if singleMode is also set; each mode branch
        // returns and never falls through to the plain path.
        if (this.activity.updateMode) {
            if (this.activity.memberIds != null) {
                // Uids are compared as strings: a uid of 42 matches the member id "42" but not
                // "042".
                for (String memberId : this.activity.memberIds) {
                    if (String.valueOf(sortUser.getUser().getUid()).equals(memberId)) {
                        // alreadyMember is only a loop flag. It is reset before returning so the next
                        // tap starts false.
                        this.activity.alreadyMember = true;
                        break;
                    }
                }
                if (this.activity.alreadyMember) {
                    // A user who is already a member only gets a short toast; the checkbox and
                    // selections are left untouched.
                    Toast.makeText(this.activity.getApplication(), "已添加", Toast.LENGTH_SHORT).show();
                    this.activity.alreadyMember = false;
                    return;
                }
                // The holder is read from the clicked view's tag, so every row view must carry a
                // SortUserHolder as its tag.
                SortUserAdapter.SortUserHolder holder =
                        (SortUserAdapter.SortUserHolder) view.getTag();
                holder.checkBox.toggle();
                // The checked state is stored by uid in a map shared through SortUserAdapter, so it
                // outlives recycled rows and filtering.
                SortUserAdapter.getCheckedStates().put((int) sortUser.getUser().getUid(),
                        holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    this.activity.selectedIds.add(String.valueOf(sortUser.getUser().getUid()));
                    // Chips are keyed by head URL: if another selected user has the same URL, this
                    // uid is still added but no second chip is made.
                    if (!this.activity.selectedImages.containsKey(headUrl)) {
                        ImageView chipView = (ImageView) LayoutInflater.from(this.activity)
                                .inflate(R.layout.choose_imageview,
                                        this.activity.selectedImageLayout, false);
                        // addView appends, so the newest chip becomes the rightmost one in the
                        // strip.
                        this.activity.selectedImageLayout.addView(chipView);
                        // The width pass runs 100 ms later, after the new chip has had a chance to
                        // be laid out, so the strip width it reads can include it.
                        chipView.postDelayed(new ImageWidthRunnable(this), 100L);
                        this.activity.selectedImages.put(headUrl, chipView);
                        this.activity.selectedHeadUrls.add(headUrl);
                        // The tag holds the URL form from ImageUrlUtils, while the map and the
                        // list use the raw headUrl.
                        chipView.setTag(ImageUrlUtils.toUrl(headUrl));
                        ImageLoader.getInstance().displayImage(headUrl, chipView,
                                ImageOptions.defaultOptions());
                        chipView.setOnClickListener(new ChipClickListener(this));
                        // After the put the map holds at least this entry, so the filter field's
                        // compound drawables are cleared on every new chip.
                        if (this.activity.selectedImages.size() != 0) {

                            this.activity.filterEdit.setCompoundDrawables(null, null, null, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Unchecking removes the uid and hands chip cleanup to removeSelected, keyed by
                // the same headUrl used when the chip was added.
                this.activity.selectedIds.remove(String.valueOf(sortUser.getUser().getUid()));
                this.activity.removeSelected(headUrl);
                return;
            }
            return;
        }


        // Single mode repeats the update-mode flow; it differs only in the runnable and chip
        // listener types it attaches.
        if (this.activity.singleMode) {
            if (this.activity.memberIds != null) {
                for (String memberId : this.activity.memberIds) {
                    if (String.valueOf(sortUser.getUser().getUid()).equals(memberId)) {
                        this.activity.alreadyMember = true;
                        break;
                    }
                }
                if (this.activity.alreadyMember) {
                    Toast.makeText(this.activity.getApplication(), "已添加", Toast.LENGTH_SHORT).show();
                    this.activity.alreadyMember = false;
                    return;
                }
                SortUserAdapter.SortUserHolder holder =
                        (SortUserAdapter.SortUserHolder) view.getTag();
                holder.checkBox.toggle();
                SortUserAdapter.getCheckedStates().put((int) sortUser.getUser().getUid(),
                        holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    this.activity.selectedIds.add(String.valueOf(sortUser.getUser().getUid()));
                    if (!this.activity.selectedImages.containsKey(headUrl)) {
                        ImageView chipView =
                                (ImageView) LayoutInflater.from(this.activity).inflate(
                                        R.layout.choose_imageview, this.activity.selectedImageLayout, false);
                        this.activity.selectedImageLayout.addView(chipView);
                        chipView.postDelayed(new ImageWidthRunnable2(this), 100L);
                        this.activity.selectedImages.put(headUrl, chipView);
                        this.activity.selectedHeadUrls.add(headUrl);
                        chipView.setTag(ImageUrlUtils.toUrl(headUrl));
                        ImageLoader.getInstance().displayImage(headUrl, chipView,
                                ImageOptions.defaultOptions());
                        chipView.setOnClickListener(new ChipClickListener2(this));
                        if (this.activity.selectedImages.size() != 0) {

                            this.activity.filterEdit.setCompoundDrawables(null, null, null, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.activity.selectedIds.remove(String.valueOf(sortUser.getUser().getUid()));
                this.activity.removeSelected(headUrl);
                return;
            }
            return;
        }

        // Plain mode has no membership check, so any row can be toggled, and memberIds may be null
        // here.
        SortUserAdapter.SortUserHolder holder =
                (SortUserAdapter.SortUserHolder) view.getTag();
        holder.checkBox.toggle();
        SortUserAdapter.getCheckedStates().put((int) sortUser.getUser().getUid(),
                holder.checkBox.isChecked());
        if (holder.checkBox.isChecked()) {
            this.activity.selectedIds.add(String.valueOf(sortUser
                    .getUser().getUid()));
            if (!this.activity.selectedImages.containsKey(headUrl)) {
                ImageView chipView =
                        (ImageView) LayoutInflater.from(this.activity).inflate(
                                R.layout.choose_imageview, this.activity.selectedImageLayout, false);
                this.activity.selectedImageLayout.addView(chipView);
                chipView.postDelayed(new ImageWidthRunnable3(this), 100L);
                this.activity.selectedImages.put(headUrl, chipView);
                this.activity.selectedHeadUrls.add(headUrl);
                chipView.setTag(ImageUrlUtils.toUrl(headUrl));
                ImageLoader.getInstance().displayImage(headUrl, chipView,
                        ImageOptions.defaultOptions());
                // Chips added in plain mode get IdleClickListener rather than the chip listeners
                // used by the other two modes.
                chipView.setOnClickListener(new IdleClickListener(this));
                if (this.activity.selectedImages.size() != 0) {
                    this.activity.filterEdit.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            this.activity.selectedIds.remove(String.valueOf(sortUser
                    .getUser().getUid()));
            this.activity.removeSelected(headUrl);
        }
    }
}
