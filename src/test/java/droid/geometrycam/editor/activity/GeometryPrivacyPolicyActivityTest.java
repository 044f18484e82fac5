/*
 * Robolectric tests for the privacy-policy WebView screen. They check which URL is loaded, the
 * toasts, and how long the progress dialog stays up. With no active network the page comes from
 * the app's assets; otherwise an http URL is loaded. Both tests drive the WebViewClient by hand.
 * The dialog must stay open until onPageFinished is called, and closes then.
 */
package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import droid.geometrycam.geometrycamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeometryPrivacyPolicyActivityTest {

    @Test
    public void withoutNetworkLoadsOfflinePageAndClosesDialogWhenFinished() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat the device as offline and pick the
        // bundled page.
        shadowOf(cm).setActiveNetworkInfo(null);
        GeometryPrivacyPolicyActivity activity = Robolectric.buildActivity(GeometryPrivacyPolicyActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/Privacypolicy.html", url);
        // Opening the asset throws IOException if Privacypolicy.html is not packaged, so this line
        // checks that the offline URL points at a real file.
        activity.getAssets().open("Privacypolicy.html").close();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("connect to internet"));
        assertTrue(activity.progressDialog.isShowing());
        // The shadow WebView never finishes a load by itself, so the client's callback is called
        // directly to end the load.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void withNetworkLoadsOnlinePageToastsErrorsAndBackLeaves() {
        // No network is configured here, so Robolectric's default active network applies and the
        // online branch is taken.
        GeometryPrivacyPolicyActivity activity = Robolectric.buildActivity(GeometryPrivacyPolicyActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("http://"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The error description passed in is shown as the toast text unchanged.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", url);
        assertEquals("host not found", ShadowToast.getTextOfLatestToast());
        client.onPageFinished(web, url);
        assertFalse(activity.progressDialog.isShowing());
        activity.findViewById(R.id.fback).performClick();
        assertTrue(activity.isFinishing());
    }
}
