/*
 * Stores two ThirdApp rows through DBManager, reads back those still waiting for upload, and
 * deletes the uploaded ones, passing SQL selection strings and arguments straight to the query and
 * delete methods.
 */
package net.fennora.carman.common.stats;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics store keeps the installed apps waiting for upload and drops what was uploaded. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void appsAreStoredQueriedAndDeleted() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        ThirdApp maps = new ThirdApp();
        maps.setName("Maps");
        maps.setPackageName("com.example.maps");
        maps.setVersionName("1.2");
        maps.setVersionCode("12");
        maps.setPosition("3");
        ThirdApp music = new ThirdApp();
        music.setName("Music");
        music.setPackageName("com.example.music");
        // Only music is marked uploaded; maps keeps its default and is the one the query below
        // finds under uploaded = 0.
        music.setUploaded(1);
        db.addThirdApp(List.of(maps, music));

        // A selection with one ? placeholder bound to "0" returns only maps, with its version code
        // stored as the string "12".
        List<ThirdApp> waiting = db.queryThirdAppsByConditions(null, "uploaded = ?", new String[]{"0"});
        assertEquals(1, waiting.size());
        assertEquals("com.example.maps", waiting.get(0).getPackageName());
        assertEquals("12", waiting.get(0).getVersionCode());

        // The delete names the table third_app itself; removing the uploaded row leaves one of the
        // two rows, which a query with no selection confirms.
        db.deleteThirdApps("third_app", "uploaded = ?", new String[]{"1"});
        assertEquals(1, db.queryThirdAppsByConditions(null, null, null).size());
    }
}
