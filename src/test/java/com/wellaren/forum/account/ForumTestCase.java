package com.wellaren.forum.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalb.google.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumSession;
import com.wellaren.task.BackgroundTask;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.ForumServer;

/** The app against a forum stand-in of its own on a free loopback port. */
abstract class ForumTestCase {
	ForumServer forum;
	ApplicationContext app;

	@Before
	public void startForum() throws Exception {
		forum = ForumServer.start(0, Paths.get("stubs/forum-server/forum.txt"));
		app = (ApplicationContext) RuntimeEnvironment.getApplication();
		app.configManager.config.ForumUrl = "http://127.0.0.1:" + forum.port();
	}

	@After
	public void stopForum() {
		forum.stop();
	}

	ForumSession session() {
		return app.forumManager.getForumSession(1);
	}

	/** Runs the background work started so far and what it hands to the main thread, animations too. */
	static void settle() throws Exception {
		for (int i = 0; i < 4; i++) {
			BackgroundTask.SERIAL_EXECUTOR.submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	/** The menu of the activity's action bar. */
	static Menu menu(Activity activity) {
		return ((Toolbar) activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
	}

	/** The card's header title, then each row's label. */
	static List<String> texts(ViewGroup card, int rowTextId) {
		List<String> texts = new ArrayList<>();
		texts.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
		for (int i = 1; i < card.getChildCount(); i++) {
			texts.add(((TextView) card.getChildAt(i).findViewById(rowTextId)).getText().toString());
		}
		return texts;
	}

	static void tap(ViewGroup card, String label) {
		for (int i = 1; i < card.getChildCount(); i++) {
			if (((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString().equals(label)) {
				card.getChildAt(i).performClick();
			}
		}
	}
}
