package com.altemex.xiala.dao;

import android.content.Context;

import java.util.List;

/**
 * The app's greenDAO database: cached story tags and play history. One session is shared by all
 * callers.
 */
public class KARDBHelper {

    private static final String DB_NAME = "kar-db";
    private static KARDBHelper instance;
    private DaoSession daoSession;

    private KARDBHelper(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    public static synchronized KARDBHelper newInstance(Context context) {
        if (instance == null) {
            instance = new KARDBHelper(context);
        }
        return instance;
    }

    public List<TagContentDB> queryTagContentByType(String type) {
        return daoSession.getTagContentDBDao().queryBuilder()
                .where(TagContentDBDao.Properties.Type.eq(type)).list();
    }

    public void deleteTagContentByType(String type) {
        daoSession.getTagContentDBDao().queryBuilder()
                .where(TagContentDBDao.Properties.Type.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** A tag with a name already cached replaces the old row. */
    public void insertTagContentList(List<TagContentDB> list) {
        daoSession.getTagContentDBDao().insertOrReplaceInTx(list);
    }

    /** The play history of an account, newest first. */
    public List<HistoryStory> queryHistoryStory(String user) {
        return daoSession.getHistoryStoryDao().queryBuilder()
                .where(HistoryStoryDao.Properties.User.eq(user))
                .orderDesc(HistoryStoryDao.Properties.ModifyTime).list();
    }

    public void insertHistoryStory(HistoryStory story) {
        daoSession.getHistoryStoryDao().insertOrReplace(story);
    }
}
