/*
 * Tests GeometryImage_Activity the way the album opens it. A red 40 x 30 JPEG is saved on external
 * storage, registered as a media store row through MediaStoreRows, and passed in the imagepath
 * extra with from set to main. Share and set-as go through a popup whose row clicks finish their
 * work later, so chooserAfterClickingPopupRow idles the main looper until a chooser starts. Delete
 * is checked against both the file and the registered row, then against the album being started.
 */
package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import droid.geometrycam.geometrycamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GeometryImage_ActivityTest {

    File picture;
    /**
     * Stands in for the media store; the delete test queries it to see whether the picture's row
     * is gone.
     */
    MediaStoreRows rows;
    GeometryImage_Activity activity;

    @Before
    public void openViewerAsTheAlbumDoes() throws Exception {
        picture = new File(Environment.getExternalStorageDirectory(), "GeometryCamera/pic.jpg");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        rows = MediaStoreRows.register();
        rows.add(picture.getAbsolutePath(), 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeometryImage_Activity.class)
                .putExtra("imagepath", picture.getAbsolutePath()).putExtra("from", "main");
        activity = Robolectric.buildActivity(GeometryImage_Activity.class, intent).setup().visible().get();
    }

    /**
     * Opens the share popup, clicks one row by its id, and waits up to 250 rounds, about 5 s, for
     * a chooser. By then the popup must already be closed. Returns the intent wrapped inside the
     * chooser.
     */
    private Intent chooserAfterClickingPopupRow(int row) throws Exception {
        activity.findViewById(R.id.btn_share).performClick();
        assertTrue(activity.popupWindow.isShowing());
        activity.popupWindow.getContentView().findViewById(row).performClick();
        Intent chooser = null;
        for (int i = 0; i < 250 && chooser == null; i++) {
            // idle() runs everything queued on the main looper. The sleep happens only while
            // nothing has started yet, which gives work running off the main thread real time to
            // finish.
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            if (chooser == null) Thread.sleep(20);
        }
        assertFalse(activity.popupWindow.isShowing());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsThePictureAndBackLeaves() {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.displayimage)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // JPEG shifts colours a little, so red is checked against a threshold.
        assertTrue(Color.red(shown.getPixel(20, 15)) > 200);
        activity.findViewById(R.id.btn_back_gallary).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSavesThePictureThenSendsIt() throws Exception {
        Intent send = chooserAfterClickingPopupRow(R.id.llshareimg);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A PNG file starts with one byte followed by the letters PNG. Finding them shows that
        // share rewrote the JPEG file in PNG format before sending it.
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(picture)) {
            in.read(head);
        }
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    @Test
    public void setAsSendsAttachData() throws Exception {
        Intent attach = chooserAfterClickingPopupRow(R.id.llsetas);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Set-as passes the picture as the intent's data, whereas share uses EXTRA_STREAM.
        assertEquals(Uri.fromFile(picture), attach.getData());
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void deleteRemovesFileAndRowAndReturnsToAlbum() {
        activity.findViewById(R.id.btn_delete).performClick();
        assertFalse(picture.exists());
        // The single row added in setup must be gone, which shows delete removes the media store
        // entry and not just the file.
        assertEquals(0, rows.query(MediaStore.Files.getContentUri("external"), null, null, null, null).getCount());
        // After deleting, the viewer starts the album and finishes itself.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeometryPhotoListActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
