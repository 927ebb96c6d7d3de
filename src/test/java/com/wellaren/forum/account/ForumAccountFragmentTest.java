/*
 * Drives the account screen under Robolectric against the test forum: each test opens
 * MainActivity, waits for its background load, then reads the rows of the account and forum cards
 * and the menu. Tests change session state, forum flags, credentials or settings and rebuild the
 * screen with reload to check which rows, icons and started screens follow. Expected names, ids
 * and counts come from the test forum's data, such as alice as member 1.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalb.google.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ForumTestCase {

	/**
	 * Builds and resumes MainActivity, whose onCreate adds the account fragment, then lets its
	 * load finish before returning.
	 */
	private static MainActivity open() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * Calls refresh, which replaces the fragment with a new one, so the cards are rebuilt from the
	 * session as it now stands.
	 */
	private static void reload(MainActivity activity) throws Exception {
		activity.refresh();
		settle();
	}

	private static ViewGroup accountCard(Activity activity) {
		return activity.findViewById(R.id.card_account);
	}

	private static ViewGroup forumCard(Activity activity) {
		return activity.findViewById(R.id.card_forum);
	}

	private static int iconOf(Activity activity, int itemId) {
		return shadowOf(menu(activity).findItem(itemId).getIcon()).getCreatedFromResId();
	}

	private Intent started(Class<?> screen) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
		return intent;
	}

	private int membersOnline() throws Exception {
		ForumStatistics counts = app.forumManager.getStatistics(1).data;
		return counts.totalOnline - counts.guestOnline;
	}

	@Test
	public void openRestoresTheStoredTokenAndShowsTheMember() throws Exception {
		// The token is stored before opening, so the screen must read it from preferences into the
		// forum manager.
		app.preferences.setAuthToken(session(), "alice-token");
		MainActivity activity = open();
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		assertEquals("alice-token", app.forumManager.authToken);
		assertEquals(asList("alice", "Messages", "Conversations", "Profile", "Sign out"), texts(accountCard(activity), R.id.row_label));
		ImageView avatar = accountCard(activity).findViewById(R.id.card_header_ico);
		// The avatar arrives after the rows, so this polls up to 100 times at 20 ms, about two
		// seconds.
		for (int i = 0; i < 100 && avatar.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(avatar.getDrawable());
	}

	@Test
	public void aGuestSeesSignInSignUpTheDefaultAvatarAndTheForumCard() throws Exception {
		MainActivity activity = open();
		// A guest's account card has only the header row plus Sign in and Sign up, with the light
		// default avatar.
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(accountCard(activity), R.id.row_label));
		ImageView avatar = accountCard(activity).findViewById(R.id.card_header_ico);
		assertEquals(R.drawable.default_avatar_light, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertEquals(asList("Forum", "People", "Statistics"), texts(forumCard(activity), R.id.row_label));
	}

	@Test
	public void accountRowsFollowTheForumsFlags() throws Exception {
		MainActivity activity = open();
		// Changing the loaded config in place shows that a reload keeps the session's config; "0"
		// and a missing flag both hide Sign up.
		session().forumConfig.signUpEnabled = "0";
		reload(activity);
		assertEquals(asList("Account", "Sign in"), texts(accountCard(activity), R.id.row_label));
		session().forumConfig.signUpEnabled = null;
		reload(activity);
		assertEquals(asList("Account", "Sign in"), texts(accountCard(activity), R.id.row_label));

		app.forumManager.setCredentials(null, "bob-token");
		// Clearing the config makes the next load fetch it from the forum, so the flags set there
		// now count and Messages and Conversations drop out for bob.
		session().forumConfig = null;
		forum.flags.put("messages", "0");
		forum.flags.put("conversations", "0");
		reload(activity);
		assertEquals(asList("bob", "Profile", "Sign out"), texts(accountCard(activity), R.id.row_label));
	}

	@Test
	public void peopleNeedsAnOpenForumAndAGuestMemberListOrAMember() throws Exception {
		MainActivity activity = open();
		ForumConfig config = session().forumConfig;
		config.restricted = "1";
		reload(activity);
		assertEquals(asList("Forum", "Statistics"), texts(forumCard(activity), R.id.row_label));
		config.restricted = "0";
		config.guestMemberList = "0";
		reload(activity);
		assertEquals(asList("Forum", "Statistics"), texts(forumCard(activity), R.id.row_label));
		// With bob's token and the user cleared, the load fetches bob as a member, and a member
		// sees People even without a guest member list.
		app.forumManager.setCredentials(null, "bob-token");
		session().user = null;
		reload(activity);
		assertEquals(asList("Forum", "People", "Statistics"), texts(forumCard(activity), R.id.row_label));
		session().forumConfig = null;
		// An address where the config request fails leaves no config, so People hides while Forum
		// and Statistics stay.
		app.configManager.config.ForumUrl = "http://127.0.0.1:1";
		reload(activity);
		assertEquals(asList("Forum", "Statistics"), texts(forumCard(activity), R.id.row_label));
	}

	@Test
	public void rowsStartTheirScreens() throws Exception {
		MainActivity activity = open();
		ShadowActivity shadow = shadowOf(activity);
		tap(accountCard(activity), "Sign in");
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		// Sign in and Sign up start for a result, with request codes 3 and 7; the other rows start
		// plain activities checked by started.
		assertEquals(3, signIn.requestCode);
		assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		tap(accountCard(activity), "Sign up");
		ShadowActivity.IntentForResult signUp = shadow.getNextStartedActivityForResult();
		assertEquals(7, signUp.requestCode);
		assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(1L, signUp.intent.getLongExtra("ARG_MODULE_ID", 0));

		app.forumManager.setCredentials(null, "alice-token");
		reload(activity);
		tap(accountCard(activity), "Messages");
		started(ForumMessageActivity.class);
		tap(accountCard(activity), "Conversations");
		started(ForumConversationActivity.class);
		tap(accountCard(activity), "Profile");
		Intent profile = started(ForumProfileActivity.class);
		// Profile carries the member's name and id, alice and 1 here.
		assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
		assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));
		tap(forumCard(activity), "People");
		started(ForumPeopleActivity.class);
		tap(forumCard(activity), "Statistics");
		started(ForumStatisticsActivity.class);
	}

	@Test
	public void signOutEndsTheSessionAndShowsTheGuestCard() throws Exception {
		app.preferences.setAuthToken(session(), "alice-token");
		MainActivity activity = open();
		// Read while alice is signed in, so the count below must fall by one once she signs out.
		int online = membersOnline();
		// Sign out asks first; only the dialog's positive button goes on.
		tap(accountCard(activity), "Sign out");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(accountCard(activity), R.id.row_label));
		// Sign out clears the token both in preferences and in the forum manager.
		assertNull(app.preferences.getAuthToken(session()));
		assertNull(app.forumManager.authToken);
		assertEquals(online - 1, membersOnline());
	}

	@Test
	public void searchShowsAfterASlowLoadAndHandsTheQueryToTheSearchScreen() throws Exception {
		CountDownLatch slowForum = new CountDownLatch(1);
		// Occupies the single background thread until the latch opens, so the screen's load queues
		// behind it and finishes late.
		BackgroundTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slowForum.await();
			} catch (InterruptedException ex) {
				throw new IllegalStateException(ex);
			}
		});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second on the main looper lets the screen settle with its load still blocked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		slowForum.countDown();
		settle();
		MenuItem search = menu(activity).findItem(R.id.menu_search);
		// The search item must appear once the delayed load ends, even though the menu was built
		// before it.
		assertTrue(search.isVisible());
		// Submitting a query should start the search screen with it as ARG_SEARCH_QUERY.
		search.expandActionView();
		((SearchView) search.getActionView()).setQuery("rules", true);
		assertEquals("rules", started(ForumSearchActivity.class).getStringExtra("ARG_SEARCH_QUERY"));
	}

	@Test
	public void searchShowsForGuestSearchOrAMember() throws Exception {
		// With guest search off, a guest gets no search item; bob's token brings it back after
		// reload.
		forum.flags.put("guestSearch", "0");
		MainActivity activity = open();
		assertFalse(menu(activity).findItem(R.id.menu_search).isVisible());
		app.forumManager.setCredentials(null, "bob-token");
		reload(activity);
		assertTrue(menu(activity).findItem(R.id.menu_search).isVisible());
	}

	@Test
	public void refreshAndResult111RebuildTheCardsButNotWhileALoadRuns() throws Exception {
		MainActivity activity = open();
		session().forumConfig.signUpEnabled = "0";
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		ProgressBar progress = activity.findViewById(R.id.progress);
		// The refresh shows the progress bar at once; hiding it by hand and refreshing again shows
		// the second tap is ignored while the first load runs.
		assertEquals(View.VISIBLE, progress.getVisibility());
		progress.setVisibility(View.GONE);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertEquals(View.GONE, progress.getVisibility());
		settle();
		assertEquals(asList("Account", "Sign in"), texts(accountCard(activity), R.id.row_label));
		session().forumConfig.signUpEnabled = "1";
		// A request code of 111 reaching the fragment rebuilds the cards like refresh does, now
		// with Sign up back.
		activity.getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, 0, null);
		settle();
		assertEquals(asList("Account", "Sign in", "Sign up"), texts(accountCard(activity), R.id.row_label));
	}

	@Test
	public void menuIconsContrastWithTheActionBar() throws Exception {
		// By perceived brightness, red 255, green 235, blue 59 weigh to 220 out of 255, light, so
		// black icons are expected; #1565C0 weighs to 87, dark, giving white ones.
		app.configManager.config.ActionBarBgColor = "#FFEB3B";
		MainActivity activity = open();
		assertEquals(R.drawable.ic_refresh_black_24dp, iconOf(activity, R.id.menu_refresh));
		assertEquals(R.drawable.ic_search_black_24dp, iconOf(activity, R.id.menu_search));
		app.configManager.config.ActionBarBgColor = "#1565C0";
		reload(activity);
		assertEquals(R.drawable.ic_refresh_white_24dp, iconOf(activity, R.id.menu_refresh));
		assertEquals(R.drawable.ic_search_white_24dp, iconOf(activity, R.id.menu_search));
	}

	@Test
	public void onlyDarkPicksTheDarkLayouts() throws Exception {
		app.configManager.config.PrimaryBgColor = "DARK";
		MainActivity activity = open();
		View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Only the exact string DARK picks the dark layouts, with a 0xFF121212 background and dark
		// text colours and avatar.
		assertEquals(0xFF121212, ((ColorDrawable) screen.getBackground()).getColor());
		int dark = app.getColor(R.color.theme_dark_title);
		assertEquals(dark, ((TextView) accountCard(activity).findViewById(R.id.card_header_title)).getCurrentTextColor());
		assertEquals(dark, ((TextView) accountCard(activity).findViewById(R.id.row_label)).getCurrentTextColor());
		ImageView avatar = accountCard(activity).findViewById(R.id.card_header_ico);
		assertEquals(R.drawable.default_avatar_dark, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// "Dark" differs in case and so falls back to the light colours.
		app.configManager.config.PrimaryBgColor = "Dark";
		reload(activity);
		int light = app.getColor(R.color.theme_light_title);
		assertEquals(light, ((TextView) accountCard(activity).findViewById(R.id.row_label)).getCurrentTextColor());
	}
}
