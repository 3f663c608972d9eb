/*
 * Handles a tap in the faith-level list by reading the tapped label from the owning activity and
 * checking it against the level the activity already holds. Picking the current level again does
 * nothing. A few level pairs are refused with an error toast instead of being sent. Any other
 * choice shows a loading dialog and requests the question set for that level. The listener reads
 * and writes the activity's fields directly (levelLabels, level, dialog, handler), so the server
 * reply arrives through the activity's own handler.
 */
package com.rallemex.amen.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.enums.FaithLevel;
import com.rallemex.amen.request.LevelRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;

// 信仰等级列表点击事件
class FaithLevelItemClickListener implements AdapterView.OnItemClickListener {
    private final FaithLevelInputListActivity activity;

    FaithLevelItemClickListener(FaithLevelInputListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 获取选择的位置描述
        String msg = activity.levelLabels.get(position);
        // The current level is compared by code, while the tapped choice is compared by its
        // display text. For example, with the current level XINZHU_YISHOUXI, tapping the
        // XINZHU_WEISHOUXI label is refused here.
        if (FaithLevel.XINZHU_YISHOUXI.getCode() == activity.level) {
            if (FaithLevel.XINZHU_YISHOUXI.getMsg().equals(msg)) {
                return;
            } else if (FaithLevel.XINZHU_WEISHOUXI.getMsg().equals(msg) ||
                    FaithLevel.MUDAOYOU_WEIXINZHU.getMsg().equals(msg)) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.faith_level_check_error),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // These checks only reject or ignore a tap; any label that none of the three blocks return
        // on falls through to the request below.
        if (FaithLevel.XINZHU_WEISHOUXI.getCode() == activity.level) {
            if (FaithLevel.XINZHU_WEISHOUXI.getMsg().equals(msg)) {
                return;
            } else if (FaithLevel.MUDAOYOU_WEIXINZHU.getMsg().equals(msg)) {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.faith_level_check_error),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (FaithLevel.MUDAOYOU_WEIXINZHU.getCode() == activity.level) {
            if (FaithLevel.MUDAOYOU_WEIXINZHU.getMsg().equals(msg)) {
                return;
            }
        }

        // 提交选择的信仰程度
        activity.dialog = new LoadingDialog(activity,
                activity.getString(R.string.loading));
        activity.dialog.show();
        // The dialog cannot be cancelled with the back key while the question request is in
        // flight.
        activity.dialog.setCancelable(false);
        LevelRequests levelRequests = new LevelRequests(
                activity.getApplication(), activity.handler);
        // The label is turned back into a code with parseByMsg, so every entry in levelLabels must
        // match the message of some FaithLevel.
        levelRequests.getQuestion(FaithLevel.parseByMsg(msg).getCode());
    }
}
