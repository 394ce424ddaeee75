/*
 * Copies a prebuilt SQLite file from the app's assets into its database directory when a helper is
 * first built, opens it read-write, and turns rows of the AppTable, Section, Question, Video and
 * Photo tables into model objects. getInstance and getSingletonObject each keep their own helper,
 * with its own connection, active video, photo, section and purchase helper; only the active app
 * is static and shared. The load methods attach lists to objects passed in, so callers go from the
 * app to sections, FAQs, then videos and photos; the query methods return new lists instead.
 */
package com.aldenix.faq;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.aldenix.faq.Utility.IabHelper;
import com.aldenix.model.CCAppInfo;
import com.aldenix.model.CCFAQ;
import com.aldenix.model.CCPhoto;
import com.aldenix.model.CCSection;
import com.aldenix.model.CCVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CCDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper, but onCreate and onUpgrade are empty, so the tables come only
     * from the copied asset and raising this number would neither recopy nor alter them.
     */
    public static final int DATABASE_VERSION = 1;
    public static String DB_PATH = "/data/data/com.aldenix.faq/databases/";
    /**
     * Names both the asset that is copied and the file under the app's database directory, so the
     * two must stay identical.
     */
    public static String DATABASE_NAME = "FAQ.rdb";
    public static String DB_NAME_MY = "FAQ.rdb";
    /**
     * Static, unlike the active video, photo and section below, so helpers from getInstance and
     * getSingletonObject see the same app once loadMainApp or loadRequiredApp has run on either.
     */
    private static CCAppInfo activeApp = null;
    private static CCDatabaseHelper instance = null;
    private static CCDatabaseHelper singleInstance = null;
    private Context mContext = null;
    private SQLiteDatabase mDataBase = null;
    private CCVideo activeVideo = null;
    private CCPhoto activePhoto = null;
    private CCSection activeSection = null;
    private IabHelper iabHelper = null;

    /**
     * Passing DATABASE_NAME makes getWritableDatabase create the file at the same path
     * copyDataBase writes to. An IOException from createDataBase is only printed, while the Error
     * thrown when a copy fails passes through this catch.
     */
    public CCDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        try {
            mContext = context;
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Singleton instance of DatabaseHelper
     */
    public static CCDatabaseHelper getInstance(Context context) {
        // Built with the context of the first call, and later contexts are ignored. This field is
        // separate from singleInstance, so both accessors can build a helper and each runs
        // createDataBase.
        if (instance == null)
            instance = new CCDatabaseHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized void close() {
        // mDataBase is the connection from openDataBase; super.close() closes the one
        // SQLiteOpenHelper opened through getWritableDatabase.
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    // ---- method to get DataBasePath
    private String getDBPath() {
        return mContext.getDatabasePath(DATABASE_NAME).getPath();
    }

    // ---- method to check if DataBase already exist or not
    private boolean checkDataBase() {
        String myPath = getDBPath();
        File dbFile = new File(myPath);
        // This checks only that the file exists. A copy that fails deletes its file, so the next
        // start copies again.
        if (dbFile.exists()) {
            return true;
        } else
            return false;
    }

    // --- copy db file from assets to database
    private void copyDataBase() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
        // Declared outside the try so the finally block can tell whether the output stream was
        // ever opened; the asset stream opens before the try, so a missing asset leaves nothing
        // open.
        OutputStream myOutput = null;
        try {
            // Path to the just created empty db
            String outFileName = getDBPath();
            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop, and each pass writes only the
            // bytes read, so a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            // Close the streams, also when the copy fails
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }

    }

    // ---- method to create DataBase
    void createDataBase() throws IOException {
        // By calling this method, an empty database will be created into the
        // default system path
        boolean dbExist = checkDataBase();
        // An existing file is reused as is, so a newer asset with the same name is not copied over
        // it; the null check keeps a repeated call from opening a second connection.
        if (dbExist) {
            // The database already exists
            if (mDataBase == null) {
                openDataBase();
            }
        } else {
            // Creates the databases directory and an empty file so that FileOutputStream can open
            // the path. Its connection is closed, with any log file, before the copy overwrites it.
            this.getWritableDatabase();
            close();
            try {
                copyDataBase();
                openDataBase();
            } catch (IOException e) {
                // deleteDatabase also removes the journal and other side files kept next to the
                // database.
                SQLiteDatabase.deleteDatabase(new File(getDBPath()));
                // Error is not an IOException, so it passes the constructor's catch and reaches
                // whichever accessor first built the helper.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one helper for singleInstance, which is
     * never shared with getInstance.
     */
    public static synchronized CCDatabaseHelper getSingletonObject(Context context) {
        if (singleInstance == null) {
            singleInstance = new CCDatabaseHelper(context);
        }

        return singleInstance;

    }

    // Open the database, so we can query it
    void openDataBase() throws SQLException {
        String myPath = getDBPath();
        // OPEN_READWRITE without CREATE_IF_NECESSARY fails on a missing file, so this runs only
        // after checkDataBase found the file or the copy wrote it.
        mDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    private void setActiveApp(CCAppInfo app) {
        activeApp = app;
    }

    public CCAppInfo getActiveApp() {
        return activeApp;
    }

    public CCVideo getActiveVideo() {
        return activeVideo;
    }

    public void setActiveVideo(CCVideo activeVideo) {
        this.activeVideo = activeVideo;
    }

    public CCPhoto getActivePhoto() {
        return activePhoto;
    }

    public void setActivePhoto(CCPhoto activePhoto) {
        this.activePhoto = activePhoto;
    }

    public CCSection getActiveSection() {
        return activeSection;
    }

    public void setActiveSection(CCSection activeSection) {
        this.activeSection = activeSection;
    }

    public void loadMainApp() {
        CCAppInfo app = null;
        // Each row overwrites app, so with AppId values 1, 2 and 3 the app from row 3 becomes
        // active; an empty table makes the active app null.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM AppTable order by AppId", null);
        if (cursor.moveToFirst()) {
            do {
                app = new CCAppInfo(cursor);
            } while (cursor.moveToNext());
        }

        setActiveApp(app);
        cursor.close();
    }

    public void loadRequiredApp(int appID) {
        CCAppInfo app = null;
        // appID is an int, so only a number is spliced into the SQL; no matching row sets the
        // active app to null, replacing any earlier one.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM AppTable where AppId = " + appID, null);
        if (cursor.moveToFirst()) {
            app = new CCAppInfo(cursor);
        }
        setActiveApp(app);
        cursor.close();
    }

    public void loadAllSection(CCAppInfo app) {
        // Sections come ordered by SectionID. app must be non-null when the table has rows; when
        // it has none, setFaqSection is not called and app keeps its earlier list.
        Cursor cursor = mDataBase.rawQuery("SELECT * FROM Section ORDER BY SectionID", null);
        if (cursor.moveToFirst()) {
            ArrayList<CCSection> sectionList = new ArrayList<CCSection>();
            do {
                CCSection section = new CCSection(cursor);
                sectionList.add(section);
            } while (cursor.moveToNext());
            app.setFaqSection(sectionList);
        }
        cursor.close();
    }

    public void loadAllFaqForSection(CCSection section) {
        // Joins Section so each row also carries SectionTitle beside the question columns; only
        // questions of the given section match, and with none the section's list is left
        // unchanged.
        String selectSQL = "SELECT f.QuestionId,f.QuestionText,f.AnswerText,f.SectionId,f.Free," +
                "s.SectionTitle FROM Question f, Section s WHERE s.SectionId = f.SectionId AND s.SectionId = " + section.getSectionId() + " ORDER BY s.SectionId";
        Cursor cursor = mDataBase.rawQuery(selectSQL, null);
        if (cursor.moveToFirst()) {
            ArrayList<CCFAQ> faqForSection = new ArrayList<CCFAQ>();
            do {
                CCFAQ faq = new CCFAQ(cursor, section);
                faqForSection.add(faq);
            } while (cursor.moveToNext());

            section.setFaqForSection(faqForSection);
        }

        cursor.close();
    }

    public void loadAllVideosForFaq(CCFAQ faq) {
        Log.i("faqapp", "faq.getFaqId()" + faq.getFaqId());

        // Joins Question to bring in its Free column with each video, and DISTINCT drops rows
        // repeating all five columns; with no videos the FAQ's list is left unchanged.
        String selectSQL = "SELECT DISTINCT v.VideoId,v.VideoTitle,v.VideoFile,v.QuestionId,f.Free FROM Video v, Question f WHERE f.QuestionId = v.QuestionId AND f.QuestionId = "
                + faq.getFaqId() + " ORDER BY v.VideoId";
        Cursor cursor = mDataBase.rawQuery(selectSQL, null);

        if (cursor.moveToFirst()) {
            ArrayList<CCVideo> videos = new ArrayList<CCVideo>();
            do {
                CCVideo video = new CCVideo(cursor, faq);
                Log.i("faqapp", video.getQuestionId() + " videoID : " + video.getVideoId());

                videos.add(video);
            } while (cursor.moveToNext());
            faq.setVideoList(videos);
        }
        cursor.close();
    }

    public void loadAllPhotosForFaq(CCFAQ faq) {
        Log.i("faqapp", "Faq getFaqId" + faq.getFaqId());
        String selectSQL = "SELECT * FROM Photo WHERE QuestionId =" + faq.getFaqId() + " ORDER BY PhotoId";
        Log.i("faqapp", "selectSQL " + selectSQL);
        Cursor cursor = mDataBase.rawQuery(selectSQL, null);
        if (cursor.moveToFirst()) {
            ArrayList<CCPhoto> photos = new ArrayList<CCPhoto>();
            do {
                CCPhoto photo = new CCPhoto(cursor, faq);
                photos.add(photo);
            } while (cursor.moveToNext());

            faq.setPhotoList(photos);
        }
        cursor.close();
    }


    public ArrayList<CCSection> queryFromSection() {
        ArrayList<CCSection> listOfSection = new ArrayList<CCSection>();
        // Unlike loadAllSection there is no ORDER BY and a new list is returned, empty when the
        // table is; moveToNext from before the first row covers the empty case.
        Cursor resultsFromSection = mDataBase.rawQuery("SELECT * FROM Section", null);
        while (resultsFromSection.moveToNext()) {
            CCSection section = new CCSection(resultsFromSection);
            Log.i("faqapp", "" + section.getSectionTitle());
            listOfSection.add(section);
        }

        resultsFromSection.close();
        return listOfSection;
    }


    public ArrayList<CCFAQ> queryForFaq(int sectionID, Context con) {
        ArrayList<CCFAQ> listOfFaq = new ArrayList<CCFAQ>();
        String selectSQL = "SELECT * FROM Question where SectionId = " + sectionID + "  ORDER BY QuestionId";
        Log.i("faqapp", "SQL" + selectSQL);
        Cursor resultsFromSection = mDataBase.rawQuery(selectSQL, null);
        while (resultsFromSection.moveToNext()) {
            CCFAQ faq = new CCFAQ(resultsFromSection, con);
            // Set after construction, so every returned FAQ starts at 0 whatever the constructor
            // assigned.
            faq.setViewAnswerFlag(0);
            listOfFaq.add(faq);
        }

        resultsFromSection.close();
        return listOfFaq;
    }

    /**
     * Stored per helper, so readers must use the same accessor that set it; CCFAQActivity reads it
     * through getInstance.
     */
    public void setIabHelper(IabHelper mHelper) {
        this.iabHelper = mHelper;
    }

    public IabHelper getIabHelper() {
        return this.iabHelper;
    }

    public ArrayList<CCVideo> queryForAllVideos(int sectionID, final FragmentActivity activity) {
        // SQL Query
        String selectSQL = "SELECT DISTINCT v.VideoId,v.VideoTitle,v.QuestionId,f.Free,v.VideoFile FROM Video v, Question f WHERE f.QuestionId = v.QuestionId ORDER BY v.QuestionId";
        // Returns videos of every question, ordered by QuestionId and built with the one-argument
        // CCVideo constructor, unlike loadAllVideosForFaq; the list is empty when no video joins a
        // question.
        Cursor cursor = mDataBase.rawQuery(selectSQL, null);

        ArrayList<CCVideo> videos = new ArrayList<CCVideo>();
        if (cursor.moveToFirst()) {
            do {
                CCVideo video = new CCVideo(cursor);
                Log.i("faqapp", video.getQuestionId() + " videoID : " + video.getVideoId());

                videos.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos;
    }


}
