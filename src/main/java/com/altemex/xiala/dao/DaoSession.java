/*
 * Holds one DAO per entity for a single session. The constructor clones each DaoConfig from
 * DaoMaster's map and gives the clone an identity scope of the requested type. Entity caches
 * therefore belong to this session and are not shared with other sessions built from the same map.
 * Each DAO is bound to its clone and registered against its entity class, and clear empties the
 * four caches.
 */
package com.altemex.xiala.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig audiobooksListDaoConfig;
    private final DaoConfig historyStoryDaoConfig;
    private final DaoConfig tagContentDBDaoConfig;
    private final DaoConfig musicItemDaoConfig;

    private final AudiobooksListDao audiobooksListDao;
    private final HistoryStoryDao historyStoryDao;
    private final TagContentDBDao tagContentDBDao;
    private final MusicItemDao musicItemDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        
        // Cloning before initIdentityScope keeps the scope off the master's shared config. If the
        // DAO class was never registered in DaoMaster, get returns null and this line throws
        // NullPointerException.
        audiobooksListDaoConfig = daoConfigMap.get(AudiobooksListDao.class).clone();
        audiobooksListDaoConfig.initIdentityScope(type);

        historyStoryDaoConfig = daoConfigMap.get(HistoryStoryDao.class).clone();
        historyStoryDaoConfig.initIdentityScope(type);

        tagContentDBDaoConfig = daoConfigMap.get(TagContentDBDao.class).clone();
        tagContentDBDaoConfig.initIdentityScope(type);

        musicItemDaoConfig = daoConfigMap.get(MusicItemDao.class).clone();
        musicItemDaoConfig.initIdentityScope(type);

        // Passing this binds each DAO to this session.
        audiobooksListDao = new AudiobooksListDao(audiobooksListDaoConfig, this);
        historyStoryDao = new HistoryStoryDao(historyStoryDaoConfig, this);
        tagContentDBDao = new TagContentDBDao(tagContentDBDaoConfig, this);
        musicItemDao = new MusicItemDao(musicItemDaoConfig, this);

        // Maps each entity class to its DAO, so AbstractDaoSession's entity-typed calls reach the
        // right table.
        registerDao(AudiobooksList.class, audiobooksListDao);
        registerDao(HistoryStory.class, historyStoryDao);
        registerDao(TagContentDB.class, tagContentDBDao);
        registerDao(MusicItem.class, musicItemDao);
    }
    
    /**
     * Empties the cached entities in all four identity scopes. Database rows are not touched, so
     * later loads read them from the database again.
     */
    public void clear() {
        audiobooksListDaoConfig.getIdentityScope().clear();
        historyStoryDaoConfig.getIdentityScope().clear();
        tagContentDBDaoConfig.getIdentityScope().clear();
        musicItemDaoConfig.getIdentityScope().clear();
    }

    public AudiobooksListDao getAudiobooksListDao() {
        return audiobooksListDao;
    }

    public HistoryStoryDao getHistoryStoryDao() {
        return historyStoryDao;
    }

    public TagContentDBDao getTagContentDBDao() {
        return tagContentDBDao;
    }

    public MusicItemDao getMusicItemDao() {
        return musicItemDao;
    }

}
