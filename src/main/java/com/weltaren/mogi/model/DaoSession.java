/*
 * Builds one greenDAO session over a SQLiteDatabase. The constructor clones the shared config for
 * each of UserSpellDao, AreaDao and TagDao, gives each copy an identity scope of the requested
 * type, builds each DAO on its copy and registers it under its entity class. Callers then fetch
 * the DAOs through the getters.
 */
package com.weltaren.mogi.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userSpellDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig tagDaoConfig;

    private final UserSpellDao userSpellDao;
    private final AreaDao areaDao;
    private final TagDao tagDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session, not on
        // the shared map entry; a missing map entry makes get return null and this line throw
        // NullPointerException.
        userSpellDaoConfig = daoConfigMap.get(UserSpellDao.class).clone();
        userSpellDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        userSpellDao = new UserSpellDao(userSpellDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);

        registerDao(UserSpell.class, userSpellDao);
        registerDao(Area.class, areaDao);
        registerDao(Tag.class, tagDao);
    }
    
    /**
     * Drops the cached entities from all three identity scopes; rows in the database are
     * untouched.
     */
    public void clear() {
        userSpellDaoConfig.getIdentityScope().clear();
        areaDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
    }

    public UserSpellDao getUserSpellDao() {
        return userSpellDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

}
