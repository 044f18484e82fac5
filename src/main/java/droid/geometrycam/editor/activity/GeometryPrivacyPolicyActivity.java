/*
 * Shows the privacy policy in a WebView with JavaScript enabled and a PrivacyWebViewClient, behind
 * a non-cancellable progress dialog. When NetworkUtils reports a network, the online page is
 * loaded. Otherwise the bundled asset copy is loaded and a toast asks for a connection. The dialog
 * is shown before each load and dismissed here only if loadUrl throws.
 */
package droid.geometrycam.editor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.NetworkUtils;

public class GeometryPrivacyPolicyActivity extends Activity {

    ImageView backButton;
    WebView webView;
    ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.bluractivity_privacy_policy);

        // Non-cancellable, so back or an outside touch cannot close it; it stays until code
        // dismisses it.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);


        this.backButton = findViewById(R.id.fback);
        this.webView = findViewById(R.id.webView1);
        backButton.setOnClickListener(new PrivacyBackListener(this));

        webView.getSettings().setJavaScriptEnabled(true);
        // Page-load callbacks go to PrivacyWebViewClient, which receives this activity.
        webView.setWebViewClient(new PrivacyWebViewClient(this, this));

        if (NetworkUtils.getInstance(getApplicationContext()).isNetworkAvailable(getApplicationContext())) {
            progressDialog.show();
            try {
                webView.loadUrl("http://policy-host.example/Privacy_Policy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }

            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }
    }

}
