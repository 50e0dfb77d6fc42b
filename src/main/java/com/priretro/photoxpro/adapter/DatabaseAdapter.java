/*
 * Keeps the app's catalog of PIP themes, categories, stickers, backgrounds, slider images, photo
 * frames and magic effects in one private SQLite file, and turns query rows into bean objects.
 * createDatabase must run first: it creates any missing table and sets the static handle that
 * every other self-opening method reads at entry. Each of those methods runs the same cycle on
 * that shared handle: if it is still open, close it and stop DownloadService; reopen the file; run
 * one query, plus nested per-row queries for ratings, frames, masks or sub-lists; map cursor
 * columns by position into beans; and close the handle in finally. Exceptions inside the try
 * blocks are caught, so callers get an empty list, null, 0 or false rather than an exception.
 * Every bean mapping reads columns by index, so it depends on the column order in the CREATE
 * statements below.
 */
package com.priretro.photoxpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.priretro.photoxpro.MagicEffect.beens.PhotoFrameBeans1;
import com.priretro.photoxpro.Services.DownloadService;
import com.priretro.photoxpro.beans.BackgroundBean;
import com.priretro.photoxpro.beans.BackgroundCategoryBean;
import com.priretro.photoxpro.beans.BackgroundGroupBean;
import com.priretro.photoxpro.beans.PhotoFrameBeen;
import com.priretro.photoxpro.beans.PipCategoryBean;
import com.priretro.photoxpro.beans.PipFrameBean;
import com.priretro.photoxpro.beans.PipMaskBean;
import com.priretro.photoxpro.beans.PipMasterBean;
import com.priretro.photoxpro.beans.SliderBean;
import com.priretro.photoxpro.beans.StickerBean;
import com.priretro.photoxpro.beans.StickerCategoryBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.StringTokenizer;

public class DatabaseAdapter {
    /**
     * Log tag; createDatabase is the only method here that logs with it.
     */
    public String TAG = "DatabaseAdapter";
    /**
     * File name passed to every openOrCreateDatabase call. It is public, static and not final, so
     * assigning it elsewhere sends every later open, from any instance, to a different file.
     */
    public static String DATABASE_NAME = "PhotoXPro.db";

    /**
     * Fifteen columns at indexes 0 to 14 in this order, with ThemeType at 14. The join queries
     * select PM.* followed by PCM.cname, which puts the category name at index 15. That is why the
     * PipMasterBean constructors read positions 0 to 15, and a column added here would shift
     * cname.
     */
    private static final String CREATE_PipMaster = "CREATE TABLE IF NOT EXISTS PipMaster(PipId INTEGER, PipFrame TEXT, PipMask TEXT, PipName TEXT, PipDescription TEXT, DefaultPreviewIcon TEXT, Price TEXT, Pip_Cid INTEGER, Tags TEXT, InsertedDate TEXT, Version TEXT, DownloadCounter INTEGER, IsDownloading TEXT, DownloadingProgress TEXT, ThemeType TEXT);";
    /**
     * Rating rows for PIPs, several per PIPID. The readers below average the Ratings column per
     * PIP, and SQLite's avg converts each TEXT value to a number for that average.
     */
    private static final String CREATE_PIPRatings = "CREATE TABLE IF NOT EXISTS PIPRatings(PRID INTEGER, PIPID Text, Ratings Text);";
    /**
     * Columns 0 to 5. getAllSliderImage joins CID to PipCategoryMaster.pip_cid, appends cname at
     * index 6, and passes Status, Priority and CID to the bean in reverse table order.
     */
    private static final String CREATE_SliderMaster = "CREATE TABLE IF NOT EXISTS SliderMaster(SliderID INTEGER, SliderName Text, SliderPath Text, CID INTEGER, Priority INTEGER, Status INTEGER);";
    /**
     * Eight columns, indexes 0 to 7, read in full by the category beans. pip_cid is the join key
     * for PipMaster.Pip_Cid and SliderMaster.CID, and priority sets the category order in the
     * ORDER BY queries and the filter in getPipByCategoryPriority.
     */
    private static final String CREATE_PipCategoryMaster = "CREATE TABLE IF NOT EXISTS PipCategoryMaster(pip_cid INTEGER, cname Text, shortdesc Text, promopath Text, priority INTEGER, smallpreview Text, favicon Text, tagline Text);";
    /**
     * SCID ties each sticker to a StickerCategoryMaster row. The sticker queries append the
     * category's SCNAME, ShortDesc and Price after these four columns, at indexes 4 to 6.
     */
    private static final String CREATE_StickerMaster = "CREATE TABLE IF NOT EXISTS StickerMaster(SMID INTEGER, SCID INTEGER, SNAME Text, IMAGENAME Text);";
    private static final String CREATE_StickerCategoryMaster = "CREATE TABLE IF NOT EXISTS StickerCategoryMaster(SCID INTEGER, SCNAME Text, ShortDesc TEXT, Price TEXT);";
    /**
     * One PipId per row. isDownloading reports true when any row holds the given id, getAllPipId
     * lists the ids, and deleteAllRecord and deleteAllRecordByPipID remove them. This class never
     * inserts into the table itself.
     */
    private static final String CREATE_DownloadMaster = "CREATE TABLE IF NOT EXISTS DownloadMaster(PipId INTEGER);";
    /**
     * One user rating per PipId. getUserRating reads it and updateRatingStatus overwrites it.
     * Because updateRatingStatus only runs UPDATE, a PipId with no existing row in this table gets
     * no rating stored.
     */
    private static final String CREATE_RatingMaster = "CREATE TABLE IF NOT EXISTS RatingMaster(PipId INTEGER, Ratings Text);";
    /**
     * Three-level background hierarchy: a category (BCID) owns groups in BackgroundGroupMaster,
     * and each group (BGMID) owns images in BackgroundMaster. The background queries walk these
     * two keys.
     */
    private static final String CREATE_BackgroundCategoryMaster = "CREATE TABLE IF NOT EXISTS BackgroundCategoryMaster(BCID INTEGER, BCNAME Text, Favicon Text);";
    private static final String CREATE_BackgroundGroupMaster = "CREATE TABLE IF NOT EXISTS BackgroundGroupMaster(BGMID INTEGER, BCID INTEGER, BGMName Text, Price Text, PromoImage Text, ShortDesc Text, Favicon Text);";
    private static final String CREATE_BackgroundMaster = "CREATE TABLE IF NOT EXISTS BackgroundMaster(BMID INTEGER, BGMID INTEGER, BackgroundName Text, ImageName Text);";
    /**
     * Frames and masks both belong to a PIP through PIPID. FrameType and MaskType are matched
     * against the orientation argument in the orientation-filtered readers, and the other readers
     * take every row for the PIP.
     */
    private static final String CREATE_PipFrameMaster = "CREATE TABLE IF NOT EXISTS PipFrameMaster(PFID INTEGER, PIPID INTEGER, FrameName Text, FrameType Text, DefaultBackground Text);";
    private static final String CREATE_PipMaskMaster = "CREATE TABLE IF NOT EXISTS PipMaskMaster(PMID INTEGER, PIPID INTEGER, MaskName Text, MaskType Text, FilterID Text, FilterFileName Text, BlurValue Text, Width Text, Height Text, ML Text, MR Text, MT Text, MB Text);";
    /**
     * Photo frames and magic effects share the same five-column layout (Id, CategoryName, DirName,
     * DownloadFlag, LockFlag), so their readers use identical index mappings. Id is assigned by
     * SQLite on insert.
     */
    private static final String CREATE_PhotoFrameMaster = "CREATE TABLE IF NOT EXISTS PhotoFrameMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, DownloadFlag Text, LockFlag Text);";
    private static final String CREATE_MagicEffectMaster = "CREATE TABLE IF NOT EXISTS MagicEffectMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, DownloadFlag Text, LockFlag Text);";
    /**
     * Single-column id lists for magic effects and photo frames, parallel to DownloadMaster. Each
     * is queried by its own isDownloading..., getAll...PipId and delete methods.
     */
    private static final String CREATE_MagicDownloadMaster = "CREATE TABLE IF NOT EXISTS MagicDownloadMaster(Id INTEGER);";
    /**
     * The SQL table name is FrameDownloadMaster, which differs from the constant's name. The frame
     * methods below use that SQL name.
     */
    private static final String CREATE_PFrameDownloadMaster = "CREATE TABLE IF NOT EXISTS FrameDownloadMaster(Id INTEGER);";
    /**
     * Static, so every DatabaseAdapter instance uses this one handle. It is null until
     * createDatabase runs. Each self-opening method replaces it with a newly opened handle and
     * closes it in finally.
     */
    static SQLiteDatabase myDatabase;


