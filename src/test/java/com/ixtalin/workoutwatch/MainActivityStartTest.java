/*
 * Builds MainActivity through its whole start-up and checks the first screen: the action bar's
 * custom title view reads "List" and the main list holds a single row named "sample".
 */
package com.ixtalin.workoutwatch;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void startShowsListTabWithSample() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("List", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView_main);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is read as the list's first laid-out child, which relies on setup() having made
        // the activity visible so the list has laid out its rows.
        assertEquals("sample", ((TextView) list.getChildAt(0).findViewById(R.id.list_name)).getText().toString());
    }
}
