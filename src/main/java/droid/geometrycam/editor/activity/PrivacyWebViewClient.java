/*
 * Web view client for the privacy policy page: it closes the activity's progress dialog when a
 * page finishes loading and shows the error description as a short toast when loading fails.
 */
package droid.geometrycam.editor.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PrivacyWebViewClient extends WebViewClient {

	// Activity instance
	final GeometryPrivacyPolicyActivity activity;

	// Context instance
	private final Activity context;

	PrivacyWebViewClient(GeometryPrivacyPolicyActivity activity, Activity context) 
	{
		this.activity = activity;
		
		this.context = context;
	}

	public void onPageFinished(WebView view, String url) 
	{
		// The dialog is dismissed before the superclass call, so progressDialog must already exist
		// or this throws.
		this.activity.progressDialog.dismiss();
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) 
	{
		Toast.makeText(this.context, description, Toast.LENGTH_SHORT).show();
	}

}