    /**
     * Static, so each new DatabaseAdapter replaces the context that every existing instance uses
     * to open the file and to stop DownloadService.
     */
    private static Context context;

    /**
     * Stores the context only; no file is opened until createDatabase or one of the query methods
     * runs.
     */
    public DatabaseAdapter(Context context) {
        this.context = context;
    }

    /*
     * CONNECTION TO THE DATABASE FILE
     */
    public void createDatabase() {
        // CREATE TABLE IF NOT EXISTS does nothing for a table that is already present, so calling
        // this on each start keeps existing rows. For the same reason, a column added to one of
        // the constants reaches only a freshly created table, not an existing file.
        try {
            //Create Table If Not Exist
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Log.e(TAG, "Step 1");
            myDatabase.execSQL(CREATE_PipMaster);
            myDatabase.execSQL(CREATE_PIPRatings);
            myDatabase.execSQL(CREATE_SliderMaster);
            myDatabase.execSQL(CREATE_PipCategoryMaster);
            myDatabase.execSQL(CREATE_StickerMaster);
            myDatabase.execSQL(CREATE_StickerCategoryMaster);
            myDatabase.execSQL(CREATE_DownloadMaster);
            myDatabase.execSQL(CREATE_RatingMaster);
            myDatabase.execSQL(CREATE_BackgroundCategoryMaster);
            myDatabase.execSQL(CREATE_BackgroundGroupMaster);
            myDatabase.execSQL(CREATE_BackgroundMaster);
            myDatabase.execSQL(CREATE_PipFrameMaster);
            myDatabase.execSQL(CREATE_PipMaskMaster);
            myDatabase.execSQL(CREATE_PhotoFrameMaster);
            myDatabase.execSQL(CREATE_MagicEffectMaster);
            myDatabase.execSQL(CREATE_MagicDownloadMaster);
            myDatabase.execSQL(CREATE_PFrameDownloadMaster);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The handle is closed even on success, and the tables stay on disk. Each later method
            // reopens the file for itself.
            myDatabase.close();
        }
    }

    /**
     * Counts PipMaster rows by opening a cursor over all of them and reading getCount. It returns
     * 0 both for an empty table and when the query fails.
     */
    public int getPIPMasterSize() {
        int counter = 0;
        String query = "SELECT * FROM PipMaster";
        // When the shared handle is still open, it is closed and DownloadService is stopped before
        // this method opens its own handle. Every method below that opens the file itself starts
        // with this same step, though some stop the service before closing.
        if (myDatabase.isOpen()) {
            myDatabase.close();
            context.stopService(new Intent(context, DownloadService.class));
        }
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }

    /**
     * Same counting approach as getPIPMasterSize, but for any table. The name is placed directly
     * into the SQL text, so it must be one of the tables created above; an unknown name makes
     * rawQuery throw and the method returns 0.
     */
    public int getNoOfRecord(String tablename) {
        if (myDatabase.isOpen()) {
            myDatabase.close();
            context.stopService(new Intent(context, DownloadService.class));
        }
        int counter = 0;
        String query = "SELECT * FROM " + tablename;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter;
    }

