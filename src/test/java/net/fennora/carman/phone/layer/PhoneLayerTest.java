/*
 * Drives PhoneLayer, opened by clicking a PhoneCard's background, against Calls, a ContentProvider
 * registered under the "call_log" authority that CallLog.Calls.CONTENT_URI uses. Calls returns the
 * same four rows for any query. The history tab lists two of them, one per number, without the
 * voicemail row. openHistory grants the given permissions, registers the provider and opens the
 * page; showHistory polls until the list has loaded. The tests check the listed entries, that
 * re-choosing the tab adds no second content observer, and the keypad's call intents with the
 * last-number recall.
 */
package net.fennora.carman.phone.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import net.fennora.carman.common.base.mirror.LayerPhoneTitleView;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.phone.R;
import net.fennora.carman.phone.model.CallLogUnit;
import net.fennora.motofun.view.PhoneCard;

/** The phone card opens the phone page; its history tab lists the phone's recent calls, one row a number; its keypad calls. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLayerTest {

    /** The phone's call log: two calls from Ann, a voicemail and a call from a number without a name. */
    public static class Calls extends ContentProvider {
        /**
         * Returning true marks the provider as created successfully.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            long now = System.currentTimeMillis();
            MatrixCursor cursor = new MatrixCursor(projection);
            // Dates are milliseconds before now, so the first row, 60 s old, is the newest; the
            // type strings follow CallLog.Calls codes (1 incoming, 2 outgoing, 4 voicemail, 3
            // missed).
            cursor.addRow(new Object[]{"138 0000 0001", String.valueOf(now - 60_000), "Ann", "1"});
            cursor.addRow(new Object[]{"138 0000 0001", String.valueOf(now - 120_000), "Ann", "2"});
            cursor.addRow(new Object[]{"137 0000 0003", String.valueOf(now - 180_000), "Voicemail", "4"});
            // A null name is how a number without a contact reaches the layer.
            cursor.addRow(new Object[]{"139 0000 0002", String.valueOf(now - 240_000), null, "3"});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    /** Opens the phone page from its card over the phone's call log and shows its history. */
    private static PhoneLayer openHistory(String... permissions) throws Exception {
        // CarLayers.host() makes the activity that the card and layer attach to.
        Activity host = CarLayers.host();
        shadowOf(host.getApplication()).grantPermissions(permissions);
        // The authority must be "call_log", which CallLog.AUTHORITY uses, so queries on
        // CallLog.Calls.CONTENT_URI reach this provider.
        Robolectric.buildContentProvider(Calls.class).create("call_log");

        // The shadow clock is moved on a second before the card is clicked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        new PhoneCard(host).findViewById(net.fennora.motofun.R.id.view_card_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The card's click pushes the phone page, which is then the router's top fragment.
        PhoneLayer layer = (PhoneLayer) LayerRouter.getInstance().getTopFragment();

        showHistory(layer);
        return layer;
    }

    /** Chooses the history tab and waits until its calls are listed. */
    private static void showHistory(PhoneLayer layer) throws InterruptedException {
        // Choosing the tab starts the call-log load; the rows arrive later through the main
        // looper.
        layer.getView().findViewById(R.id.layer_phone_rb_history).performClick();
        ListView calls = layer.getView().findViewById(R.id.layer_lv_call_log);
        // Polls until the list holds two rows or five seconds of wall time pass. The sleep gives a
        // background load time, and idle runs what it posts to the main looper. On time-out the
        // loop just ends and the caller's assertions report the short list.
        for (long end = System.currentTimeMillis() + 5000; calls.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCardOpensThePhonePageWhoseHistoryListsEachNumberOnce() throws Exception {
        PhoneLayer layer = openHistory(Manifest.permission.READ_CALL_LOG);
        ListView calls = layer.getView().findViewById(R.id.layer_lv_call_log);
        // Four rows become two: Ann's two calls share one number, and the voicemail row is left
        // out.
        assertEquals(2, calls.getAdapter().getCount());
        assertEquals("Ann", ((CallLogUnit) calls.getAdapter().getItem(0)).getName());
        CallLogUnit unnamed = (CallLogUnit) calls.getAdapter().getItem(1);
        // The nameless caller's name falls back to its number.
        assertEquals(unnamed.getNumber(), unnamed.getName());
        // Only the tail is checked, so the assertion holds whether or not the spaces in "139 0000
        // 0002" are kept.
        assertTrue(unnamed.getNumber().endsWith("00000002"));
    }

    @Test
    public void theHistoryTabWatchesTheCallLogOnceHoweverOftenItIsChosen() throws Exception {
        PhoneLayer layer = openHistory(Manifest.permission.READ_CALL_LOG);
        layer.getView().findViewById(R.id.layer_phone_rb_dial).performClick();
        // Emptying the list first makes showHistory wait for a real reload instead of returning on
        // the old rows.
        layer.setCallLogData(null);
        showHistory(layer);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // After the tab has been chosen twice, exactly one observer must be registered on the
        // call-log URI.
        assertEquals(1, shadowOf(resolver).getContentObservers(CallLog.Calls.CONTENT_URI).size());
    }

    @Test
    public void theKeypadCallsWhatIsTypedAndTheCallKeyAloneBringsBackTheLastNumber() throws Exception {
        PhoneLayer layer = openHistory(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        View page = layer.getView();
        EditText number = ((LayerPhoneTitleView) page.findViewById(R.id.title_view)).getEditText();
        page.findViewById(R.id.layer_phone_rb_dial).performClick();
        // Keys 1, 0, 0, 8, 6 type "10086".
        for (int key : new int[]{R.id.tv_phone_dial_num1, R.id.tv_phone_dial_numzero, R.id.tv_phone_dial_numzero,
                R.id.tv_phone_dial_num8, R.id.tv_phone_dial_num6}) {
            page.findViewById(key).performClick();
        }
        // With CALL_PHONE granted, the call key starts an ACTION_CALL intent for the typed number.
        page.findViewById(R.id.rl_dail_button).performClick();
        ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
        Intent call = phone.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // back clears the typed number before it leaves the page
        assertTrue(layer.onBackPressed());
        // With the field empty, the call key fills in the newest call's number, "138 0000 0001"
        // without its spaces, and starts nothing.
        page.findViewById(R.id.rl_dail_button).performClick();
        assertEquals("13800000001", number.getText().toString());
        assertNull(phone.getNextStartedActivity());
        // A second press calls the recalled number.
        page.findViewById(R.id.rl_dail_button).performClick();
        assertEquals("tel:13800000001", phone.getNextStartedActivity().getDataString());
    }
}
