/*
 * Shows the forum statistics screen: colours the action bar from the settings and, on first
 * creation, puts a statistics fragment in the content area, handing it this activity's extras.
 */
package com.wellaren.activity.forum;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * The statistics screen of the forum module given as the extra ARG_MODULE_ID.
 */
public class ForumStatisticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContext app = (ApplicationContext) getApplicationContext();
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(app.configManager.config.ActionBarBgColor)));
		// Skipped on recreation, when the fragment manager restores the earlier fragment; adding
		// another here would stack a second one.
		if (savedInstanceState == null) {
			ForumStatisticsFragment fragment = new ForumStatisticsFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}
}
