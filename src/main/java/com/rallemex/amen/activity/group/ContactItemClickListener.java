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

/**
 * Toggles a contact's selection in CreateGroupActivity. It keeps the checkbox state map,
 * selectedIds and a strip of avatar chips in step.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final CreateGroupActivity activity;

    ContactItemClickListener(CreateGroupActivity paramCreateGroupActivity) {
        this.activity = paramCreateGroupActivity;
    }

    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt,
                            long paramLong) {
        SortUser localSortUser = (SortUser) paramAdapterView.getAdapter().getItem(paramInt);

        // Records the last tapped position.
        this.activity.lastPosition = paramInt;

        String str1 = localSortUser.getUser().getHeadUrl();
        // In update and single mode, contacts already in memberIds are refused with a toast. If
        // memberIds is null, a tap does nothing at all in those modes.
        if (this.activity.updateMode) {
            if (this.activity.memberIds != null) {
                for (String memberId : this.activity.memberIds) {
                    if (String.valueOf(localSortUser.getUser().getUid()).equals(memberId)) {
                        // alreadyMember is only a loop flag. It is reset before returning so the next
                        // tap starts false.
                        this.activity.alreadyMember = true;
                        break;
                    }
                }
                if (this.activity.alreadyMember) {
                    Toast.makeText(this.activity.getApplication(), "已添加", Toast.LENGTH_SHORT).show();
                    this.activity.alreadyMember = false;
                    return;
                }
                SortUserAdapter.SortUserHolder localSortUserHolder1 =
                        (SortUserAdapter.SortUserHolder) paramView.getTag();
                localSortUserHolder1.checkBox.toggle();
                // The checked state is stored by uid in a map shared through SortUserAdapter, so it
                // outlives recycled rows and filtering.
                SortUserAdapter.getCheckedStates().put((int) localSortUser.getUser().getUid(),
                        localSortUserHolder1.checkBox.isChecked());
                if (localSortUserHolder1.checkBox.isChecked()) {
                    this.activity.selectedIds.add(String.valueOf(localSortUser.getUser().getUid()));
                    // Chips are keyed by head url, so two contacts with the same url share one
                    // chip. The second check adds its id but no new chip.
                    if (!this.activity.selectedImages.containsKey(str1)) {
                        ImageView localView = (ImageView) LayoutInflater.from(this.activity)
                                .inflate(R.layout.choose_imageview,
                                        this.activity.selectedImageLayout, false);
                        this.activity.selectedImageLayout.addView(localView);
                        // The width fix waits 100 ms so the new chip has been laid out before it
                        // is measured.
                        localView.postDelayed(new ImageWidthRunnable(this), 100L);
                        this.activity.selectedImages.put(str1, localView);
                        this.activity.selectedHeadUrls.add(str1);
                        localView.setTag(ImageUrlUtils.toUrl(str1));
                        ImageLoader.getInstance().displayImage(str1, localView,
                                ImageOptions.defaultOptions());
                        localView.setOnClickListener(new ChipClickListener(this));
                        // This always holds right after put, so the filter field's compound
                        // drawables are cleared whenever a chip is added.
                        if (this.activity.selectedImages.size() != 0) {

                            this.activity.filterEdit.setCompoundDrawables(null, null, null, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.activity.selectedIds.remove(String.valueOf(localSortUser.getUser().getUid()));
                // Unchecking drops the id and lets removeSelected take away the chip.
                this.activity.removeSelected(str1);
                return;
            }
            return;
        }


        if (this.activity.singleMode) {
            if (this.activity.memberIds != null) {
                for (String memberId : this.activity.memberIds) {
                    if (String.valueOf(localSortUser.getUser().getUid()).equals(memberId)) {
                        this.activity.alreadyMember = true;
                        break;
                    }
                }
                if (this.activity.alreadyMember) {
                    Toast.makeText(this.activity.getApplication(), "已添加", Toast.LENGTH_SHORT).show();
                    this.activity.alreadyMember = false;
                    return;
                }
                SortUserAdapter.SortUserHolder localSortUserHolder2 =
                        (SortUserAdapter.SortUserHolder) paramView.getTag();
                localSortUserHolder2.checkBox.toggle();
                SortUserAdapter.getCheckedStates().put((int) localSortUser.getUser().getUid(),
                        localSortUserHolder2.checkBox.isChecked());
                if (localSortUserHolder2.checkBox.isChecked()) {
                    this.activity.selectedIds.add(String.valueOf(localSortUser.getUser().getUid()));
                    if (!this.activity.selectedImages.containsKey(str1)) {
                        ImageView localView =
                                (ImageView) LayoutInflater.from(this.activity).inflate(
                                        R.layout.choose_imageview, this.activity.selectedImageLayout, false);
                        this.activity.selectedImageLayout.addView(localView);
                        localView.postDelayed(new ImageWidthRunnable2(this), 100L);
                        this.activity.selectedImages.put(str1, localView);
                        this.activity.selectedHeadUrls.add(str1);
                        localView.setTag(ImageUrlUtils.toUrl(str1));
                        ImageLoader.getInstance().displayImage(str1, localView,
                                ImageOptions.defaultOptions());
                        localView.setOnClickListener(new ChipClickListener2(this));
                        if (this.activity.selectedImages.size() != 0) {

                            this.activity.filterEdit.setCompoundDrawables(null, null, null, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                this.activity.selectedIds.remove(String.valueOf(localSortUser.getUser().getUid()));
                this.activity.removeSelected(str1);
                return;
            }
            return;
        }

        // In the remaining mode there is no member check; any contact toggles.
        SortUserAdapter.SortUserHolder localSortUserHolder3 =
                (SortUserAdapter.SortUserHolder) paramView.getTag();
        localSortUserHolder3.checkBox.toggle();
        SortUserAdapter.getCheckedStates().put((int) localSortUser.getUser().getUid(),
                localSortUserHolder3.checkBox.isChecked());
        if (localSortUserHolder3.checkBox.isChecked()) {
            this.activity.selectedIds.add(String.valueOf(localSortUser
                    .getUser().getUid()));
            if (!this.activity.selectedImages.containsKey(str1)) {
                ImageView localView =
                        (ImageView) LayoutInflater.from(this.activity).inflate(
                                R.layout.choose_imageview, this.activity.selectedImageLayout, false);
                this.activity.selectedImageLayout.addView(localView);
                localView.postDelayed(new ImageWidthRunnable3(this), 100L);
                this.activity.selectedImages.put(str1, localView);
                this.activity.selectedHeadUrls.add(str1);
                localView.setTag(ImageUrlUtils.toUrl(str1));
                ImageLoader.getInstance().displayImage(str1, localView,
                        ImageOptions.defaultOptions());
                localView.setOnClickListener(new IdleClickListener(this));
                if (this.activity.selectedImages.size() != 0) {
                    this.activity.filterEdit.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            this.activity.selectedIds.remove(String.valueOf(localSortUser
                    .getUser().getUid()));
            this.activity.removeSelected(str1);
        }
    }
}
