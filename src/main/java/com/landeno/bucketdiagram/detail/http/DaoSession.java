/*
 * Builds the two entity DAOs for one session, each from its own clone of the master's config so
 * identity scopes are not shared between sessions, and registers them by entity class so generic
 * session calls find the right DAO.
 */
package com.landeno.bucketdiagram.detail.http;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity over one database, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final EmojiDetailItemResultDao emojiDetailItemResultDao;
    private final EmojiPkgItemResultDao emojiPkgItemResultDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning before initIdentityScope keeps the scope on this session's copy; the master's
        // map stays unchanged for later sessions.
        DaoConfig emojiDetailItemResultDaoConfig = daoConfigMap.get(EmojiDetailItemResultDao.class).clone();
        emojiDetailItemResultDaoConfig.initIdentityScope(type);
        DaoConfig emojiPkgItemResultDaoConfig = daoConfigMap.get(EmojiPkgItemResultDao.class).clone();
        emojiPkgItemResultDaoConfig.initIdentityScope(type);

        emojiDetailItemResultDao = new EmojiDetailItemResultDao(emojiDetailItemResultDaoConfig, this);
        emojiPkgItemResultDao = new EmojiPkgItemResultDao(emojiPkgItemResultDaoConfig, this);
        // These registrations let session-level methods that take an entity route it to its DAO.
        registerDao(EmojiDetailItemResult.class, emojiDetailItemResultDao);
        registerDao(EmojiPkgItemResult.class, emojiPkgItemResultDao);
    }

    public EmojiDetailItemResultDao getEmojiDetailItemResultDao() {
        return emojiDetailItemResultDao;
    }

    public EmojiPkgItemResultDao getEmojiPkgItemResultDao() {
        return emojiPkgItemResultDao;
    }
}
