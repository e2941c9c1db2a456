/*
 * Drives PhoneCard inside a FeedbackTest page that CarLayers hosts, with contacts served by
 * ContactManagerTest's provider. The add button on the second slot opens CustomContactFragment;
 * picking a row and resuming the card refreshes both slot labels, and tapping a slot starts a
 * call.
 */
package net.fennora.motofun.view;

import static net.fennora.carman.system.FeedbackTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calllog.ContactManager;
import app.calllog.ContactManagerTest;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.phone.CustomContactFragment;
import net.fennora.carman.system.FeedbackTest;
import net.fennora.motofun.R;

/** The phone card's two favourite slots: the phone's starred contact fills the first, a contact picked for the second fills it, and a tap on a slot calls it. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteContactsTest {

    @Test
    public void thePickedAndTheStarredContactsFillTheSlotsAndATapCallsOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the test provider under the contacts authority makes contact queries read
        // its rows.
        Robolectric.buildContentProvider(ContactManagerTest.Contacts.class).create("com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // Clears contacts cached by earlier tests, so the slots fill only from this test's data.
        ContactManager.getInstance().clearContacts();
        FeedbackTest.Page page = CarLayers.host(Robolectric.buildActivity(FeedbackTest.Page.class).setup().get());
        PhoneCard card = new PhoneCard(page);
        card.onResume();

        click(card.findViewById(R.id.iv_add2));
        ListView list = ((CustomContactFragment) page.getCurrentFragment()).getView().findViewById(net.fennora.carman.phone.R.id.lv_psc_contact);
        // The contact list fills after the fragment opens, so the test waits until both entries
        // are present.
        CarLayers.waitFor(() -> list.getAdapter().getCount() == 2);
        // The order of the two rows is not fixed; the index is chosen by the label's prefix.
        int zhang = String.valueOf(list.getAdapter().getItem(0)).startsWith("张三") ? 0 : 1;
        list.performItemClick(null, zhang, zhang);

        // A second onResume makes the card reload its slots after the pick.
        card.onResume();
        assertEquals("Bob Lee", ((TextView) card.findViewById(R.id.tv_show1)).getText().toString());
        TextView second = card.findViewById(R.id.tv_show2);
        assertEquals("张三", second.getText().toString());
        click(second);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data URI carries the picked contact's number as its scheme-specific part.
        assertEquals("+8613800000001", call.getData().getSchemeSpecificPart());
    }
}
