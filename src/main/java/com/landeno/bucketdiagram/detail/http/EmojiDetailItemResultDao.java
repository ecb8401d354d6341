/*
 * Maps EmojiDetailItemResult to a seven-column table: the key column _id, five text columns, and
 * IS_SINGLE_EMOJI stored as 0 or 1. Writes bind fields to statement parameters 1 to 7 in that
 * order, and reads take columns from a cursor offset in the same order, so the Properties
 * ordinals, the CREATE TABLE column list, bindValues and readEntity must stay aligned. The key is
 * assigned by SQLite on insert and copied back into the entity.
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
 * DAO for table "EMOJI_DETAIL_ITEM_RESULT", in the form greenDAO generates.
 */
public class EmojiDetailItemResultDao extends AbstractDao<EmojiDetailItemResult, Long> {

    public static final String TABLENAME = "EMOJI_DETAIL_ITEM_RESULT";

    public static class Properties {
        /**
         * Ordinals match column positions; the Property names match the entity's field names and
         * are used in queries such as PackID.eq.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImageUrl = new Property(1, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property PTime = new Property(2, String.class, "pTime", false, "P_TIME");
        public final static Property PackID = new Property(3, String.class, "packID", false, "PACK_ID");
        public final static Property PkgCode = new Property(4, String.class, "pkgCode", false, "PKG_CODE");
        public final static Property TouxiangCode = new Property(5, String.class, "touxiangCode", false, "TOUXIANG_CODE");
        public final static Property IsSingleEmoji = new Property(6, boolean.class, "isSingleEmoji", false, "IS_SINGLE_EMOJI");
    }

    public EmojiDetailItemResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so an insert without an id gets the next rowid, which
        // updateKeyAfterInsert stores in the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"EMOJI_DETAIL_ITEM_RESULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"IMAGE_URL\" TEXT," +
                "\"P_TIME\" TEXT," +
                "\"PACK_ID\" TEXT," +
                "\"PKG_CODE\" TEXT," +
                "\"TOUXIANG_CODE\" TEXT," +
                "\"IS_SINGLE_EMOJI\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMOJI_DETAIL_ITEM_RESULT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EmojiDetailItemResult entity) {
        // Clearing first leaves any parameter not bound below as SQL NULL, which is how null ids
        // and null strings are written.
        stmt.clearBindings();
        String[] texts = {entity.imageUrl, entity.pTime, entity.packID, entity.pkgCode, entity.touxiangCode};
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Parameters start at 1 and the id takes it, so texts[i] goes to i + 2: imageUrl
                // to 2, touxiangCode to 6.
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // Always bound since the column is NOT NULL: true is written as 1, false as 0.
        stmt.bindLong(7, entity.isSingleEmoji ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EmojiDetailItemResult entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public EmojiDetailItemResult readEntity(Cursor cursor, int offset) {
        EmojiDetailItemResult entity = new EmojiDetailItemResult();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EmojiDetailItemResult entity, int offset) {
        // offset points at the _id column; the other six follow it in table order.
        entity.id = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.imageUrl = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pTime = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.packID = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.pkgCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.touxiangCode = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // Any non-zero stored value reads as true.
        entity.isSingleEmoji = cursor.getShort(offset + 6) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(EmojiDetailItemResult entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(EmojiDetailItemResult entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(EmojiDetailItemResult entity) {
        // An entity without an id is treated as not yet stored.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
