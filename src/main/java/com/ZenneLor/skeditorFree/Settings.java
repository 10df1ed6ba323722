/*
 * Preference screen built from R.xml.settings, shown full screen, with the action bar's Up arrow
 * closing it.
 */
package com.ZenneLor.skeditorFree;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

public class Settings extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public void finish() {
		super.finish();
	}
    		@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;
		switch (item.getItemId()) {
			// The Up arrow finishes the activity; every other item goes to the default handling.
			case android.R.id.home:
				finish();
				break;

			default:
				r = super.onOptionsItemSelected(item);
		}

		return r;
		}
		

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true so the menu is shown, even though no items are added.
			super.onCreateOptionsMenu(menu);
			return true;
		}
		

  }
