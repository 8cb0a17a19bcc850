/*
 * Keeps two local SQLite tables, one for favourites and one for resume positions, each row holding
 * a video id, title, url and added_date text. The query methods catch every Exception and report
 * failure through their return value (false, 0 or an empty list) instead of throwing. The player
 * screen uses the counts to enforce its limits of 50 favourites and 25 resume entries. Once the
 * resume limit is reached it calls replaceResumeVideo to overwrite the oldest row, with age taken
 * from added_date. Neither table has a key or unique constraint, so nothing here stops two rows
 * from sharing a video id.
 */
package com.velvinia.pothwariDaramay.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvinia.pothwariDaramay.entities.VideoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and rebuild both tables, erasing every stored
     * favourite and position.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String DATABASE_NAME = "rasant_sindhi_drama";

    private static final String TABLE_FAVOURITE = "favourite";
    private static final String TABLE_RESUME = "resume";
    private String tag = "custom_message";
    /**
     * added_date is stored as text in this pattern, and ORDER BY added_date compares these strings
     * character by character, which is time order for it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
            // Column order matters: the list methods read columns by position, 0 id, 1 title, 2
            // url and, for resume, 3 play_time.
            String CREATE_FavouriteTABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVOURITE + "(video_id TEXT, video_title TEXT, video_url TEXT, added_date TEXT)";
            db.execSQL(CREATE_FavouriteTABLE);

            String CREATE_ResumeTABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RESUME + "(video_id TEXT, video_title TEXT, video_url TEXT, play_time INTEGER, added_date TEXT)";
            db.execSQL(CREATE_ResumeTABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables are recreated, not migrated, so an upgrade from any older version starts with
            // empty tables.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESUME);
            onCreate(db);
    }

    // Checking Favourite VideoID is Exists or Not
    public boolean isFavourite(String id) {
        boolean isFav = false;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The "1" limit stops at the first matching row; any match makes the result true, and
            // a failed query leaves it false.
            Cursor cursor = db.query(TABLE_FAVOURITE, new String[]{"video_id"}, "video_id=?", new String[]{id}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                isFav = true;
            }
            cursor.close();
        } catch (Exception e) {
        }
        return isFav;
    }

    //Checking Resume VideoId is Exists or Not
    public int isResume(String id) {
        // Gives 0 when no row matches or the query fails; the player screen reads 0 as "no resume
        // entry".
        int playTime = 0;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_RESUME, new String[]{"play_time"}, "video_id=?", new String[]{id}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                playTime = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
        }
        return playTime;
    }

    // Remove VideoID from Resume
    public boolean removeFromResume(String id) {
        boolean isRemoved = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Deletes every row with this id; the result is true whenever no exception occurs,
            // even if nothing matched.
            db.delete(TABLE_RESUME, "video_id= ?", new String[]{id});
            db.close();
            isRemoved = true;
        } catch (Exception e) {
        }
        return isRemoved;
    }

    //Update Video play_time
    public boolean updateResumeVideo(String id,int playtime)
    {
        ContentValues cv=null;
       boolean isUpdated=false;
        try{
            Calendar calendar = Calendar.getInstance();
            SQLiteDatabase db = getWritableDatabase();
            cv = new ContentValues();
            cv.put("play_time",playtime);
            // Refreshing added_date moves the entry to the newest end, both for replacement order
            // and for list order.
            cv.put("added_date", sdf.format(calendar.getTime()));
            // Every row with this id is changed, and zero matches still returns true.
            db.update(TABLE_RESUME, cv, "video_id = ?",new String[] { id});
            db.close();
            isUpdated=true;
        }
        catch (Exception e)
        {}
        return isUpdated;

    }

    //Replace the oldest Video of the Resume List
    public boolean replaceResumeVideo(VideoItem video) {
        String selectQuery="";
        String beforeid="";
        ContentValues cv=null;
        boolean isReplaced = true;
        try {
            Calendar calendar = Calendar.getInstance();
            SQLiteDatabase db = getReadableDatabase();
            // The ascending sort on added_date with LIMIT 1 picks the row stamped longest ago.
            selectQuery = "SELECT video_id FROM " + TABLE_RESUME + " ORDER BY added_date ASC LIMIT 1";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                beforeid=cursor.getString(0);
                cursor.close();
                db.close();
                db = getWritableDatabase();
                cv = new ContentValues();
                cv.put("video_id", video.getId());
                cv.put("video_title", video.getTitle());
                cv.put("video_url", video.getThumbnailURL());
                cv.put("play_time", video.getPlayTime());
                cv.put("added_date", sdf.format(calendar.getTime()));
                // The new video's values overwrite the oldest row, so the table size stays the
                // same; every row sharing that old id is overwritten. With an empty table no row
                // changes and the result stays true.
                db.update(TABLE_RESUME, cv, "video_id = ?",new String[] { beforeid});

            }
            db.close();
        } catch (Exception e) {
            isReplaced = false;
        }
        return isReplaced;
    }

    // Adding Video Items Into Favourite Tables
    public boolean addIntoFavourite(VideoItem video) {
        boolean isFav = false;
        try {
            Calendar calendar = Calendar.getInstance();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("video_id", video.getId());
            cv.put("video_title", video.getTitle());
            cv.put("video_url", video.getThumbnailURL());
            cv.put("added_date", sdf.format(calendar.getTime()));
            db.insert(TABLE_FAVOURITE, null, cv);
            db.close();
            isFav = true;
        } catch (Exception e) {

        }
        return isFav;
    }

    // Adding Video Items Into Resume Tables
    public boolean addIntoResume(VideoItem video) {
        boolean isAdded = false;
        try

        {
            Calendar calendar = Calendar.getInstance();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("video_id", video.getId());
            cv.put("video_title", video.getTitle());
            cv.put("video_url", video.getThumbnailURL());
            // play_time is stored exactly as the caller passes it, which is whole seconds on the
            // player screen.
            cv.put("play_time", video.getPlayTime());
            cv.put("added_date", sdf.format(calendar.getTime()));
            db.insert(TABLE_RESUME, null, cv);
            db.close();
            isAdded = true;
        } catch (Exception e) {

        }
        return isAdded;
    }

    // Removing single Video from Favourite Table
    public boolean removeFromFavourite(String id) {
        // Starts as true and turns false only on an exception, so deleting an id that has no row
        // still reports success.
        boolean isDeleted = true;
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_FAVOURITE, "video_id= ?", new String[]{id});
            db.close();
        } catch (Exception e) {
            isDeleted = false;
        }
        return isDeleted;
    }


    // Getting All Favourites Videos
    public List<VideoItem> getAllFavouriteVideos() {
        String selectQuery = "";
        List<VideoItem> videoList = new ArrayList<>();
        try {
            // Newest first, so the most recently added favourite comes first in the list.
            selectQuery = "SELECT * FROM " + TABLE_FAVOURITE + " ORDER BY added_date DESC";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    VideoItem video = new VideoItem();
                    // Columns are read by position, matching the order in the CREATE statement.
                    video.setId(cursor.getString(0));
                    video.setTitle(cursor.getString(1));
                    video.setThumbnailURL(cursor.getString(2));
                    videoList.add(video);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return videoList;
    }

    // Getting All Resume Videos
    public List<VideoItem> getAllResumeVideos() {
        String selectQuery = "";
        List<VideoItem> videoList = new ArrayList<>();
        try {
            // Newest first, so entries most recently added or updated by updateResumeVideo lead
            // the list.
            selectQuery = "SELECT * FROM " + TABLE_RESUME + " ORDER BY added_date DESC";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    VideoItem video = new VideoItem();
                    video.setId(cursor.getString(0));
                    video.setTitle(cursor.getString(1));
                    video.setThumbnailURL(cursor.getString(2));
                    // Position 3 is play_time, in seconds as stored.
                    video.setPlayTime(cursor.getInt(3));
                    videoList.add(video);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        return videoList;
    }

    // getting Favourite videos count
    public int getFavouriteCount() {
        String selectQuery = "";
        int totalRecords = 0;
        try {
            // Backs the 50-favourite cap; a failed query gives 0, which would let an add pass that
            // check.
            selectQuery = "SELECT Count(*) FROM " + TABLE_FAVOURITE;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                totalRecords = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
        }
        return totalRecords;
    }

    // getting Resume videos count
    public int getResumeCount() {
        String selectQuery = "";
        int totalRecords = 0;
        try {
            // Backs the 25-entry resume cap, read once when the player screen opens.
            selectQuery = "SELECT Count(*) FROM " + TABLE_RESUME;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                totalRecords = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
        }
        return totalRecords;
    }
}
