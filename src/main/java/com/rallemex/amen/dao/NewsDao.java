/*
 * Caches news items in the newsinfo table: clearNews empties it, saveNews inserts one row per
 * call, and listNews reads all rows back as AMNews objects ordered by timeLong, largest first.
 * Every column is handled as a string. Each operation logs its SQL through Logger and swallows
 * failures, so callers cannot tell a failed write from a successful one.
 */
package com.rallemex.amen.dao;

import android.database.Cursor;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.message.AMNews;
import com.rallemex.amen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewsDao implements com.rallemex.amen.store.NewsDao {

	/**
	 * Column names must match the ones saveNews writes; a missing column makes
	 * getColumnIndexOrThrow throw, which listNews logs.
	 */
	private AMNews parseNews(Cursor cursor) {
		AMNews news = new AMNews();
		news.setNewsId(cursor.getString(cursor.getColumnIndexOrThrow("newsId")));
		news.setNewsTitle(cursor.getString(cursor.getColumnIndexOrThrow("newsTitle")));
		news.setNewsTotle(cursor.getString(cursor.getColumnIndexOrThrow("newsTotle")));
		news.setNewsImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("newsImgUrl")));
		news.setNewsSummary(cursor.getString(cursor.getColumnIndexOrThrow("newsSummary")));
		news.setNewsUrl(cursor.getString(cursor.getColumnIndexOrThrow("newsUrl")));
		news.setNewsSource(cursor.getString(cursor.getColumnIndexOrThrow("newsSource")));
		news.setTimeLong(cursor.getString(cursor.getColumnIndexOrThrow("timeLong")));
		return news;
	}

	@Override
	public void clearNews() {
		String sql = "delete from newsinfo";
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql);
			Logger.info("db execute sql success： " + sql);
		} catch (Exception e) {
			Logger.error("db execute sql error： " + sql, e);
		}
	}

	@Override
	public void saveNews(AMNews news) {
		if (news != null) {
			// Unlike saveNearby there is no delete first, so saving the same newsId again adds
			// another row unless the table rejects it.
			String sql = "insert into newsinfo(newsId,newsTitle,newsTotle,newsImgUrl,newsSummary,newsUrl,newsSource,timeLong) values(?,?,?,?,?,?,?,?)";
			try {
				// The arguments must follow the order of the column list above.
				DbConnectionManager.getInstance().getConnection().execSQL(sql, new String[] { news.getNewsId(), news.getNewsTitle(), news.getNewsTotle(), news.getNewsImgUrl(),
						news.getNewsSummary(), news.getNewsUrl(), news.getNewsSource(), news.getTimeLong() });
				Logger.info("db execute sql success： " + sql);
			} catch (Exception e) {
				Logger.error("db execute sql error： " + sql, e);
			}
		}
	}

	@Override
	public List<AMNews> listNews() {
		Cursor cursor = null;
		List<AMNews> list = new ArrayList<AMNews>();
		try {
			cursor = DbConnectionManager.getInstance().getConnection().rawQuery("select * from newsinfo order by timeLong desc", null);
			cursor.moveToFirst();
			// An error partway through the loop is logged and the items read so far are returned.
			while (!cursor.isAfterLast()) {
				AMNews news = parseNews(cursor);
				list.add(news);
				cursor.moveToNext();
			}
			Logger.info("db execute sql success：" + " select * from newsinfo order by timeLong desc, count: " + list.size());
		} catch (Exception e) {
			Logger.error("db execute sql error： " + "select * from newsinfo order by timeLong desc", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

}
