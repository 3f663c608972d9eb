/*
 * Handles taps in an emoji grid page. The delete item removes the code point before the cursor in
 * the panel's input box. Any item with a non-empty character appends the image span EmojiManager
 * builds for it.
 */
package com.rallemex.amen.view.chattool;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.R;
import com.rallemex.amen.adapter.FaceAdapter;
import com.rallemex.amen.entity.ChatEmoji;
import com.rallemex.amen.util.EmojiManager;

class EmojiClickListener implements AdapterView.OnItemClickListener {
    final EmojiTool emojiTool;
    final FaceAdapter adapter;
    final ChatToolPanel host;
    
     EmojiClickListener(EmojiTool emojiTool, FaceAdapter adapter, ChatToolPanel host) {
        this.emojiTool = emojiTool;
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatEmoji emoji = (ChatEmoji) adapter.getItem(position);
        if (emoji.getId() == R.drawable.face_del_icon) {
            int selection = host.getInputEdit().getSelectionStart();
            String text = host.getInputEdit().getText().toString();
            if (selection > 0) {
                // offsetByCodePoints(selection, -1) finds where the code point before the cursor
                // starts. Example: text "a" plus a two-char emoji, cursor at 3. The substring is
                // the emoji, and none of its chars is a letter, digit or CJK, so the rate is 2/2,
                // above 0.4. charCount is 2, so chars 1 to 3 are deleted.
                if (EmojiTool.isMostlyPunctuation(text.substring(text.offsetByCodePoints(selection, -1), selection))
                        && Character.charCount(text.codePointBefore(selection)) == 2) {
                    // 某些emoji占两个字符，先尝试一次删除两个
                    try {
                        host.getInputEdit().getText().delete(selection - 2, selection);
                        return;
                    } catch (Exception e) {
                        host.getInputEdit().getText().delete(selection - 1, selection);
                        return;
                    }
                } else {
                    // A single char is removed, and with no return the method goes on to the
                    // append check below.
                    host.getInputEdit().getText().delete(selection - 1, selection);
                }
            }
        }
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
            SpannableString ss = EmojiManager.getInstance().buildSpannable(host.getContext(), emoji.getId(), EmojiManager.getInstance().resolveCharacter(emoji.getCharacter()));
            host.getInputEdit().append(ss);
        }
    }
}
