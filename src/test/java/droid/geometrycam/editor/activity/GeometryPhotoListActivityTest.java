/*
 * Robolectric tests for the saved-picture grid, with a MediaStoreRows provider standing in for
 * MediaStore. Rows are inserted before the activity starts, so they are in the table when the
 * grid's query runs. The first test checks that only pictures under the app's folder are shown,
 * newest first, in square cells, and that a tap opens the viewer. The second checks that the back
 * button finishes the screen.
 */
package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeometryPhotoListActivityTest {

    @Test
    public void listsSavedPicturesNewestFirstInThreeColumnsAndTapOpensViewer() {
        MediaStoreRows rows = MediaStoreRows.register();
        // The third row sits outside the GeometryCamera folder, so it is left out. Of the other
        // two, the later date (200) comes first, which puts new.jpg at adapter position 0.
        rows.add("/sdcard/GeometryCamera/old.jpg", 100);
        rows.add("/sdcard/GeometryCamera/new.jpg", 200);
        rows.add("/sdcard/DCIM/other.jpg", 300);

        GeometryPhotoListActivity activity = Robolectric.buildActivity(GeometryPhotoListActivity.class).setup().visible().get();
        // Runs the main-looper work that is still queued after setup, so the adapter and its
        // laid-out children exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());
        PhotoViewHolder first = (PhotoViewHolder) grid.findViewHolderForAdapterPosition(0);
        // Each of the three columns is a third of the screen wide, and the cell's height matches
        // that width, so cells are square.
        assertEquals(DisplayUtils.getScreenWidth() / 3, first.cell.getHeight());

        first.cell.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeometryImage_Activity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the path through the "imagepath" extra. Position 0 is the newest
        // row, new.jpg.
        assertEquals("/sdcard/GeometryCamera/new.jpg", viewer.getStringExtra("imagepath"));
    }

    @Test
    public void backButtonLeaves() {
        // Registers an empty provider, so the grid's query has a table to read even though it
        // holds no rows.
        MediaStoreRows.register();
        GeometryPhotoListActivity activity = Robolectric.buildActivity(GeometryPhotoListActivity.class).setup().get();
        activity.findViewById(R.id.btn_back_gallary).performClick();
        assertTrue(activity.isFinishing());
    }
}
