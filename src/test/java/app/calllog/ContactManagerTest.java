/*
 * A test provider is registered under the contacts authority, so that ContactManager's reads reach
 * three fixed rows. The test then checks which contacts survive the read, how their numbers are
 * normalised, and how filterContacts fills the search results. ContactManager is a singleton, so
 * its contacts are cleared first. The permission is granted between two reads, and the results of
 * the first read show what happens without it.
 */
package app.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import net.fennora.carman.phone.model.CustomContact;

/** The phone page's contacts: read from the phone's contacts, found by name, pinyin or number. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    /** The phone's contacts provider, holding three contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each row's four values
            // fill them in the order the manager asks. uri, selection, args and order are all
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A number written with spaces and dashes; the read keeps it as +8613800000001, as
            // checked below.
            cursor.addRow(new Object[]{"张三", "+86 138-0000 0001", "0", null});
            cursor.addRow(new Object[]{"Bob Lee", "139 0000 0002", "1", null});
            // A number with no digits. Only two contacts come back from the read, so this row is
            // dropped.
            cursor.addRow(new Object[]{"No number", "--", "0", null});
            return cursor;
        }

        /**
         * Only query is used by the manager here; getType and the write methods return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreReadAndSearchedByNamePinyinAndNumber() {
        Application app = RuntimeEnvironment.getApplication();
        // Binds the provider to the contacts authority, so queries made through the app's
        // ContentResolver land in query above.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        ContactManager manager = ContactManager.getInstance();
        // The singleton may still hold contacts from an earlier test, so it is emptied first.
        manager.clearContacts();

        // READ_CONTACTS is not granted yet, so the read yields nothing.
        assertTrue(manager.readContacts(app).isEmpty());
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        List<CustomContact> read = manager.readContacts(app);
        assertEquals(2, read.size());
        // Only the number starting with "+86" is picked from the keys, since the map also holds
        // the other contact's number.
        assertEquals("+8613800000001", manager.getPhoneNameMap().keySet().stream().filter(n -> n.startsWith("+86")).findFirst().get());

        // "zs" is the initials of the name's pinyin, and the matched text reported is the whole
        // Chinese name.
        manager.filterContacts("zs");
        assertEquals(1, manager.getSearchResults().size());
        assertEquals("张三", manager.getSearchResults().get(0).getMatchedText());

        // The full pinyin finds the same contact.
        manager.filterContacts("zhangsan");
        assertEquals("张三", manager.getSearchResults().get(0).getName());

        // Lower-case "lee" matches, and the matched text keeps the name's own case, "Lee".
        manager.filterContacts("lee");
        assertEquals("Lee", manager.getSearchResults().get(0).getMatchedText());

        // A run of digits from the number finds the contact; the matched text is the digits and
        // getName still gives the name.
        manager.filterContacts("0002");
        assertEquals("0002", manager.getSearchResults().get(0).getMatchedText());
        assertEquals("Bob Lee", manager.getSearchResults().get(0).getName());

        manager.filterContacts("qq");
        assertTrue(manager.getSearchResults().isEmpty());
        // A null filter gives back every read contact, the two that have a number.
        manager.filterContacts(null);
        assertEquals(2, manager.getSearchResults().size());
    }
}
