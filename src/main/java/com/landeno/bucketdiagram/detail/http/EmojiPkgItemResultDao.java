/*
 * Maps EmojiPkgItemResult to a seven-column table: _id plus six text columns for the title,
 * pkgCode and four share fields. The transient emoji list is neither written nor read, so it is
 * left untouched when a row is loaded and must be filled from the emoji table. bindValues and
 * readEntity walk the columns in the same order as Properties and CREATE TABLE, so those four must
 * change together. SQLite assigns the key on insert and it is copied back into the entity.
 */
package com.landeno.bucketdiagram.detail.http;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EMOJI_PKG_ITEM_RESULT", in the form greenDAO generates.
 */
public class EmojiPkgItemResultDao extends AbstractDao<EmojiPkgItemResult, Long> {

    public static final String TABLENAME = "EMOJI_PKG_ITEM_RESULT";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property PkgCode = new Property(2, String.class, "pkgCode", false, "PKG_CODE");
        public final static Property ShareTitle = new Property(3, String.class, "shareTitle", false, "SHARE_TITLE");
        public final static Property ShareText = new Property(4, String.class, "shareText", false, "SHARE_TEXT");
        public final static Property ShareLogoUrl = new Property(5, String.class, "shareLogoUrl", false, "SHARE_LOGO_URL");
        public final static Property ShareSkinUrl = new Property(6, String.class, "shareSkinUrl", false, "SHARE_SKIN_URL");
    }

    public EmojiPkgItemResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike the emoji table, no column is NOT NULL, so every field of a pack may be stored as
        // null.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_PKG_ITEM_RESULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"TITLE\" TEXT," +
                "\"PKG_CODE\" TEXT," +
                "\"SHARE_TITLE\" TEXT," +
                "\"SHARE_TEXT\" TEXT," +
                "\"SHARE_LOGO_URL\" TEXT," +
                "\"SHARE_SKIN_URL\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_PKG_ITEM_RESULT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiPkgItemResult entity) {
        // Clearing first makes every unbound parameter SQL NULL, so a null id lets SQLite pick the
        // key and null strings are stored as NULL.
        stmt.clearBindings();
        String[] texts = {entity.title, entity.pkgCode, entity.shareTitle, entity.shareText, entity.shareLogoUrl, entity.shareSkinUrl};
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Parameter 1 is the id, so the six strings fill 2 to 7: title to 2, shareSkinUrl
                // to 7.
                stmt.bindString(i + 2, texts[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiPkgItemResult entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A null key column gives null rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public EmojiPkgItemResult readEntity(Cursor cursor, int offset) {
        EmojiPkgItemResult entity = new EmojiPkgItemResult();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmojiPkgItemResult entity, int offset) {
        // Columns are read from offset onward in table order; offset itself is _id.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pkgCode = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.shareTitle = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.shareText = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.shareLogoUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.shareSkinUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(EmojiPkgItemResult entity, long rowId) {
        // rowId is the alias of the INTEGER PRIMARY KEY, so the stored entity now carries its new
        // key and later updates find it.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(EmojiPkgItemResult entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(EmojiPkgItemResult entity) {
        // An entity with a null id has not been inserted yet.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
