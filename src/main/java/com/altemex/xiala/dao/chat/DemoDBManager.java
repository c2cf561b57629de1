/*
 * Keeps one process-wide helper over a per-account SQLite file, named from the signed-in account
 * id plus "_chat.db", which holds the invitation table whose names InviteMessgeDao defines.
 * InviteMessgeDao forwards each call to the package-private save, list and delete methods, which
 * all synchronize on the instance. The file is chosen once, when getInstance first builds the
 * manager; closeDB closes it and clears the singleton so that the next getInstance opens the file
 * of whatever account is signed in at that moment.
 */
package com.altemex.xiala.dao.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;
import com.altemex.xiala.application.KarApplication;
import com.altemex.xiala.model.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat database of the signed-in account (one file per account, like the Easemob demo).
 * closeDB() lets the next getInstance() open the database of the account signed in then.
 */
public class DemoDBManager {

    /**
     * Null until the first getInstance and again after closeDB.
     */
    private static DemoDBManager dbMgr;
    private DbOpenHelper dbHelper;

    private DemoDBManager(Context context) {
        // The account id is read only here, so after an account change the old file stays in use
        // until closeDB runs.
        dbHelper = new DbOpenHelper(context, SharedPreferencesHelper.getAccountId(context) + "_chat.db");
    }

    /**
     * Class-level synchronization keeps two threads from each building a manager and opening the
     * file twice.
     */
    public static synchronized DemoDBManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new DemoDBManager(KarApplication.getInstance().getApplicationContext());
        }
        return dbMgr;
    }

    synchronized void saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_ID, message.getGroupId());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_NAME, message.getGroupName());
        values.put(InviteMessgeDao.COLUMN_NAME_GROUP_INVITER, message.getGroupInviter());
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, message.getTime());
        // The status enum is stored by its name and getMessagesList turns it back with valueOf; a
        // null status is stored as NULL.
        values.put(InviteMessgeDao.COLUMN_NAME_STATUS, message.getStatus() == null ? null : message.getStatus().name());
        values.put(InviteMessgeDao.COLUMN_NAME_IS_READ, message.getIsRead());
        // The id column is left out so SQLite's AUTOINCREMENT assigns it, giving the insertion
        // order that getMessagesList sorts on.
        dbHelper.getWritableDatabase().insert(InviteMessgeDao.TABLE_NAME, null, values);
    }

    /** Newest first. */
    synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> list = new ArrayList<>();
        // Selects all columns with no filter, ordered by descending id, so the most recently
        // inserted row comes first.
        Cursor cursor = dbHelper.getReadableDatabase().query(InviteMessgeDao.TABLE_NAME, null, null, null,
                null, null, InviteMessgeDao.COLUMN_NAME_ID + " DESC");
        while (cursor.moveToNext()) {
            InviteMessage msg = new InviteMessage();
            msg.setFrom(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_FROM)));
            msg.setGroupId(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUP_ID)));
            msg.setGroupName(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUP_NAME)));
            msg.setGroupInviter(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_GROUP_INVITER)));
            msg.setReason(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_REASON)));
            msg.setTime(cursor.getLong(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_TIME)));
            String status = cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_STATUS));
            // valueOf needs the stored text to match a current constant name exactly, so renaming
            // an enum constant makes rows saved under the old name fail here.
            msg.setStatus(status == null ? null : InviteMessage.InviteMesageStatus.valueOf(status));
            msg.setIsRead(cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_IS_READ)));
            list.add(msg);
        }
        // Each row has been copied into a plain InviteMessage, so the returned list does not
        // depend on the cursor after it is closed.
        cursor.close();
        return list;
    }

    synchronized void deleteMessage(String groupId, String groupInviter) {
        // Deletes every row that matches both values, so several invitations of one group from one
        // inviter all go at once.
        dbHelper.getWritableDatabase().delete(InviteMessgeDao.TABLE_NAME,
                InviteMessgeDao.COLUMN_NAME_GROUP_ID + " = ? AND " + InviteMessgeDao.COLUMN_NAME_GROUP_INVITER + " = ?",
                new String[]{String.valueOf(groupId), String.valueOf(groupInviter)});
    }

    /**
     * Clearing dbMgr as well as closing means the next getInstance builds a new helper, reading
     * the account id again.
     */
    public synchronized void closeDB() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbMgr = null;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context, String name) {
            // Schema version 1; the null factory gives the default cursor.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when an account's file is first created, so each account file gets the
            // table once.
            db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
                    + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_GROUP_INVITER + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER, "
                    + InviteMessgeDao.COLUMN_NAME_STATUS + " TEXT, "
                    + InviteMessgeDao.COLUMN_NAME_IS_READ + " INTEGER);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
