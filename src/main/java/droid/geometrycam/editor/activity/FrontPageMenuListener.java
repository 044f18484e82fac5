/*
 * Handles the front page's popup menu. Rate opens the store listing through activity.openMarket,
 * tell-a-friend sends plain text with a Play Store link built from the package name, and privacy
 * opens GeometryPrivacyPolicyActivity. Exceptions from the first two are caught and ignored.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import droid.geometrycam.geometrycamera.R;

class FrontPageMenuListener implements PopupMenu.OnMenuItemClickListener {
	
	final GeometryFrontPageActivity activity;
	
	FrontPageMenuListener(final GeometryFrontPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
			
			switch (item.getItemId()) {
			case R.id.menu_rateus:
				try
				{
				activity.openMarket(activity.getPackageName());
				}
				catch (final Exception ex)
				{
					
				}
				break;
			case R.id.menu_tellafriend:
				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.tellafriend_tilte));
					sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.tellafriend)+" "+"https://play.google.com/store/apps/details?id="+activity.getPackageName());
					// createChooser makes the system show an app picker every time instead of
					// using a default sharing app.
					activity.startActivity(Intent.createChooser(sendIntent, "Share Application"));
				}
				catch (final Exception ex)
				{
					
				}	
					break;
				
			case R.id.menu_privacyurl:
				final Intent intent = new Intent(activity.getApplicationContext(), GeometryPrivacyPolicyActivity.class);
				activity.startActivity(intent);
                break;

            default:
				break;
			}
			

		// Returns true for every id, unknown ones included, so every click counts as handled.
		return true;
	}
}
