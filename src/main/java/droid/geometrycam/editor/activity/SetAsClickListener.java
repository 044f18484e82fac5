/*
 * Click handler that saves the current bitmap and then offers an ACTION_ATTACH_DATA chooser for
 * the file at activity.imageUri. It closes the popup after that.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

class SetAsClickListener implements View.OnClickListener {

    final GeometryImage_Activity activity;

    SetAsClickListener(final GeometryImage_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // saveBitmap runs on the UI thread and finishes before the Uri is built, so the chooser
        // gets the saved file.
        activity.saveBitmap();

        // Any failure while building or launching the chooser is ignored; the popup is dismissed
        // in either case.
        try{
            Uri outUri = Uri.fromFile(new File(activity.imageUri.getPath()));
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType (outUri, "image/*");
            intent.putExtra ("png", "image/*");


            activity.startActivity(Intent.createChooser (intent, "Set as..."));
        }
        catch (Exception ex){

        }


        activity.popupWindow.dismiss();
    }
}
