/*
 * Reads and writes a local SQLite Bible database through BibleDbHelper: volumes, chapters and
 * sections of text, per-user labels and favorites on sections, each user's reading record, and an
 * emoji table. Every public query opens its own connection through openDatabase, runs one
 * parameterized statement, maps each row with the matching read helper, and closes the cursor and
 * database before returning. The save methods and insertRecord chain several of these calls, so
 * each step opens and closes a separate connection with no shared transaction. Exceptions caught
 * inside the try blocks are printed, and the method then returns null, an empty list or false.
 */
package com.rallemex.amen.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallemex.amen.db.BibleDbHelper;
import com.rallemex.amen.entity.ChatEmoji;
import com.rallemex.amen.entity.bible.BibleChapter;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.bible.BibleVolume;
import com.rallemex.amen.entity.bible.UserBible;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下数据表操作
 */
public class BibleDao {

    /**
     * Handed to a new BibleDbHelper on every openDatabase call.
     */
    private Context context;
    private SQLiteDatabase database=null;

    public BibleDao(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh BibleDbHelper per call and runs prepareDatabase before getWritableDatabase,
     * so the database file is prepared before it is opened. On any exception the trace is printed
     * and null is returned. The caller owns the returned database and must close it.
     */
    private SQLiteDatabase openDatabase()
    {
        SQLiteDatabase db = null;
        BibleDbHelper dbHelper = new BibleDbHelper(this.context);
        try {
            dbHelper.prepareDatabase();
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**************************** UserBible **************************/

    public UserBible readUserBible(Cursor cursor) {
        // Maps the cursor's current row into a UserBible by column name. The caller must already
        // have moved the cursor onto a row and stays responsible for closing it. findUserBible,
        // listUserBibles and listUserBiblesByFavorite all use this helper.
        UserBible userBible = new UserBible();
        userBible.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        userBible.setSectionId(cursor.getString(cursor.getColumnIndex("section_id")));
        userBible.setBibleLabel(cursor.getString(cursor.getColumnIndex("bible_label")));
        userBible.setBibleFavorite(cursor.getString(cursor.getColumnIndex("bible_favorite")));
        return userBible;
    }

    // 查找指定用户和section是否存在
    public UserBible findUserBible(String userId, String sid) {
        Cursor cursor = null;
        UserBible userBible = null;
        SQLiteDatabase db = openDatabase();
        try {
            // Both values are bound as arguments, not concatenated into the SQL. If several rows
            // share the user and section, only the first row that moveToFirst lands on is
            // returned.
            cursor = db.rawQuery("select * from t_user_bible where userId = ? and section_id =?", new String[]{userId, sid});
            cursor.moveToFirst();
            // getCount guards the read: with no match, moveToFirst leaves the cursor without a
            // row, and null is returned.
            if (cursor.getCount() > 0) {
                userBible = readUserBible(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            db.close();
        }
        return userBible;
    }

    /**
     * Removes every t_user_bible row for the object's user and section. Returns true even when no
     * row matched, and false only when an exception is caught.
     */
    public boolean deleteUserBible(UserBible userBible) {
        boolean tag = true;
        SQLiteDatabase db = openDatabase();
        try {
            Object args[] = new Object[]{userBible.getUserId(),
                    userBible.getSectionId()};
            db.execSQL(
                    "delete from t_user_bible where userId = ? and section_id =?",
                    args);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            tag = false;
        }
        return tag;
    }

    // 查找指定用户的记录
    public List<UserBible> listUserBibles(String userId) {
        List<UserBible> list = new ArrayList<UserBible>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            cursor = db.rawQuery("select * from t_user_bible where userId=?",
                    new String[]{userId});
            // The cursor starts before the first row, so moveToNext visits every match in turn. No
            // match leaves the list empty.
            while (cursor.moveToNext()) {
                UserBible userBible = readUserBible(cursor);
                list.add(userBible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Adds one row with all four fields and does not check for an existing row. Calling it
     * directly for a user and section already stored therefore adds a second row; saveUserBible
     * and saveFavorite delete first to keep only one.
     */
    public boolean insertUserBible(UserBible userBible) {
        boolean tag = true;
        SQLiteDatabase db = openDatabase();
        try {
            Object args[] = new Object[]{userBible.getUserId(),
                    userBible.getSectionId(), userBible.getBibleLabel(), userBible.getBibleFavorite()};
            db.execSQL(
                    "insert into t_user_bible(userId,section_id,bible_label,bible_favorite) values(?,?,?,?)",
                    args);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            tag = false;
        }
        return tag;
    }

    // 保存用户经文记录，保留已有标签
    public boolean saveUserBible(UserBible userBible) {
        boolean state = false;
        try {
            // 查找用户记录
            UserBible ub = findUserBible(userBible.getUserId(), userBible.getSectionId());
            // No stored row: the caller's object is inserted unchanged, its label included.
            if (ub == null) {
                // 不存在
                state=insertUserBible(userBible);
            } else {
                // Replacement is a delete followed by an insert, on separate connections with no
                // transaction. The delete's result is ignored, and only the insert's result is
                // returned.
                deleteUserBible(userBible);
                // The stored label overwrites the caller's label, and the passed object is changed
                // in place. Example: stored label A with favorite 0, incoming label B with
                // favorite 1; the saved row has label A and favorite 1.
                userBible.setBibleLabel(ub.getBibleLabel());
                state=insertUserBible(userBible);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    // 保存用户经文记录，保留已有收藏
    public boolean saveFavorite(UserBible userBible) {
        boolean state = false;
        try {
            // 查找用户记录
            UserBible ub = findUserBible(userBible.getUserId(), userBible.getSectionId());
            if (ub == null) {
                // 不存在
                state=insertUserBible(userBible);
            } else {
                deleteUserBible(userBible);
                // Mirror of saveUserBible: the stored favorite wins and the label comes from the
                // caller. Example: stored label A with favorite 1, incoming label B with favorite
                // 0; the saved row has label B and favorite 1.
                userBible.setBibleFavorite(ub.getBibleFavorite());
                state=insertUserBible(userBible);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**************************** Section ****************************/

    public BibleSection readSection(Cursor cursor) {
        // Maps the current row's ten section columns by name. The caller positions the cursor and
        // closes it.
        BibleSection section = new BibleSection();
        section.setSectionId(cursor.getString(cursor.getColumnIndex("section_id")));
        section.setSectionShowId(cursor.getString(cursor.getColumnIndex("section_show_id")));
        section.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        section.setChapterShowId(cursor.getString(cursor.getColumnIndex("chapter_show_id")));
        section.setVolumeId(cursor.getString(cursor.getColumnIndex("volume_id")));
        section.setSectionContent(cursor.getString(cursor.getColumnIndex("section_content")));
        section.setSectionCreateTime(cursor.getString(cursor.getColumnIndex("section_create_time")));
        section.setSectionPrefix(cursor.getString(cursor.getColumnIndex("section_prefix")));
        section.setSectionNote(cursor.getString(cursor.getColumnIndex("section_note")));
        section.setSectionOperation(cursor.getString(cursor.getColumnIndex("section_operation")));
        return section;
    }

    // 查找指定section
    public BibleSection findSection(String sid) {
        Cursor cursor = null;
        BibleSection section = null;
        SQLiteDatabase db = openDatabase();
        try {
            // Only the first row with this section_id is read. Null means no match or a caught
            // exception.
            cursor = db.rawQuery("select * from t_bible_section where section_id =?", new String[]{sid});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                section = readSection(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            db.close();
        }
        return section;
    }

    // 查找指定书目下所有section
    public List<BibleSection> listSectionsByChapter(String bookId, String chapterId) {
        List<BibleSection> list = new ArrayList<BibleSection>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // bookId is bound to volume_id. The query has no ORDER BY, so list order is whatever
            // order SQLite returns.
            cursor = db.rawQuery("select * from t_bible_section where volume_id=? and chapter_id=?",
                    new String[]{bookId, chapterId});
            while (cursor.moveToNext()) {
                BibleSection section = readSection(cursor);
                list.add(section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    // 查找指定章节下所有section
    public List<BibleSection> listSectionsOfChapter(String chapterId) {
        List<BibleSection> list = new ArrayList<BibleSection>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // Filters by chapter_id alone, so sections from every volume that shares this chapter
            // ID are returned.
            cursor = db.rawQuery("select * from t_bible_section where chapter_id=?",
                    new String[]{chapterId});
            while (cursor.moveToNext()) {
                BibleSection section = readSection(cursor);
                list.add(section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    // 查找指定书目下可操作section
    public List<BibleSection> listOperableSections(String bookId, String chapterId) {
        List<BibleSection> list = new ArrayList<BibleSection>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // section_operation is compared to the text '1'; rows holding any other value are left
            // out.
            cursor = db.rawQuery("select * from t_bible_section where volume_id=? and chapter_id =? and section_operation ='1'",
                    new String[]{bookId, chapterId});
            while (cursor.moveToNext()) {
                BibleSection section = readSection(cursor);
                list.add(section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    // 经文搜索
    public List<BibleSection> searchSections(String content) {
        Cursor cursor = null;
        List<BibleSection> list = new ArrayList<BibleSection>();
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // The term is wrapped as %term%. As a result, % and _ inside it act as wildcards, an
            // empty term matches every row, and null becomes %null%. SQLite's LIKE ignores case
            // only for ASCII letters.
            cursor = db.rawQuery("select * from t_bible_section where section_content LIKE ?",
                    new String[]{"%" + content + "%"});
            while (cursor.moveToNext()) {
                BibleSection section = readSection(cursor);
                list.add(section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /**************************** chapter ****************************/

    public BibleChapter readChapter(Cursor cursor) {
        // Maps seven chapter columns. Title and create time come from the chapte_title and
        // chapte_create_time columns, as they are named in the table.
        BibleChapter chapter = new BibleChapter();
        chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        chapter.setChapterShowId(cursor.getString(cursor.getColumnIndex("chapter_show_id")));
        chapter.setVolumeId(cursor.getString(cursor.getColumnIndex("volume_id")));
        chapter.setChapterTitle(cursor.getString(cursor.getColumnIndex("chapte_title")));
        chapter.setChapterCreateTime(cursor.getString(cursor.getColumnIndex("chapte_create_time")));
        chapter.setPageCid(cursor.getString(cursor.getColumnIndex("page_cid")));
        chapter.setVolumeType(cursor.getString(cursor.getColumnIndex("volume_type")));
        return chapter;
    }

    // 查找指定章节是否存在
    public BibleChapter findChapter(String cid, String chapterType) {
        Cursor cursor = null;
        BibleChapter chapter = null;
        try {
            SQLiteDatabase db = openDatabase();
            // Looks up by page_cid and volume_type rather than chapter_id; only the first match is
            // read.
            cursor = db.rawQuery("select * from t_bible_chapter where page_cid=? and volume_type =?", new String[]{cid, chapterType});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                chapter = readChapter(cursor);
                db.close();
            } else {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the found branch, which
            // closes only the database.
            if (cursor != null) {
                cursor.close();
            }
        }

        return chapter;
    }

    // 查找指定书目下所有章节
    public List<BibleChapter> listChaptersByVolume(String bookId) {
        List<BibleChapter> list = new ArrayList<BibleChapter>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // Every chapter whose volume_id equals bookId, in SQLite's row order.
            cursor = db.rawQuery("select * from t_bible_chapter where volume_id=?",
                    new String[]{bookId});
            while (cursor.moveToNext()) {
                BibleChapter chapter = readChapter(cursor);
                list.add(chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    // 查找指定章节
    public BibleChapter findChapterById(String chapterId) {
        Cursor cursor = null;
        BibleChapter chapter = null;
        try {
            SQLiteDatabase db = openDatabase();
            // Same flow as findChapter but keyed by chapter_id; the finally block again closes the
            // cursor.
            cursor = db.rawQuery("select * from t_bible_chapter where chapter_id=?", new String[]{chapterId});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                chapter = readChapter(cursor);
                db.close();
            } else {
                cursor.close();
                db.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return chapter;
    }


    /**************************** volume ****************************/

    public BibleVolume readVolume(Cursor cursor) {
        // Maps six volume columns from the current row. The caller positions the cursor and closes
        // it.
        BibleVolume volume = new BibleVolume();
        volume.setVolumeId(cursor.getString(cursor.getColumnIndex("volume_id")));
        volume.setVolumeShowId(cursor.getString(cursor.getColumnIndex("volume_show_id")));
        volume.setVolumeTitle(cursor.getString(cursor.getColumnIndex("volume_title")));
        volume.setVolumeType(cursor.getString(cursor.getColumnIndex("volume_type")));
        volume.setVolumeCreateTime(cursor.getString(cursor.getColumnIndex("volume_create_time")));
        volume.setVolumeFullTitle(cursor.getString(cursor.getColumnIndex("volume_full_title")));
        return volume;
    }

    // 查找指定书目是否存在
    public BibleVolume findVolume(String vid) {
        Cursor cursor = null;
        BibleVolume volume = null;
        SQLiteDatabase db = openDatabase();
        try {
            // Reads only the first row with the given volume_id. Null means no row matched or an
            // exception was caught.
            cursor = db.rawQuery("select * from t_bible_volume where volume_id =?", new String[]{vid});
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                volume = readVolume(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
            db.close();
        }

        return volume;
    }

    // 根据书目类型查找所有书目
    public List<BibleVolume> listVolumesByType(String bookType) {
        List<BibleVolume> list = new ArrayList<BibleVolume>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // Returns every volume of the given volume_type. The list is empty when nothing
            // matches or an exception is caught.
            cursor = db.rawQuery("select * from t_bible_volume where volume_type=?",
                    new String[]{bookType});
            while (cursor.moveToNext()) {
                BibleVolume volume = readVolume(cursor);
                list.add(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    // 根据用户和收藏值查找收藏的圣经
    public List<UserBible> listUserBiblesByFavorite(String name, String fav) {
        List<UserBible> list = new ArrayList<UserBible>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // bible_favorite is matched as the exact stored string. The caller must pass the same
            // value that saveFavorite and saveUserBible wrote.
            cursor = db.rawQuery("select * from t_user_bible where userId=? and bible_favorite=?",
                    new String[]{name, fav});
            while (cursor.moveToNext()) {
                UserBible bible = readUserBible(cursor);
                list.add(bible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /**************************** emoji ****************************/

    public ChatEmoji readEmoji(Cursor cursor) {
        // Maps the utf8 column to the character, filename to the face name, and utf16 to the map
        // key.
        ChatEmoji emoji = new ChatEmoji();
        emoji.setCharacter(cursor.getString(cursor.getColumnIndex("utf8")));
        emoji.setFaceName(cursor.getString(cursor.getColumnIndex("filename")));
        emoji.setMapKey(cursor.getString(cursor.getColumnIndex("utf16")));
        return emoji;
    }

    // emoji
    public List<ChatEmoji> listEmojis() {
        Cursor cursor = null;
        List<ChatEmoji> list = new ArrayList<ChatEmoji>();
        SQLiteDatabase db = null;
        try {
            db = openDatabase();
            // The query has no placeholders, so the selection arguments are null, and the whole
            // emoji table is read into memory.
            cursor = db.rawQuery("select * from ios_emoji",null);
            while (cursor.moveToNext()) {
                ChatEmoji emoji = readEmoji(cursor);
                list.add(emoji);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    /**************************** record ****************************/

    public BibleRecord readRecord(Cursor cursor) {
        // Maps the five record columns; record_date is kept as a string.
        BibleRecord record = new BibleRecord();
        record.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        record.setVolumeId(cursor.getString(cursor.getColumnIndex("volume_id")));
        record.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
        record.setSectionId(cursor.getString(cursor.getColumnIndex("section_id")));
        record.setRecordDate(cursor.getString(cursor.getColumnIndex("record_date")));
        return record;
    }

    // 查找指定用户的阅读记录
    public BibleRecord findRecordByUser(String userId) {
        BibleRecord bibleRecord = null;
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from t_bible_record where userId =?", new String[]{userId});
            // Here getCount is checked before moveToFirst; either order works because only the
            // first row is read. insertRecord keeps at most one row per user.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                bibleRecord = readRecord(cursor);
                cursor.close();
                db.close();
            } else {
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // cursor stays null if rawQuery threw, so it is checked before closing.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return bibleRecord;
    }

    /**
     * A null record returns false without opening the database. Otherwise the user's existing
     * records are removed first, on their own connection and with the result ignored, and then one
     * row is inserted. Writes through this method therefore leave one record per user.
     */
    public boolean insertRecord(BibleRecord record) {
        boolean state = false;
        if (null != record) {
            deleteRecordsByUser(record.getUserId());
            SQLiteDatabase db = openDatabase();
            try {
                Object args[] = new Object[]{record.getUserId(), record.getVolumeId(), record.getChapterId(),
                        record.getSectionId(),record.getRecordDate()};
                db.execSQL(
                        "insert into t_bible_record(userId,volume_id,chapter_id,section_id,record_date) values(?,?,?,?,?)",
                        args);
                db.close();
                state = true;
            } catch (Exception e) {
                e.printStackTrace();
                db.close();
                state = false;
            }
        }
        return state;
    }

    /**
     * Deletes every reading record for the user. Returns true even if none existed, and false only
     * when an exception is caught.
     */
    public boolean deleteRecordsByUser(String userId) {
        boolean state = true;
        SQLiteDatabase db = openDatabase();
        try {
            // A String array is passed where execSQL takes Object bind arguments; Java array
            // covariance allows the assignment.
            Object args[] = new String[]{userId};
            db.execSQL(
                    "delete from t_bible_record where userId=?",
                    args);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            db.close();
            state = false;
        }
        return state;
    }

}
