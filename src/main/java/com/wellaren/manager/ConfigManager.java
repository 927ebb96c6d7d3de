package com.wellaren.manager;

import android.content.Context;

import com.jalb.google.R;
import com.wellaren.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's settings from res/raw/settings.properties.
 */
public final class ConfigManager {
	public final Config config = new Config();

	public ConfigManager(Context context) {
		Properties settings = new Properties();
		try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
			settings.load(in);
		} catch (IOException ex) {
			ErrorLogger.log(ex);
		}
		config.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
		config.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
		config.ForumModuleId = Long.parseLong(settings.getProperty("ForumModuleId"));
		config.ForumUrl = settings.getProperty("ForumUrl");
	}

	public static final class Config {
		/** "DARK" for the dark screens, any other value for the light ones. */
		public String PrimaryBgColor;
		/** The action bar's colour, as Color.parseColor reads it. */
		public String ActionBarBgColor;
		/** The forum module that MainActivity shows. */
		public long ForumModuleId;
		/** The address of that module's forum. */
		public String ForumUrl;
	}
}