    /**
     * Removes every row of the named table. An unknown table name throws inside the try, and the
     * exception is printed, not passed on.
     */
    public void DeleteAllRecord(String TableName) {
        if (myDatabase.isOpen()) {
            myDatabase.close();
            context.stopService(new Intent(context, DownloadService.class));
        }
        String query = "DELETE FROM " + TableName;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Runs on a handle the caller has already opened and does not close it, so the caller decides
     * when to open and close. The parameter hides the static field. The table must have a
     * CategoryName column, which in this schema means PhotoFrameMaster or MagicEffectMaster. For
     * example, ("PhotoFrameMaster", "Birthday", db) deletes every frame in the Birthday category.
     */
    public void DeleteAllRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        // SQLite accepts a single-quoted name in the position where it expects a table name, so
        // the quotes do not turn it into a string comparison.
        String query = "DELETE FROM '" + TableName + "' WHERE CategoryName = ?";
        try {
            myDatabase.execSQL(query, new Object[]{CategoryName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counting counterpart of DeleteAllRecordByCategory. It uses the same caller-owned handle and
     * table rule, and returns 0 when nothing matches or the query throws.
     */
    public int getNoOfRecordByCategory(String TableName, String CategoryName, SQLiteDatabase myDatabase) {
        String query = "SELECT * FROM '" + TableName + "' WHERE CategoryName = ?";
        int counter = 0;
        try {
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{CategoryName});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }

    /**
     * The comma join with a WHERE condition behaves as an inner join, so a sticker whose SCID has
     * no category row is left out. Indexes 0 to 3 come from StickerMaster and 4 to 6 are the
     * category's SCNAME, ShortDesc and Price, in the order the StickerBean constructor takes them.
     */
    public ArrayList<StickerBean> getAllStickers() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT sm.*, scm.SCNAME, scm.ShortDesc, scm.Price FROM StickerMaster sm, StickerCategoryMaster scm where scm.SCID=sm.SCID";
        ArrayList<StickerBean> imagesList = new ArrayList<StickerBean>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                imagesList.add(new StickerBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * SELECT * also returns ShortDesc and Price, but only SCID and SCNAME, at indexes 0 and 1,
     * reach the bean.
     */
    public ArrayList<StickerCategoryBean> getAllCategory() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM StickerCategoryMaster";
        ArrayList<StickerCategoryBean> imagesList = new ArrayList<StickerCategoryBean>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                imagesList.add(new StickerCategoryBean(resultset.getString(0), resultset.getString(1)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Same seven-column mapping as getAllStickers, limited to one category. The id is bound as a
     * string, and because sm.SCID has INTEGER affinity, SQLite converts a numeric string such as
     * "3" before comparing, so it still matches.
     */
    public Collection<? extends StickerBean> getStickersByCategory(String cid) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT sm.*, scm.SCNAME, scm.ShortDesc, scm.Price FROM StickerMaster sm INNER JOIN StickerCategoryMaster AS scm ON scm.SCID = sm.SCID  where sm.SCID = ?";
        ArrayList<StickerBean> imagesList = new ArrayList<StickerBean>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{cid});
            while (resultset.moveToNext()) {
                imagesList.add(new StickerBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Categories in ascending priority. All eight columns go to the bean, which has no PIP list
     * here, unlike getPipCategoryWithPipMaster.
     */
    public ArrayList<PipCategoryBean> getAllPipCategoryMaster() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipCategoryBean> arrayListCategoryBeans = new ArrayList<>();
        String query = "SELECT * FROM PipCategoryMaster ORDER BY priority";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                arrayListCategoryBeans.add(new PipCategoryBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return arrayListCategoryBeans;
    }

    /**
     * Joins each slider row to its category so the bean gets the category name. Sliders whose CID
     * has no category row are dropped by the join condition.
     */
    public ArrayList<SliderBean> getAllSliderImage() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<SliderBean> sliberBeanArrayList = new ArrayList<>();
        String query = "SELECT Sm.*,PCM.cname FROM SliderMaster Sm, PipCategoryMaster PCM WHERE Sm.CID = PCM.pip_cid";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                // The bean receives columns in the order 0, 1, 2, 5, 4, 3, 6, that is Status, then
                // Priority, then CID, before cname. Keep this order if the constructor or the
                // table changes.
                sliberBeanArrayList.add(new SliderBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(5), resultset.getString(4), resultset.getString(3), resultset.getString(6)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return sliberBeanArrayList;
    }

    /**
     * Every PIP that has a matching category, with cname at index 15. Unlike the other PipMaster
     * readers below, this one runs no rating query, so the bean gets the 16-argument constructor.
     */
    public ArrayList<PipMasterBean> getAllPipMaster() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
        String query = "SELECT PM.*, PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.Pip_Cid = PCM.pip_cid";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                pipMasterBeanArrayList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return pipMasterBeanArrayList;
    }

    /**
     * Builds a two-level result: categories in priority order, each carrying its PIPs, and each
     * PIP carrying an average rating. It runs one PipMaster query per category and one rating
     * query per PIP, all on the same handle while the outer cursors stay open, so the query count
     * grows with the number of PIPs.
     */
    public ArrayList<PipCategoryBean> getPipCategoryWithPipMaster() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipCategoryBean> arrayListCategoryBeans = new ArrayList<>();
        String query = "SELECT * FROM PipCategoryMaster ORDER BY priority";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {

                String Query = "SELECT * FROM PipMaster WHERE Pip_Cid=?";
                Cursor result;
                // The category's pip_cid, read from the outer cursor's column 0, is bound as the
                // parameter here rather than joined in SQL.
                result = myDatabase.rawQuery(Query, new String[]{resultset.getString(0)});
                ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
                while (result.moveToNext()) {
                    // An aggregate with no GROUP BY returns exactly one row, so the loop below
                    // runs once. avg yields NULL when the PIP has no rating rows, and the code
                    // does not round a real average.
                    String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=?";
                    Cursor resultrating;
                    resultrating = myDatabase.rawQuery(Rating, new String[]{result.getString(0)});
                    String rattings = "";
                    while (resultrating.moveToNext()) {
                        try {
                            rattings = resultrating.getString(0);
                            // When there is no rating, a random value is used instead: nextFloat
                            // lies in [0, 1), and adding 3.5 gives [3.5, 4.5). "#.#" keeps one
                            // decimal, so 0.37 gives 3.87 and formats as "3.9". The result ranges
                            // from "3.5" to "4.5", and DecimalFormat uses the default locale's
                            // decimal separator.
                            if (rattings == null) {
                                Random r = new Random();
                                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                                float rating = r.nextFloat() + 1.5f + 2;
                                rattings = "" + decimalFormat.format(rating);
                            }
                        } catch (Exception e) {
                            // If reading the rating column throws, the same random value in the
                            // 3.5 to 4.5 range is used, so the bean still gets a non-empty rating
                            // string.
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }


                    }
                    resultrating.close();
                    // This inner query selects only PipMaster's fifteen columns, so the category
                    // name comes from the outer cursor's column 1 (cname), not from index 15.
                    pipMasterBeanArrayList.add(new PipMasterBean(result.getString(0), result.getString(1), result.getString(2), result.getString(3), result.getString(4), result.getString(5), result.getString(6), result.getString(7), result.getString(8), result.getString(9), result.getString(10), result.getString(11), result.getString(12), result.getString(13), result.getString(14), resultset.getString(1), rattings));

                }
                result.close();
                // The ninth argument hands the PIP list built above to the category bean. A
                // category with no PIPs gets an empty list, not null.
                arrayListCategoryBeans.add(new PipCategoryBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), pipMasterBeanArrayList));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return arrayListCategoryBeans;
    }

    /**
     * PIPs of one category, each with an averaged or random rating. The join keeps cname at index
     * 15, and CID is bound as a string and compared under Pip_Cid's INTEGER affinity.
     */
    public ArrayList<PipMasterBean> getPipByCategory(String CID) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
        String query = "SELECT PM.*, PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.Pip_Cid = PCM.pip_cid and PM.Pip_Cid=?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{CID});
            while (resultset.moveToNext()) {

                // The PIP id from column 0 is written into the statement text here, while
                // getPipCategoryWithPipMaster binds it as a parameter. Both forms look up the same
                // PIPRatings rows.
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }
                }
                // The 17-argument form adds the rating after cname. The rating cursor is closed
                // only after the bean is built, the reverse of the order in the other readers,
                // with the same result.
                pipMasterBeanArrayList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings));
                resultrating.close();
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return pipMasterBeanArrayList;
    }

    /**
     * Returns every PIP whose ThemeType is exactly 'Collage'. The = comparison is case-sensitive
     * under SQLite's default collation. Each bean gets its rating and every frame and mask row for
     * the PIP, whatever their FrameType or MaskType, and no image count is applied.
     */
    public ArrayList<PipMasterBean> getThemesByNoOfImages() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT PM.*,PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.pip_cid = PCM.pip_cid and PM.ThemeType='Collage'";
        ArrayList<PipMasterBean> imagesList = new ArrayList<PipMasterBean>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }
                }
                resultrating.close();
                // All PipFrameMaster rows for this PIP, five columns each, with no orientation
                // filter.
                String frameQuery = "SELECT * FROM PipFrameMaster WHERE PIPID = " + resultset.getString(0);
                Cursor resultsetFrame;
                resultsetFrame = myDatabase.rawQuery(frameQuery, null);
                ArrayList<PipFrameBean> arListPipFrameBean = new ArrayList<>();
                while (resultsetFrame.moveToNext()) {
                    arListPipFrameBean.add(new PipFrameBean(resultsetFrame.getString(0), resultsetFrame.getString(1), resultsetFrame.getString(2), resultsetFrame.getString(3), resultsetFrame.getString(4)));
                }
                resultsetFrame.close();
                // All thirteen PipMaskMaster columns are passed in table order. The number of
                // masks collected here is what getPipImageByNoOfImages compares against its image
                // count.
                String maskQuery = "SELECT * FROM PipMaskMaster WHERE PIPID = " + resultset.getString(0);
                Cursor resultsetMask;
                resultsetMask = myDatabase.rawQuery(maskQuery, null);
                ArrayList<PipMaskBean> arListPipMaskBean = new ArrayList<>();
                while (resultsetMask.moveToNext()) {
                    arListPipMaskBean.add(new PipMaskBean(resultsetMask.getString(0), resultsetMask.getString(1), resultsetMask.getString(2), resultsetMask.getString(3), resultsetMask.getString(4), resultsetMask.getString(5), resultsetMask.getString(6), resultsetMask.getString(7), resultsetMask.getString(8), resultsetMask.getString(9), resultsetMask.getString(10), resultsetMask.getString(11), resultsetMask.getString(12)));
                }
                resultsetMask.close();
                // The 19-argument constructor adds the frame and mask lists after the rating.
                // Either list is empty, not null, when the PIP has no such rows.
                imagesList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings, arListPipFrameBean, arListPipMaskBean));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Writes the download flag and progress for one PipId. The int progress is bound into the TEXT
     * column, so SQLite stores it as text: 42 is stored as "42", which getprogress later parses
     * back. An id with no row updates nothing.
     */
    public void updateDwonloadStatus(String id, String isDownload, int Progress) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "UPDATE PipMaster SET IsDownloading = ?, DownloadingProgress = ? WHERE PipId=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{isDownload, Progress, id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Reads back the value stored by updateDwonloadStatus, as an int.
     */
    public int getprogress(String pipId) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        int progress = 0;
        try {
            query = "Select DownloadingProgress from PipMaster WHERE PipId=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{pipId});
            while (resultset.moveToNext()) {
                // If several rows share the PipId, the last one read wins. A NULL or non-numeric
                // value makes parseInt throw, which leads to the 0 below.
                progress = Integer.parseInt(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning from inside the catch still runs the finally block, so the handle is
            // closed on this path too.
            return 0;
        } finally {
            myDatabase.close();
        }
        return progress;
    }

    /**
     * Every id in DownloadMaster as a string, in whatever order SQLite returns them because there
     * is no ORDER BY. It returns an empty list if the table is empty or the query fails.
     */
    public Collection<? extends String> getAllPipId() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            String query = "Select PipId from DownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                arrayList.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return arrayList;
    }

    /**
     * Clears DownloadMaster only. DeleteAllRecord, which takes a name, is the method for emptying
     * any other table.
     */
    public void deleteAllRecord() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "DELETE from DownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Finds PIPs whose Tags contain any of the '$'-separated words in tagLine, with their category
     * name and rating. GROUP BY PM.PipId collapses PIPs that would otherwise repeat.
     */
    public Collection<? extends PipMasterBean> getMightAlsoLikePip(String tagLine) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
        try {
            String query = "SELECT PM.*, PCM.cname FROM PipMaster PM INNER JOIN PipCategoryMaster AS PCM ON PM.Pip_Cid = PCM.pip_cid WHERE ";
            // StringTokenizer skips empty pieces, so "love$$birthday" gives two tokens, and it
            // keeps spaces inside a token.
            StringTokenizer tokenizer = new StringTokenizer(tagLine, "$");
            int Size = tokenizer.countTokens();
            int i = 1;
            ArrayList<String> tagArgs = new ArrayList<>();

            while (tokenizer.hasMoreElements()) {
                tagArgs.add("%" + tokenizer.nextToken() + "%");
                // For "love$birthday", Size is 2: the first pass appends "PM.Tags LIKE ? OR " and
                // the second appends the closing "PM.Tags LIKE ? GROUP BY PM.PipId", with the
                // arguments "%love%" and "%birthday%". With no tokens at all, nothing follows
                // WHERE, SQLite rejects the statement, and the list stays empty.
                if (i < Size) {
                    query += "PM.Tags LIKE ? OR ";
                } else {
                    query += "PM.Tags LIKE ? GROUP BY PM.PipId";
                }
                i++;
            }

            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            // One argument per placeholder, in the same order the tokens were appended, so tagArgs
            // and the query text must grow together.
            resultset = myDatabase.rawQuery(query, tagArgs.toArray(new String[0]));
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }
                }
                pipMasterBeanArrayList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings));
                resultrating.close();
            }
            resultset.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

        return pipMasterBeanArrayList;
    }

    /**
     * Reads this PIP's stored user rating from RatingMaster as a whole number. It returns 0 when
     * there is no row, and also when the value fails to parse.
     */
    public int getUserRating(String pipId) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        int ratings = 0;
        String Query = "SELECT Ratings FROM RatingMaster WHERE PipId = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(Query, new String[]{pipId});
            while (resultset.moveToNext()) {
                // The value is parsed as a double and truncated toward zero, so "3.7" becomes 3
                // and "4.99" becomes 4. If several rows match, the last one wins.
                double temp = Double.parseDouble(resultset.getString(0));
                ratings = (int) temp;
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return ratings;
    }

    /**
     * Overwrites the user rating for one PipId. The value is bound as given, so getUserRating must
     * later be able to parse it with parseDouble.
     */
    public void updateRatingStatus(String id, String Progress) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "UPDATE RatingMaster SET Ratings = ? WHERE PipId=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{Progress, id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Removes one PipId from DownloadMaster, after which isDownloading returns false for it. If
     * duplicate rows exist, all of them are removed.
     */
    public void deleteAllRecordByPipID(String PipID) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        try {
            String query = "DELETE from DownloadMaster WHERE PipId = ?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{PipID});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }

    }

    /**
     * Returns a single PIP with its category name and rating, or null when no joined row matches.
     * If several rows share the PipId, the last one read wins.
     */
    public PipMasterBean getPipDataByPipID(String pipid) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }

        String query = "SELECT PM.*, PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.Pip_Cid = PCM.pip_cid and PM.PipId=?";
        PipMasterBean imagesList = null;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            // The reset keeps the null result for the case where the cursor is empty.
            imagesList = null;
            resultset = myDatabase.rawQuery(query, new String[]{pipid});
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }

                }
                resultrating.close();
                imagesList = new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings);
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Same lookup as getPipDataByPipID, but the bean also gets every frame and mask of the PIP,
     * without filtering by orientation.
     */
    public PipMasterBean getPipImage(String pipid) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }

        String query = "SELECT PM.*, PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.Pip_Cid = PCM.pip_cid and PM.PipId=?";
        PipMasterBean imagesList = null;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            imagesList = null;
            resultset = myDatabase.rawQuery(query, new String[]{pipid});
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }

                }
                resultrating.close();
                String frameQuery = "SELECT * FROM PipFrameMaster WHERE PIPID = " + resultset.getString(0);
                Cursor resultsetFrame;
                resultsetFrame = myDatabase.rawQuery(frameQuery, null);
                ArrayList<PipFrameBean> arListPipFrameBean = new ArrayList<>();
                while (resultsetFrame.moveToNext()) {
                    arListPipFrameBean.add(new PipFrameBean(resultsetFrame.getString(0), resultsetFrame.getString(1), resultsetFrame.getString(2), resultsetFrame.getString(3), resultsetFrame.getString(4)));
                }
                resultsetFrame.close();
                String maskQuery = "SELECT * FROM PipMaskMaster WHERE PIPID = " + resultset.getString(0);
                Cursor resultsetMask;
                resultsetMask = myDatabase.rawQuery(maskQuery, null);
                ArrayList<PipMaskBean> arListPipMaskBean = new ArrayList<>();
                while (resultsetMask.moveToNext()) {
                    arListPipMaskBean.add(new PipMaskBean(resultsetMask.getString(0), resultsetMask.getString(1), resultsetMask.getString(2), resultsetMask.getString(3), resultsetMask.getString(4), resultsetMask.getString(5), resultsetMask.getString(6), resultsetMask.getString(7), resultsetMask.getString(8), resultsetMask.getString(9), resultsetMask.getString(10), resultsetMask.getString(11), resultsetMask.getString(12)));
                }
                resultsetMask.close();
                imagesList = new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings, arListPipFrameBean, arListPipMaskBean);
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Reports whether DownloadMaster holds at least one row for this PIP id. A failed query leaves
     * the count at 0, so the result is false.
     */
    public boolean isDownloading(String PIPID) {
        boolean downloading = false;
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        int counter = 0;
        try {
            query = "Select PipId from DownloadMaster WHERE PipId = ?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{PIPID});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        // Equivalent to counter > 0, because downloading is never changed from false.
        return counter > 0 ? true : downloading;
    }

    /**
     * PIPs of one ThemeType, matched case-sensitively, with cname and rating, but without frames
     * or masks. getPipImageByNoOfImages runs the same base query and adds those lists.
     */
    public Collection<? extends PipMasterBean> getAllpipMasterByThemeType(String themeType) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
        String query = "SELECT PM.*, PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.Pip_Cid = PCM.pip_cid and PM.ThemeType=?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{themeType});
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }

                }
                resultrating.close();
                pipMasterBeanArrayList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return pipMasterBeanArrayList;
    }

    /**
     * All background categories, with BCID, BCNAME and Favicon at indexes 0 to 2, in the table's
     * stored order.
     */
    public Collection<? extends BackgroundCategoryBean> getAllBackCategory() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM BackgroundCategoryMaster";
        ArrayList<BackgroundCategoryBean> imagesList = new ArrayList<BackgroundCategoryBean>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                imagesList.add(new BackgroundCategoryBean(resultset.getString(0), resultset.getString(1), resultset.getString(2)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Groups of one background category, with the category name appended as column 7 after the
     * seven group columns. The join drops groups whose BCID has no category row.
     */
    public Collection<? extends BackgroundGroupBean> getAllBackgroundDataByBCID(String bcid) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT BGM.*,BCM.BCNAME FROM BackgroundGroupMaster BGM INNER JOIN BackgroundCategoryMaster AS BCM ON BCM.BCID = BGM.BCID WHERE BGM.BCID =?";
        ArrayList<BackgroundGroupBean> imagesList = new ArrayList<BackgroundGroupBean>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{bcid});
            while (resultset.moveToNext()) {
                imagesList.add(new BackgroundGroupBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * The argument is matched as a substring of the group name (BGMName), not compared with BGMID.
     * For example, "Nature" matches a group named "Nature Pack". LIKE ignores ASCII case, and a
     * '%' or '_' inside the argument acts as a wildcard.
     */
    public Collection<? extends BackgroundBean> getAllBackgroundsByGroupId(String bgcid) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT BM.*,BGM.BGMName,BGM.Price,BGM.PromoImage,BGM.ShortDesc,BGM.Favicon,BCM.BCNAME FROM BackgroundMaster BM, BackgroundGroupMaster BGM, BackgroundCategoryMaster BCM WHERE BM.BGMID = BGM.BGMID AND BGM.BCID = BCM.BCID AND BGM.BGMName LIKE ?";
        ArrayList<BackgroundBean> imagesList = new ArrayList<BackgroundBean>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{"%" + bgcid + "%"});
            while (resultset.moveToNext()) {
                // The ten columns are BackgroundMaster's four, then the group's name, price, promo
                // image, description and favicon, then the category name.
                imagesList.add(new BackgroundBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Up to fifty PIPs, ordered by DownloadCounter from highest to lowest, each with cname and
     * rating. DownloadCounter is an INTEGER column, so 100 sorts above 20 numerically. The order
     * of tied counts is not fixed.
     */
    public Collection<? extends PipMasterBean> getTopConnection() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
        // LIMIT is applied after the join and ordering, so PIPs without a category row cannot use
        // up any of the fifty places.
        String query = "SELECT PM.*, PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.Pip_Cid = PCM.pip_cid ORDER BY PM.DownloadCounter DESC LIMIT 50";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }
                }
                resultrating.close();
                pipMasterBeanArrayList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings));

            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return pipMasterBeanArrayList;

    }

    /**
     * PIPs from categories whose priority equals 1, capped at 24 rows. Without ORDER BY, which 24
     * are returned, when more exist, depends on SQLite's scan order.
     */
    public Collection<? extends PipMasterBean> getPipByCategoryPriority() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
        String query = "SELECT PM.*, PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.Pip_Cid = PCM.pip_cid and PCM.priority=1 LIMIT 24";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }
                }
                resultrating.close();
                pipMasterBeanArrayList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return pipMasterBeanArrayList;
    }

    /**
     * Like getAllpipMasterByThemeType, but it loads frames and masks for each PIP and keeps only
     * PIPs whose mask count equals NoOfImages.
     */
    public ArrayList<PipMasterBean> getPipImageByNoOfImages(String NoOfImages, String ThemeType) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT PM.*,PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.pip_cid = PCM.pip_cid and PM.ThemeType=?";
        ArrayList<PipMasterBean> imagesList = new ArrayList<>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{ThemeType});
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }
                }
                resultrating.close();
                String frameQuery = "SELECT * FROM PipFrameMaster WHERE PIPID = " + resultset.getString(0);
                Cursor resultsetFrame;
                resultsetFrame = myDatabase.rawQuery(frameQuery, null);
                ArrayList<PipFrameBean> arListPipFrameBean = new ArrayList<PipFrameBean>();
                while (resultsetFrame.moveToNext()) {
                    arListPipFrameBean.add(new PipFrameBean(resultsetFrame.getString(0), resultsetFrame.getString(1), resultsetFrame.getString(2), resultsetFrame.getString(3), resultsetFrame.getString(4)));
                }
                resultsetFrame.close();
                String maskQuery = "SELECT * FROM PipMaskMaster WHERE PIPID = " + resultset.getString(0);
                Cursor resultsetMask;
                resultsetMask = myDatabase.rawQuery(maskQuery, null);
                ArrayList<PipMaskBean> arListPipMaskBean = new ArrayList<>();
                while (resultsetMask.moveToNext()) {
                    arListPipMaskBean.add(new PipMaskBean(resultsetMask.getString(0), resultsetMask.getString(1), resultsetMask.getString(2), resultsetMask.getString(3), resultsetMask.getString(4), resultsetMask.getString(5), resultsetMask.getString(6), resultsetMask.getString(7), resultsetMask.getString(8), resultsetMask.getString(9), resultsetMask.getString(10), resultsetMask.getString(11), resultsetMask.getString(12)));
                }
                resultsetMask.close();
                // With NoOfImages "3", a PIP that has three mask rows is kept and one with two is
                // skipped after its queries have run. A non-numeric NoOfImages throws on the first
                // row, and the catch returns whatever was collected, which is an empty list at
                // that point.
                if (arListPipMaskBean.size() == Integer.parseInt(NoOfImages)) {
                    imagesList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings, arListPipFrameBean, arListPipMaskBean));
                }
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Frames of one PIP whose FrameType equals the orientation string exactly. It returns an empty
     * list when nothing matches.
     */
    public ArrayList<PipFrameBean> getAllFramesByPipID(String PIPID, String ORIENTATION) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM PipFrameMaster WHERE PIPID = ? AND FrameType=?";
        ArrayList<PipFrameBean> imagesList = new ArrayList<>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{PIPID, ORIENTATION});
            while (resultset.moveToNext()) {
                imagesList.add(new PipFrameBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Single-PIP lookup like getPipImage, except that frames and masks are kept only when their
     * FrameType or MaskType equals Orientation. It returns null if the PipId has no row with a
     * matching category.
     */
    public PipMasterBean getPipImageByPipIDAndOrientation(String PipID, String Orientation) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }

        String query = "SELECT PM.*,PCM.cname FROM PipMaster PM, PipCategoryMaster PCM WHERE PM.pip_cid = PCM.pip_cid AND PM.PipId=?";
        PipMasterBean imagesList = null;
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            imagesList = null;
            resultset = myDatabase.rawQuery(query, new String[]{PipID});
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }

                }
                resultrating.close();
                String frameQuery = "SELECT * FROM PipFrameMaster WHERE PIPID = ? AND FrameType=?";
                Cursor resultsetFrame;
                // Unlike the unfiltered readers, the PIP id and orientation are bound as
                // parameters, so the value is compared as text against FrameType.
                resultsetFrame = myDatabase.rawQuery(frameQuery, new String[]{resultset.getString(0), Orientation});
                ArrayList<PipFrameBean> arListPipFrameBean = new ArrayList<>();
                while (resultsetFrame.moveToNext()) {
                    arListPipFrameBean.add(new PipFrameBean(resultsetFrame.getString(0), resultsetFrame.getString(1), resultsetFrame.getString(2), resultsetFrame.getString(3), resultsetFrame.getString(4)));
                }
                resultsetFrame.close();
                String maskQuery = "SELECT * FROM PipMaskMaster WHERE PIPID = ? AND MaskType=?";
                Cursor resultsetMask;
                resultsetMask = myDatabase.rawQuery(maskQuery, new String[]{resultset.getString(0), Orientation});
                ArrayList<PipMaskBean> arListPipMaskBean = new ArrayList<PipMaskBean>();
                while (resultsetMask.moveToNext()) {
                    arListPipMaskBean.add(new PipMaskBean(resultsetMask.getString(0), resultsetMask.getString(1), resultsetMask.getString(2), resultsetMask.getString(3), resultsetMask.getString(4), resultsetMask.getString(5), resultsetMask.getString(6), resultsetMask.getString(7), resultsetMask.getString(8), resultsetMask.getString(9), resultsetMask.getString(10), resultsetMask.getString(11), resultsetMask.getString(12)));
                }
                resultsetMask.close();
                imagesList = new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings, arListPipFrameBean, arListPipMaskBean);
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Masks of one PIP whose MaskType equals the orientation, with all thirteen columns in table
     * order. This is the same filter getPipImageByPipIDAndOrientation uses.
     */
    public ArrayList<PipMaskBean> getMasks(String PIPID, String ORIENTATION) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM PipMaskMaster WHERE PIPID = ? AND MaskType=?";
        ArrayList<PipMaskBean> imagesList = new ArrayList<>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{PIPID, ORIENTATION});
            while (resultset.moveToNext()) {
                imagesList.add(new PipMaskBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12)));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Free-text search: one pattern is tested against the PIP's tags, its category name and its
     * own name, and a PIP matching on any of the three is returned once because of GROUP BY
     * PM.PipId.
     */
    public Collection<? extends PipMasterBean> getSearchRecord(String tagLine) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PipMasterBean> pipMasterBeanArrayList = new ArrayList<>();
        try {
            String query = "SELECT PM.*, PCM.cname FROM PipMaster PM INNER JOIN PipCategoryMaster AS PCM ON PM.Pip_Cid = PCM.pip_cid " +
                    "WHERE PM.Tags LIKE ? OR PCM.cname LIKE ? OR PM.PipName LIKE ? GROUP BY PM.PipId";
            // An empty tagLine gives "%%", which matches every non-null value, so every PIP with a
            // category is returned.
            String pattern = "%" + tagLine + "%";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{pattern, pattern, pattern});
            while (resultset.moveToNext()) {
                String Rating = "SELECT avg(Ratings) AS Ratings FROM PIPRatings WHERE PIPID=" + resultset.getString(0);
                Cursor resultrating;
                resultrating = myDatabase.rawQuery(Rating, null);
                String rattings = "";
                while (resultrating.moveToNext()) {
                    try {
                        rattings = resultrating.getString(0);
                        if (rattings == null) {
                            Random r = new Random();
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");
                            float rating = r.nextFloat() + 1.5f + 2;
                            rattings = "" + decimalFormat.format(rating);
                        }
                    } catch (Exception e) {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    }
                }
                resultrating.close();
                pipMasterBeanArrayList.add(new PipMasterBean(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), resultset.getString(5), resultset.getString(6), resultset.getString(7), resultset.getString(8), resultset.getString(9), resultset.getString(10), resultset.getString(11), resultset.getString(12), resultset.getString(13), resultset.getString(14), resultset.getString(15), rattings));

            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return pipMasterBeanArrayList;

    }

    //Photo Frame's Methods
    public Collection<? extends PhotoFrameBeen> getAllPhotoFrame() {
        // Returns one bean per photo-frame category, each holding every frame of that category.
        // With GROUP BY and no aggregate, SQLite takes the outer bean's Id, DirName and flags from
        // one of the group's rows, not necessarily the first one inserted.
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM PhotoFrameMaster GROUP BY CategoryName";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {

                // Index 1 is CategoryName, so each outer row pulls back every frame in its
                // category, including the row used for the outer bean.
                String SUBQuery = "SELECT * FROM PhotoFrameMaster WHERE CategoryName=?";
                Cursor resultsetSUBQuery;
                resultsetSUBQuery = myDatabase.rawQuery(SUBQuery, new String[]{resultset.getString(1)});
                ArrayList<PhotoFrameBeen> arrayList = new ArrayList<>();
                while (resultsetSUBQuery.moveToNext()) {
                    // No rating table exists for frames, so each frame gets a new random string
                    // between "3.5" and "4.5", and the value can differ between calls for the same
                    // frame.
                    String rattings = "";
                    try {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    arrayList.add(new PhotoFrameBeen(resultsetSUBQuery.getString(0), resultsetSUBQuery.getString(1), resultsetSUBQuery.getString(2), resultsetSUBQuery.getString(3), resultsetSUBQuery.getString(4), rattings));
                }
                resultsetSUBQuery.close();
                // The six-argument form with a list builds the category-level bean, while the form
                // with a rating string is used for individual frames.
                imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), arrayList));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Every frame in one category, matched exactly and case-sensitively, each with a random
     * rating. It returns an empty list for an unknown category.
     */
    public Collection<? extends PhotoFrameBeen> getPhotoFrameByCategoryName(String cName) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM PhotoFrameMaster WHERE CategoryName = ?";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{cName});
            while (resultset.moveToNext()) {
                String rattings = "";
                try {
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = r.nextFloat() + 1.5f + 2;
                    rattings = "" + decimalFormat.format(rating);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), rattings));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Looks up a single PhotoFrameMaster row by its Id. It returns null when no row has that Id.
     */
    public PhotoFrameBeen getPhotoFrameByCName(String pipId) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        PhotoFrameBeen appDataBeanses = null;
        String query = "SELECT * FROM PhotoFrameMaster where Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{pipId});
            while (resultset.moveToNext()) {
                // rattings starts as null, but the try reassigns it, so the bean gets null only if
                // the formatting fails before the last assignment.
                String rattings = null;
                try {
                    rattings = "";
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = r.nextFloat() + 1.5f + 2;
                    rattings = "" + decimalFormat.format(rating);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appDataBeanses = new PhotoFrameBeen(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), resultset.getString(4), rattings);
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Sets DownloadFlag for one frame Id. The value is stored exactly as passed, and the readers
     * return it unchanged as column 3.
     */
    public void updateFrameDwonloadStatus(String downloadFlag, String pipid) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "UPDATE PhotoFrameMaster SET DownloadFlag = ? WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{downloadFlag, pipid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Empties FrameDownloadMaster, after which isDownloadingFrame reports false for every id.
     */
    public void deleteAllFrameRecord() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "DELETE from FrameDownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Removes one id from FrameDownloadMaster, along with any duplicate rows for the same id.
     */
    public void deleteAllFrameRecordById(String id) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "DELETE from FrameDownloadMaster WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Sets LockFlag to '0' for one frame Id, leaving DownloadFlag as it is. An unknown Id changes
     * nothing.
     */
    public void updateToDatabase(String id) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "UPDATE PhotoFrameMaster SET LockFlag='0' WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Frame counterpart of isDownloading: true when FrameDownloadMaster holds at least one row
     * with this Id, false when there is none or the query fails.
     */
    public boolean isDownloadingFrame(String PIPID) {
        boolean downloading = false;
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        int counter = 0;
        try {
            query = "Select Id from FrameDownloadMaster WHERE Id = ?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{PIPID});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter > 0 ? true : downloading;
    }

    /**
     * Every id stored in FrameDownloadMaster, as strings, in the order SQLite returns them.
     */
    public Collection<? extends String> getAllFramePipId() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            String query = "Select Id from FrameDownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                arrayList.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return arrayList;
    }

    /**
     * Frames whose category name contains the search text. If nothing matches, the method returns
     * every frame instead of an empty list, so callers cannot tell a hit from the fallback by the
     * result alone.
     */
    public Collection<? extends PhotoFrameBeen> getFrameSearchRecord(String searchtext) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM PhotoFrameMaster WHERE CategoryName LIKE ?";
        ArrayList<PhotoFrameBeen> imagesList = new ArrayList<PhotoFrameBeen>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{"%" + searchtext + "%"});
            // getCount runs the query to count its rows, so the zero-match case is known before
            // any row is read.
            if (resultset.getCount() > 0) {
                while (resultset.moveToNext()) {
                    String rattings = "";
                    try {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imagesList.add(new PhotoFrameBeen(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), rattings));
                }
            } else {
                String query1 = "SELECT * FROM PhotoFrameMaster";
                // The fallback opens the file again and assigns the new handle to the shared
                // field. The finally block then closes only that latest handle.
                myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
                Cursor resultset1;
                resultset1 = myDatabase.rawQuery(query1, null);
                while (resultset1.moveToNext()) {
                    String rattings = "";
                    try {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imagesList.add(new PhotoFrameBeen(resultset1.getString(0), resultset1.getString(1), resultset1.getString(2), resultset1.getString(3), resultset1.getString(4), rattings));
                }
                resultset1.close();
            }
            // The first cursor is closed after either branch, including the fallback, where it
            // held no rows.
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }

    /**
     * Every PIP name in PipMaster, without any join, so names of PIPs with no category are
     * included. Duplicate names are kept.
     */
    public Collection<? extends String> getAllPipName() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            String query = "Select PipName from PipMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                arrayList.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return arrayList;
    }

    //Magic Effect's Methods
    public Collection<? extends PhotoFrameBeans1> getAllMagicByCategory1(String cName) {
        // Every magic effect in one category, each with a random rating between "3.5" and "4.5".
        // It mirrors getPhotoFrameByCategoryName on MagicEffectMaster.
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<PhotoFrameBeans1> appDataBeanses;
        appDataBeanses = new ArrayList<>();
        String query = "SELECT * FROM MagicEffectMaster where CategoryName = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{cName});
            // Although declared outside the loop, rattings is reset and recomputed for each row,
            // so effects do not share a value.
            String rattings = "";
            while (resultset.moveToNext()) {
                try {
                    rattings = "";
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = r.nextFloat() + 1.5f + 2;
                    rattings = "" + decimalFormat.format(rating);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appDataBeanses.add(new PhotoFrameBeans1(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), rattings));

            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Looks up a single MagicEffectMaster row by its Id with a random rating. It returns null when
     * no row has that Id.
     */
    public PhotoFrameBeans1 getMagicEffectByCName(String pipId) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        PhotoFrameBeans1 appDataBeanses = null;
        String query = "SELECT * FROM MagicEffectMaster where Id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{pipId});
            while (resultset.moveToNext()) {
                String rattings = null;
                try {
                    rattings = "";
                    Random r = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    float rating = r.nextFloat() + 1.5f + 2;
                    rattings = "" + decimalFormat.format(rating);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appDataBeanses = new PhotoFrameBeans1(resultset.getString(0), resultset.getString(1), resultset.getString(2),
                        resultset.getString(3), resultset.getString(4), rattings);
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            myDatabase.close();
        }
        return appDataBeanses;
    }

    /**
     * Magic-effect counterpart of isDownloading: true when MagicDownloadMaster holds at least one
     * row with this Id.
     */
    public boolean isDownloadingMagicFrame(String PIPID) {
        boolean downloading = false;
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        int counter = 0;
        try {
            query = "Select Id from MagicDownloadMaster WHERE Id = ?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, new String[]{PIPID});
            counter = resultset.getCount();
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return counter > 0 ? true : downloading;
    }

    /**
     * Every id in MagicDownloadMaster as strings. It returns an empty list when the table is empty
     * or the query fails.
     */
    public Collection<? extends String> getAllMagicFramePipId() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            String query = "Select Id from MagicDownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {
                arrayList.add(resultset.getString(0));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return arrayList;
    }

    /**
     * Empties MagicDownloadMaster, after which isDownloadingMagicFrame reports false for every id.
     */
    public void deleteAllMagicFrameRecord() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "DELETE from MagicDownloadMaster";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Removes one id, along with any duplicates, from MagicDownloadMaster.
     */
    public void deleteAllMagicFrameRecordById(String id) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "DELETE from MagicDownloadMaster WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }
    /**
     * Sets DownloadFlag for one magic effect Id, stored exactly as passed. It is the
     * MagicEffectMaster twin of updateFrameDwonloadStatus.
     */
    public void updateMagicFrameDwonloadStatus(String downloadFlag, String pipid) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "UPDATE MagicEffectMaster SET DownloadFlag = ? WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{downloadFlag, pipid});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Sets LockFlag to '0' for one magic effect Id. An unknown Id changes nothing.
     */
    public void updateMagicToDatabase(String id) {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query;
        try {
            query = "UPDATE MagicEffectMaster SET LockFlag='0' WHERE Id=?";
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            myDatabase.execSQL(query, new Object[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Groups magic effects by category in the same way getAllPhotoFrame groups frames: one bean
     * per category, built from one of its rows, holding a list of every effect in that category,
     * each with a random rating.
     */
    public Collection<? extends PhotoFrameBeans1> getAllMagicFrame() {
        if (myDatabase.isOpen()) {
            context.stopService(new Intent(context, DownloadService.class));
            myDatabase.close();
        }
        String query = "SELECT * FROM MagicEffectMaster GROUP BY CategoryName";
        ArrayList<PhotoFrameBeans1> imagesList = new ArrayList<PhotoFrameBeans1>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor resultset;
            resultset = myDatabase.rawQuery(query, null);
            while (resultset.moveToNext()) {

                String SUBQuery = "SELECT * FROM MagicEffectMaster WHERE CategoryName=?";
                Cursor resultsetSUBQuery;
                // Index 1 is CategoryName, so each category row pulls back every effect sharing
                // that name, including the row used for the outer bean.
                resultsetSUBQuery = myDatabase.rawQuery(SUBQuery, new String[]{resultset.getString(1)});
                ArrayList<PhotoFrameBeans1> arrayList = new ArrayList<>();
                while (resultsetSUBQuery.moveToNext()) {
                    String rattings = "";
                    try {
                        Random r = new Random();
                        DecimalFormat decimalFormat = new DecimalFormat("#.#");
                        float rating = r.nextFloat() + 1.5f + 2;
                        rattings = "" + decimalFormat.format(rating);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    arrayList.add(new PhotoFrameBeans1(resultsetSUBQuery.getString(0), resultsetSUBQuery.getString(1), resultsetSUBQuery.getString(2), resultsetSUBQuery.getString(3), resultsetSUBQuery.getString(4), rattings));
                }
                resultsetSUBQuery.close();
                imagesList.add(new PhotoFrameBeans1(resultset.getString(0), resultset.getString(1), resultset.getString(2), resultset.getString(3), resultset.getString(4), arrayList));
            }
            resultset.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return imagesList;
    }
}
