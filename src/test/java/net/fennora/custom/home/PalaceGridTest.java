/*
 * Fills a PalaceGridLayout through its holder with three grids that all name App as their item
 * class. It then reads titles from the draggable_grid children as grids are moved and removed. The
 * static destroyed list records each item's onDestroy by grid key.
 */
package net.fennora.custom.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGridItem;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

import static org.junit.Assert.assertEquals;

/** The palace grid (VM2PalaceGridView's grid): items are built from their class, shown with their titles, moved and removed. */
@RunWith(RobolectricTestRunner.class)
public class PalaceGridTest {
    /**
     * The list is static because the holder builds the App instances itself, so there is no handle
     * to each one.
     */
    static final List<String> destroyed = new ArrayList<>();

    /**
     * App is public and static with a (Context, PalaceGrid) constructor, so an item can be built
     * from its class alone.
     */
    public static class App extends PalaceGridItem<PalaceGrid> {
        public App(Context context, PalaceGrid palaceGrid) {
            super(context, palaceGrid);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The grid key is recorded after the base class's own clean-up has run.
            destroyed.add(palaceGrid.key);
        }
    }

    private static String title(ViewGroup pager, int index) {
        // Reads the tv_title text of the pager child at the given position.
        return ((TextView) pager.getChildAt(index).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void theGridShowsMovesAndRemovesItsItems() {
        Context context = RuntimeEnvironment.getApplication();
        PalaceGridLayout layout = new PalaceGridLayout(context, null);
        PalaceGridHolder holder = layout.getHolder();
        holder.addPalaceGridList(new ArrayList<>(Arrays.asList(new PalaceGrid("map", "Map", App.class),
                new PalaceGrid("music", "Music", App.class), new PalaceGrid("phone", "Phone", App.class))));
        ViewGroup pager = layout.findViewById(R.id.draggable_grid);
        assertEquals(3, pager.getChildCount());
        assertEquals("Music", title(pager, 1));

        // Moving position 0 to 2 takes Map out and shifts Music and Phone down, giving Music,
        // Phone, Map.
        holder.movePalaceGrid(0, 2);
        assertEquals(Arrays.asList("Music", "Phone", "Map"), Arrays.asList(title(pager, 0), title(pager, 1), title(pager, 2)));

        // Removing by key destroys that item, and App's onDestroy records "phone".
        holder.removePalaceGrid("phone");
        assertEquals(2, pager.getChildCount());
        assertEquals(Arrays.asList("phone"), destroyed);
        // Music and Map are left, so map is now at position 1.
        assertEquals(1, holder.findPositionWithPalaceGrid("map"));
    }
}
