/*
 * Drives the statistics screen under Robolectric: open starts ForumStatisticsActivity for module 1
 * and waits for its load, and the tests read the card's label and value rows. Some tests swap the
 * forum manager for one that answers fixed counts; others change the forum's flags, credentials or
 * address and refresh from the menu.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.jalb.google.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.manager.ForumManager;
import com.wellaren.manager.ForumPreferences;
import com.wellaren.model.LabelValue;
import com.wellaren.model.forum.ForumStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.gmariotti.cardslib.library.view.CardViewNative;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ForumTestCase {

	private ForumStatisticsActivity open() throws Exception {
		// The module id travels as an extra, which the activity hands to the fragment as its
		// arguments.
		Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
		ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private static CardViewNative card(ForumStatisticsActivity activity) {
		return activity.findViewById(R.id.card_statistics_stats);
	}

	private static void refresh(ForumStatisticsActivity activity) throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
	}

	/** The forum manager answers these counts, as a forum that leaves the others out. */
	private void forumAnswers(ForumStatistics counts) {
		// Replaces the shared forum manager outright; its statistics call skips the network and
		// reports success with the given counts.
		app.forumManager = new ForumManager(app.configManager.config) {
			@Override
			public ForumPreferences.Result<ForumStatistics> getStatistics(long moduleId) {
				ForumPreferences.Result<ForumStatistics> result = new ForumPreferences.Result<ForumStatistics>();
				result.success = true;
				result.data = counts;
				return result;
			}
		};
	}

	@Test
	public void showsTheForumsCounts() throws Exception {
		ForumStatisticsActivity activity = open();
		// Opening the statistics screen also loads the forum's config into the session.
		assertNotNull(session().forumConfig);
		assertEquals(asList("Statistics", "Threads", "Posts", "Members", "Active members", "Online", "Guests online"),
				texts(card(activity), R.id.row_label));
		assertEquals(asList("Statistics", "2", "3", "3", "2", "1", "1"), texts(card(activity), R.id.row_value));
		assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void onlyTheCountsReturnedShowInOrderWithGroupedDigits() throws Exception {
		ForumStatistics counts = new ForumStatistics();
		counts.guestOnline = 0;
		counts.totalPosts = 1234567;
		forumAnswers(counts);
		ForumStatisticsActivity activity = open();
		// Only non-null counts show, kept in the card's fixed order, so Posts precedes Guests
		// online; zero still shows as "0" and 1234567 as "1,234,567".
		assertEquals(asList("Statistics", "Posts", "Guests online"), texts(card(activity), R.id.row_label));
		assertEquals(asList("Statistics", "1,234,567", "0"), texts(card(activity), R.id.row_value));

		// With every count null there is nothing to show, so the card hides and the empty view
		// appears.
		forumAnswers(new ForumStatistics());
		refresh(activity);
		assertEquals(View.GONE, card(activity).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void aValueOver20CharactersIsCutAndATapShowsItWhole() throws Exception {
		ForumStatisticsActivity activity = open();
		ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		ForumStatisticsFragment.StatisticsCard statistics = fragment.new StatisticsCard(app);
		statistics.statistics = asList(new LabelValue(), new LabelValue());
		// The 20-character value is kept whole; the 21-character one is cut to its first 19
		// characters plus "...", and tapping its row toasts the full text.
		statistics.statistics.get(0).value = "12345678901234567890";
		statistics.statistics.get(1).value = "123456789012345678901";
		statistics.w();
		card(activity).a(statistics);
		assertEquals(asList("Statistics", "12345678901234567890", "1234567890123456789..."), texts(card(activity), R.id.row_value));
		card(activity).getChildAt(2).performClick();
		assertEquals("123456789012345678901", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadShowsTheEmptyViewAndTheForumsMessageIfAny() throws Exception {
		// A restricted forum refuses statistics with a message, which the screen toasts besides
		// showing the empty view.
		forum.flags.put("restricted", "1");
		ForumStatisticsActivity activity = open();
		assertEquals(View.GONE, card(activity).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertEquals("This forum's statistics are for members only.", ShadowToast.getTextOfLatestToast());

		forum.flags.put("restricted", "0");
		refresh(activity);
		assertEquals(View.VISIBLE, card(activity).getVisibility());
		ShadowToast.reset();
		// A failing address gives the empty view but no toast, as there is no forum message; the
		// reset above makes that check meaningful.
		app.configManager.config.ForumUrl = "http://127.0.0.1:1";
		refresh(activity);
		assertEquals(View.GONE, card(activity).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void refreshAndResult111ReloadButNotWhileALoadRuns() throws Exception {
		ForumStatisticsActivity activity = open();
		// White refresh icon for the action bar colour the settings give.
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu(activity).findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
		app.forumManager.setCredentials(null, "bob-token");
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		ProgressBar progress = activity.findViewById(R.id.progress);
		// Hiding the bar during the running load and refreshing again must leave it hidden,
		// proving the second refresh was dropped.
		progress.setVisibility(View.GONE);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.GONE, progress.getVisibility());
		settle();
		// Index 5 is the Online row; signing in with bob's token raises it from 1 to 2, and
		// alice's token to 3 after request code 111 reloads.
		assertEquals("2", texts(card(activity), R.id.row_value).get(5));
		app.forumManager.setCredentials(null, "alice-token");
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, 0, null);
		settle();
		assertEquals("3", texts(card(activity), R.id.row_value).get(5));
	}
}
