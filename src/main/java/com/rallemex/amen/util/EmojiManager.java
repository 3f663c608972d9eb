/*
 * Loads the emoji list from BibleDao once. It builds a map from emoji character to drawable id and
 * a list of 21-slot pages for the emoji panel. parseEmoji and buildSpannable use the map to put
 * 20dp ImageSpans over emoji characters. getInstance and parseEmoji both reload while the map is
 * still empty, so a load that found no context or no rows is retried on later calls.
 */
package com.rallemex.amen.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.util.Linkify;

import com.rallemex.amen.R;
import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.ChatEmoji;
import com.rallemex.amen.store.BibleDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情：表情数据来自圣经库的 ios_emoji 表（utf8 列为字符的 UTF-8 十六进制，filename 为图片名）。
 * 文字中的表情字符显示为对应图片。
 */
public class EmojiManager {

	/**
	 * 每页表情数，每页末尾再加一个删除键
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * A lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static EmojiManager instance;

	/**
	 * 表情面板的分页数据
	 */
	public List<List<ChatEmoji>> emojiGroups = new ArrayList<List<ChatEmoji>>();

	/**
	 * 表情字符 -> 图片资源id
	 */
	private Map<String, Integer> emojiImages = new LinkedHashMap<String, Integer>();

	public static synchronized EmojiManager getInstance() {
		if (instance == null) {
			instance = new EmojiManager();
		}
		// DbConnectionManager may have no context yet, and load then returns without filling
		// anything.
		if (instance.emojiImages.isEmpty()) {
			instance.load(DbConnectionManager.getContext());
		}
		return instance;
	}

	private void load(Context context) {
		if (context == null) {
			return;
		}
		List<ChatEmoji> emojis = new BibleDao(context).listEmojis();
		List<List<ChatEmoji>> groups = new ArrayList<List<ChatEmoji>>();
		List<ChatEmoji> page = null;
		for (ChatEmoji emoji : emojis) {
			// getIdentifier returns 0 when no drawable has that name, and parseEmoji later skips
			// entries with id 0.
			emoji.setId(context.getResources().getIdentifier(emoji.getFaceName(), "drawable", context.getPackageName()));
			emojiImages.put(resolveCharacter(emoji.getCharacter()), emoji.getId());
			// A new page starts after every PAGE_SIZE emojis. For example, 45 emojis give pages of
			// 20, 20 and 5.
			if (page == null || page.size() == PAGE_SIZE) {
				page = new ArrayList<ChatEmoji>();
				groups.add(page);
			}
			page.add(emoji);
		}
		for (List<ChatEmoji> p : groups) {
			// Short pages are padded with empty ChatEmoji objects, and then every page gets the
			// delete key. The 45-emoji example ends as three pages of 21 slots.
			while (p.size() < PAGE_SIZE) {
				p.add(new ChatEmoji());
			}
			ChatEmoji delete = new ChatEmoji();
			delete.setId(R.drawable.face_del_icon);
			p.add(delete);
		}
		// The pages are replaced as a whole, but emojiImages only gains entries, because put keeps
		// the existing keys.
		emojiGroups = groups;
	}

	/**
	 * 把 utf8 列的十六进制字节还原成表情字符
	 */
	public String resolveCharacter(String utf8Hex) {
		if (utf8Hex == null) {
			return "";
		}
		// Each pair of hex digits becomes one byte, so a 6-digit value yields 3 bytes. An odd
		// trailing digit is dropped.
		byte[] bytes = new byte[utf8Hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(utf8Hex.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 一个表情字符，带上它的图片
	 */
	public SpannableString buildSpannable(Context context, int emojiId, String character) {
		SpannableString ss = new SpannableString(character);
		if (emojiId != 0) {
			// An id of 0 leaves the character as plain text.
			ss.setSpan(imageSpan(context, emojiId), 0, character.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * 文字中的表情字符换成图片；linkify 为 true 时网址可点
	 */
	public SpannableString parseEmoji(Context context, String text, boolean linkify) {
		if (emojiImages.isEmpty()) {
			load(context.getApplicationContext());
		}
		SpannableString ss = new SpannableString(text == null ? "" : text);
		if (linkify) {
			// Links are added before the emoji spans, so URL spans and image spans can exist
			// together on the same text.
			Linkify.addLinks(ss, Linkify.WEB_URLS);
		}
		String content = ss.toString();
		// Every occurrence of each key gets its own span. The search continues from the end of the
		// previous match, so matches of the same key never overlap.
		for (Map.Entry<String, Integer> entry : emojiImages.entrySet()) {
			if (entry.getValue() == 0 || entry.getKey().length() == 0) {
				continue;
			}
			int index = content.indexOf(entry.getKey());
			while (index >= 0) {
				int end = index + entry.getKey().length();
				ss.setSpan(imageSpan(context, entry.getValue()), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				index = content.indexOf(entry.getKey(), end);
			}
		}
		return ss;
	}

	public SpannableString parseEmoji(Context context, String text) {
		return parseEmoji(context, text, false);
	}

	/**
	 * Each call creates a new drawable and span, fixed at 20dp square and aligned to the text
	 * bottom.
	 */
	private ImageSpan imageSpan(Context context, int drawableId) {
		Drawable drawable = context.getResources().getDrawable(drawableId);
		int size = DimensionUtils.dpToPx(context.getResources(), 20);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
