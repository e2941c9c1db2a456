/*
 * Keeps custom contacts in one SQLite table keyed by phone number, through a single helper that
 * getInstance creates. Each public method opens the database from that helper and runs one insert,
 * update or query. It logs and swallows any exception, then closes the cursor and the database in
 * finally. The vip column sorts rows. Inserts write 0 or 1, and re-inserting a stored number sets
 * it to 2. getContacts reads rows with 0 or 2 and getContact reads rows with 1 or 2, so a row with
 * 2 shows up in both.
 */
package app.contact.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.phone.model.CustomContact;
import net.fennora.carman.utils.L;

public class CustomContactDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance. The methods below open the database through this field rather
     * than through this.
     */
    private static CustomContactDatabase instance = null;
    private final static String CONTACTS_TABLE = "custom_contact";

    private CustomContactDatabase(final Context context) {
        // Schema version 1. onUpgrade is empty, so raising this number would leave the existing
        // table unchanged.
        super(context, "custom_contact.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. Only the first caller's
     * context is kept and later contexts are ignored.
     */
    public synchronized static CustomContactDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = new CustomContactDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet.
        createTable(db, CONTACTS_TABLE);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
    }

    private void createTable(final SQLiteDatabase db, final String table) {
        // number is the primary key, so inserting a duplicate number would fail. insertContact
        // checks hasContact first to avoid this. The uDID, user_id, sync_service and edit_status
        // columns are never written here.
        final String sql = "CREATE TABLE IF NOT EXISTS " + table
                + " ( number text primary key , name text, position integer, uDID text, user_id text, sync_service integer, vip integer, edit_status integer  ) ";
        db.execSQL(sql);
    }

    public void insertContact(CustomContact contact, boolean vip) {
        SQLiteDatabase db = null;
        try {
            // hasContact opens and closes its own handle before this method opens the writable
            // one.
            if (!hasContact(contact.getNumber())) {
                db = instance.getWritableDatabase();
                final ContentValues values = new ContentValues();
                values.put("name", contact.getName());
                values.put("number", contact.getNumber());
                values.put("position", contact.getPosition());
                if (vip) {
                    values.put("vip", 1);
                } else {
                    values.put("vip", 0);
                }
                db.insert(CONTACTS_TABLE, null, values);
            } else {
                // An existing number gets vip 2 whatever the vip flag is, and its name and
                // position are left as they were. For example, a number stored with vip 0 becomes
                // 2 and then appears in both getContacts and getContact.
                updateVipStatus(contact.getNumber(), 2);
            }
        } catch (Exception e) {
            L.e("CustomContactHelper", e);
        } finally {
            if (db != null) db.close();
        }
    }


    public void updateVipStatus(String phone, int status) {
        SQLiteDatabase db = null;
        try {
            db = instance.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("vip", status);
            // If the number is not stored, no row changes and nothing is inserted.
            db.update(CONTACTS_TABLE, values, "number = ?", new String[]{phone});
        } catch (Exception e) {
            L.e("CustomContactHelper", e);
        } finally {
            if (db != null) db.close();
        }
    }

    public List<CustomContact> getContacts() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<CustomContact> list = null;
        try {
            db = instance.getReadableDatabase();
            // Rows with vip 1 are excluded here.
            cursor = db.query(CONTACTS_TABLE, null, "vip = 0 or vip = 2", null, null, null, null);
            // Returns null rather than an empty list when nothing matches or the query throws.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CustomContact contact = new CustomContact();
                    contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                    contact.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
                    contact.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    list.add(contact);
                }
            }
        } catch (Exception e) {
            L.e("CustomContactHelper", e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return list;
    }


    public CustomContact getContact() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        CustomContact contact = null;
        try {
            db = instance.getReadableDatabase();
            // Matches vip 1 or vip 2.
            cursor = db.query(CONTACTS_TABLE, null, "vip= 1 or vip= 2 ", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                contact = new CustomContact();
                // Every row overwrites the same object, so the result holds whichever matching row
                // the cursor returns last. The result is null when no row matches.
                while (cursor.moveToNext()) {
                    contact.setName(cursor.getString(cursor.getColumnIndex("name")));
                    contact.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                    contact.setVip(cursor.getInt(cursor.getColumnIndex("vip")));
                    contact.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                }
            }
        } catch (Exception e) {
            L.e("CustomContactHelper", e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return contact;
    }

    public boolean hasContact(String number) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean isExit = false;
        try {
            db = instance.getReadableDatabase();
            cursor = db.query(CONTACTS_TABLE, null, "number= ? ", new String[]{number}, null, null, null);
            // True when at least one row has this number. Also false if the query threw.
            isExit = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            L.e("CustomContactHelper", e);
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return isExit;
    }
}
