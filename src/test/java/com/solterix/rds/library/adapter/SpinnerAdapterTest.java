/*
 * Checks SpinnerAdapter over PairDTO items made of a key and a text. Both the closed view and the
 * drop-down view should show an item's text, and after updateWithItems the count and the items
 * should come from the new list.
 */
package com.solterix.rds.library.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solterix.rds.library.model.PairDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpinnerAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void basicAdapterShowsTheItemsText() {
        SpinnerAdapter adapter = new SpinnerAdapter(app, android.R.layout.simple_spinner_item,
                Arrays.asList(new PairDTO("F", "Femmina"), new PairDTO("M", "Maschio")));
        FrameLayout parent = new FrameLayout(app);
        // Position 1 is the M pair, and its text, not its key, is shown; a null recycled view
        // makes the adapter supply a fresh one.
        assertEquals("Maschio", ((TextView) adapter.getView(1, null, parent)).getText().toString());
        assertEquals("Femmina", ((TextView) adapter.getDropDownView(0, null, parent)).getText().toString());
    }

    @Test
    public void countAndItemsFollowTheUpdatedList() {
        SpinnerAdapter adapter = new SpinnerAdapter(app, android.R.layout.simple_spinner_item,
                Arrays.asList(new PairDTO("F", "Femmina")));
        // The three-item list takes the place of the one-item list rather than adding to it: the
        // count is 3, not 4, and position 2 holds the M pair.
        adapter.updateWithItems(Arrays.asList(new PairDTO("", "Genere"), new PairDTO("F", "Femmina"), new PairDTO("M", "Maschio")));
        assertEquals(3, adapter.getCount());
        assertEquals("M", adapter.getItem(2).getKey());
    }
}
