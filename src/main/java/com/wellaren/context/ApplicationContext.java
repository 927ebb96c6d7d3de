package com.wellaren.context;

import android.app.Application;

import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.ForumPreferences;

/**
 * The application: holds the settings, the forum connection and the stored forum credentials that
 * every screen reaches through getApplicationContext().
 */
public class ApplicationContext extends Application {
	public ConfigManager configManager;
	public ForumManager forumManager;
	public ForumPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		configManager = new ConfigManager(this);
		forumManager = new ForumManager(configManager.config);
		preferences = new ForumPreferences(this);
	}
}
