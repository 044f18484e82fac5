// Stand-in for the MagicFilter library's GL image display (a GL renderer, not served): it keeps the
// bitmap it is given and hands it back; it draws no GPU filter.
package com.seu.magicfilter.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.io.File;

public class e {

    private Bitmap bitmap;
    private int filterType;

    public e(Context context, GLSurfaceView view) {
    }

    /** setImageBitmap: null or recycled bitmaps are ignored. */
    public void a(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) this.bitmap = bitmap;
    }

    /** setFilter: only the index is kept. */
    public void a(int filterType) {
        this.filterType = filterType;
    }

    /** The current image. */
    public Bitmap c() {
        return bitmap;
    }

    /** The GL read-back into the current image; nothing to read back here. */
    public void resetPreview(File output, Object listener) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
