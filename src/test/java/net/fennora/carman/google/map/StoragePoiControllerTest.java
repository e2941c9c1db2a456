/*
 * Checks the StoragePoiController instance against the map preferences it reads and writes. A
 * stored history list is put under "poi_history" before the controller is first used, since the
 * controller reads that list only once. Favourites, home and history are then changed through the
 * controller. The results are read back from its getters and, after polling, from the saved
 * "poi_favorite" and "poi_home" strings.
 */
package net.fennora.carman.google.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.location.MapPreferences;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.enter.PoiType;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import net.fennora.carman.google.map.manager.StoragePoiController;

/** Favourites, history, home and company of the Google map page (StoragePoiController). */
@RunWith(RobolectricTestRunner.class)
public class StoragePoiControllerTest {
    /**
     * Passes a fixed 0 as the sixth constructor argument, so the cases below differ only in id,
     * position, names and type.
     */
    private static StoragePoiInfo poi(String id, double lat, double lng, String name, String address, PoiType type) {
        return new StoragePoiInfo(id, lat, lng, name, address, 0, type);
    }

    @Test
    public void favouritesHistoryAndHomeAreKeptAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        // a stored list is read once; entries named "null" are dropped
        MapPreferences.putValue(app, "poi_history",
                "[{\"id\":\"old\",\"name\":\"Old Mill\",\"address\":\"Mill Rd\"},{\"id\":\"x\",\"name\":\"null\",\"address\":\"null\"}]");
        StoragePoiController store = StoragePoiController.INSTANCE;

        StoragePoiInfo cafe = poi("c1", 48.137, 11.575, "Cafe", "Marienplatz 1", PoiType.NORMAL);
        store.addFavorite(cafe);
        // half a metre away is the same place
        store.addFavorite(poi("c2", 48.137004, 11.575, "Cafe again", "", PoiType.NORMAL));
        // Sameness goes by position, not by id or name: c2 has its own id and name, yet no second
        // entry is added.
        assertEquals(1, store.getFavorites().size());
        // isFavorite also matches by nearness, so an empty id and a 0.000004 degree longitude
        // shift still match, while 48.14 is about 0.003 degrees of latitude (a few hundred metres)
        // away and does not.
        assertTrue(store.isFavorite(poi("", 48.137, 11.575004, "x", "", PoiType.NORMAL)));
        assertFalse(store.isFavorite(poi("", 48.14, 11.575, "x", "", PoiType.NORMAL)));

        StoragePoiInfo home = poi("h", 48.2, 11.6, "Home", "Garden St 2", PoiType.HOME);
        assertTrue(store.setHomePoi(home));
        store.addHistory(home);                                            // home never enters history
        // This entry shares only home's name and address (its type is NORMAL and its position
        // 0,0), and the count of three below shows it is still kept out of history.
        store.addHistory(poi("", 0, 0, "Home", "Garden St 2", PoiType.NORMAL)); // same as home
        store.addHistory(cafe);
        store.addHistory(poi("s1", 48.1, 11.5, "Station", "Bahnhofplatz", PoiType.NORMAL));
        store.addHistory(poi("c1", 48.137, 11.575, "Cafe", "Marienplatz 1", PoiType.NORMAL)); // moves to the head
        List<StoragePoiInfo> history = store.getHistory();
        // Trace: Old Mill is seeded, Cafe and Station are added, and Cafe added again goes to the
        // head, giving Cafe, Station, Old Mill. The two home-like entries and the "null" entry add
        // nothing.
        assertEquals(3, history.size());
        assertEquals("Cafe", history.get(0).getName());
        assertEquals("Station", history.get(1).getName());
        assertEquals("Old Mill", history.get(2).getName());

        // Deleting the favourite leaves home as it was.
        store.deleteFavorite(cafe);
        assertEquals(0, store.getFavorites().size());
        assertEquals("Home", store.getHomePoi().getName());
        // lists are written in the background
        for (int i = 0; i < 50 && !MapPreferences.getString(app, "poi_favorite", "").equals("[]"); i++) Thread.sleep(20);
        // The loop above waits at most 50 times 20 ms, about one second, for the asynchronous
        // write; if the write never lands, this assert fails.
        assertEquals("[]", MapPreferences.getString(app, "poi_favorite", ""));
        assertTrue(MapPreferences.getString(app, "poi_home", "").contains("Garden St 2"));
    }
}
