/*
 * Callback that BlurAlertDialog calls once per button click, just before it dismisses itself.
 */
package droid.geometrycam.editor.activity;

public interface DialogResultListener {

    void onCancelClicked();

    void onOkClicked();

}
