/*
 * Shows a forum module's account screen as two cards: one with account actions that depend on
 * sign-in state, and one with forum information rows. On activity creation the fragment reads the
 * module id, fetches that module's ForumSession, hides both cards and starts LoadDataTask. That
 * task loads the forum config and user info when they are missing, then builds fresh cards and
 * shows them. The one session object is shared by every inner class, so card rows, menu visibility
 * and click handling all read its current state. Refresh, a result with request code 111, and
 * sign-out reload or rebuild the screen, and a submitted search opens ForumSearchActivity.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumSession;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BackgroundTask;
import com.wellaren.context.ApplicationContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalb.google.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own SearchView listener, so the options menu wires the search widget to
 * onQueryTextSubmit and onClose here.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Application object, cast once in onCreate; its config, forum manager and preferences are
	 * used throughout.
	 */
	protected ApplicationContext appContext;
	/**
	 * Forum module id, passed to every forum activity launched from here and to each forum manager
	 * call.
	 */
	protected long moduleId;
	/**
	 * Set in onActivityCreated and read by the menu, both cards, the click handlers and both
	 * tasks.
	 */
	private ForumSession session;
	private CardViewNative accountCard;
	private CardViewNative forumCard;

	private SearchView searchView;
	/**
	 * Null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after a search.
	 */
	protected MenuItem searchItem = null;

	/**
	 * Most recent load, kept so the refresh action can tell whether one is still running.
	 */
	private LoadDataTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu is not called and the refresh and search items never
		// appear.
		setHasOptionsMenu(true);

		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string DARK picks the dark layout; any other value, including a different
		// case such as dark, gets the light one.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_account_light, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the key is absent, getLong returns 0.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		session = appContext.forumManager.getForumSession(moduleId);

		// Both cards stay hidden until LoadDataTask's onPostExecute has filled them and made them
		// visible.
		accountCard = getActivity().findViewById(R.id.card_account);
		accountCard.setVisibility(View.GONE);

		forumCard = getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		loadTask = new LoadDataTask();
		loadTask.execute();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

		menuInflater.inflate(R.menu.forum_browse_option_menu, menu);

		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			searchItem = menu.findItem(R.id.menu_search);
			// Search is hidden for a guest whose forum disallows guest search, and whenever the
			// host is not MainActivity. For example, a signed-in user in MainActivity sees it,
			// while the same user in another host activity does not.
			if ((!session.allowsGuestSearch() && !session.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);

				// Failures while wiring the search widget are logged, and the item stays visible.
				searchView = (SearchView) searchItem.getActionView();

				try {
					searchView.setIconifiedByDefault(true);

					final SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						// Binds the search widget to the host activity's searchable configuration,
						// but only when the search service is available.
						SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}

					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}

				// Both icons follow the action bar colour: white icons when ColorUtils returns
				// white as the contrasting colour, black icons otherwise. A colour string that
				// Color.parseColor cannot parse throws, and the outer catch logs it. Icons are set
				// only in this branch, so a hidden search item leaves both items with the menu's
				// own icons.
				if (ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_refresh:
			// A new load starts only when there is none yet or the last one has finished, so
			// repeated taps during a load don't start overlapping tasks.
			if ((loadTask == null) || (loadTask.status == BackgroundTask.Status.FINISHED)) {
				loadTask = new LoadDataTask();
				loadTask.execute();
			}
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 asks for the cards to be reloaded
		if (requestCode == 111) {
			// Unlike refresh, this reload doesn't check whether a load is already running.
			loadTask = new LoadDataTask();
			loadTask.execute();
		}
	}

	// Search
	@Override
	public boolean onClose() {
		// Returning false keeps the SearchView's default close behaviour of clearing the query and
		// iconifying.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Hands the module id and query to ForumSearchActivity, then collapses the search item.
		// Returning true tells SearchView that the submit was handled here.
		Intent newIntent = new Intent(appContext, ForumSearchActivity.class);
		newIntent.putExtra("ARG_MODULE_ID", moduleId);
		newIntent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(newIntent);
		searchItem.collapseActionView();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// No live filtering; returning false leaves text changes to the SearchView default.
		return false;
	}

	// Inner Classes

	private final class LoadDataTask extends BackgroundTask {

		@Override
		protected void onPostExecute(Object result) {
			// Skips all view work if the fragment was detached while the load ran.
			if (isAdded()) {
				// New card objects are built on every load, so their rows reflect the session as
				// it is now, for example after sign-in or sign-out.
				AccountCard accountCard = new AccountCard(appContext);

				// Set card in the cardView
				accountCard.w();
				// The first load attaches the card with setCard; later loads find a non-null card
				// and take the other branch.
				if (ForumAccountFragment.this.accountCard.getCard() == null) {
					ForumAccountFragment.this.accountCard.setCard(accountCard);
				} else {
					ForumAccountFragment.this.accountCard.a(accountCard);
				}
				ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

				ForumInfoCard forumCard = new ForumInfoCard(appContext);

				// Set card in the cardView
				forumCard.w();
				if (ForumAccountFragment.this.forumCard.getCard() == null) {
					ForumAccountFragment.this.forumCard.setCard(forumCard);
				} else {
					ForumAccountFragment.this.forumCard.a(forumCard);
				}
				ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
				// The search action follows the loaded session.
				getActivity().invalidateOptionsMenu();

				// Progress Bar
				try {
					// getView can be null here, in which case the fade-out is skipped; any failure
					// while animating is logged.
					if (getView() != null) {
						final ProgressBar progressBar = getView().findViewById(R.id.progress);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						// The listener sets the bar to GONE when the fade ends, so it stays hidden
						// afterwards.
						animation.setAnimationListener(new ProgressAnimationListener(progressBar));
						progressBar.startAnimation(animation);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}

		@Override
		protected Object doInBackground() {
			// onPostExecute rebuilds the cards whether this returns true or false, because the
			// cards read the session directly.
			return loadAccount();
		}

		/**
		 * Loads only what the session lacks: the config when forumConfig is null, and the user
		 * when user is null. Any exception is logged and reported as false, which can leave the
		 * session partly loaded, for example with the config present but user still null.
		 */
		private Boolean loadAccount() {
			boolean result = false;
			try {
				if (session.forumConfig == null) {
					appContext.forumManager.loadForumConfig(moduleId);
				}

				if (session.user == null) {
					// Restore the stored credentials before loading the user
					if (!appContext.forumManager.hasCredentials()) {
						String cookieString = appContext.preferences.getCookieString(session);
						String authToken = appContext.preferences.getAuthToken(session);
						appContext.forumManager.setCredentials(cookieString, authToken);
					}
					appContext.forumManager.loadUserInfo(moduleId);
				}
				// Reached only when every load step above returned without throwing.
				result = true;
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
			try {
				// getView may be null here; the exception is then logged and the bar is not shown.
				final ProgressBar progressBar = getView().findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}

	/**
	 * Hides the progress bar once its fade-out animation completes; the start and repeat callbacks
	 * do nothing.
	 */
	final class ProgressAnimationListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Account card. When signed in, its header shows the user name and avatar, and its rows offer
	 * either sign-in actions or signed-in actions depending on session state.
	 */
	public final class AccountCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			// The user name and avatar are used only when signed in with a non-empty user name.
			// Otherwise A gets the generic account string and avatarUrl stays empty, so
			// AccountHeader shows the theme's default avatar. A is what AccountHeader writes into
			// the title view.
			AccountHeader header = new AccountHeader(v);
			if (session.isSignedIn() && !TextUtils.isEmpty(session.user.userName)) {
				header.A = session.user.userName;
				header.avatarUrl = session.user.avatarUrl;
			} else {
				header.A = getString(R.string.account);
			}
			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			// The list is rebuilt from scratch on each call, in a fixed order.
			items = new ArrayList<>();

			// Signed out, the rows are SIGNIN plus SIGNUP when allowed. Signed in with messages
			// and conversations supported, they are MESSAGE, CONVERSATION, PROFILE and SIGNOUT;
			// with neither supported, just PROFILE and SIGNOUT.
			if (!session.isSignedIn()) {
				AccountItem itemSignIn = new AccountItem(this);
				itemSignIn.label = getString(R.string.sign_in);
				itemSignIn.key = "SIGNIN";
				itemSignIn.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(itemSignIn);
			}

			// Sign up is offered only when the forum config enables it
			if (!session.isSignedIn() && session.forumConfig != null && session.forumConfig.signUpEnabled != null
					&& session.forumConfig.signUpEnabled.equals("1")) {
				// A null config, a null flag, or any value other than exactly 1 means no sign-up
				// row.
				AccountItem itemSignUp = new AccountItem(this);
				itemSignUp.label = getString(R.string.sign_up);
				itemSignUp.key = "SIGNUP";
				itemSignUp.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(itemSignUp);
			}

			if (session.isSignedIn() && session.supportsMessages()) {
				AccountItem itemMessages = new AccountItem(this);
				itemMessages.label = getString(R.string.messages);
				itemMessages.key = "MESSAGE";
				itemMessages.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(itemMessages);
			}

			if (session.isSignedIn() && session.supportsConversations()) {
				AccountItem itemConversations = new AccountItem(this);
				itemConversations.label = getString(R.string.conversations);
				itemConversations.key = "CONVERSATION";
				itemConversations.iconRes = R.drawable.ic_message_grey600_18dp;
				items.add(itemConversations);
			}

			if (session.isSignedIn()) {
				AccountItem itemProfile = new AccountItem(this);
				itemProfile.label = getString(R.string.profile);
				itemProfile.key = "PROFILE";
				itemProfile.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				items.add(itemProfile);
			}

			if (session.isSignedIn()) {
				AccountItem itemSignOut = new AccountItem(this);
				itemSignOut.label = getString(R.string.sign_out);
				itemSignOut.key = "SIGNOUT";
				itemSignOut.iconRes = R.drawable.ic_person_grey600_18dp;
				items.add(itemSignOut);
			}

			return items;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardObj, View view) {
			// Binds one row from its AccountItem. c() sets no value on any item, so the value view
			// gets null text.
			TextView labelTextView = view.findViewById(R.id.row_label);
			TextView valueTextView = view.findViewById(R.id.row_value);
			ImageView imageView = view.findViewById(R.id.icon);
			AccountItem item = (AccountItem) cardObj;
			labelTextView.setText(item.label);
			valueTextView.setText(item.value);
			imageView.setImageResource(item.iconRes);
			// Tint with alpha 200 of 255, about 78 percent opaque, over RGB 60, 178, 239.
			imageView.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		public int d() {
			// The row layout follows the same exact-match DARK test as the fragment layout.
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Header that binds an avatar and the title text A into the shared header layout.
		 */
		public final class AccountHeader extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public AccountHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				// A missing image view or title view is skipped on its own. With an empty
				// avatarUrl, the image shows the theme's default avatar resource; otherwise the
				// URL is parsed and loaded. Image failures are logged without stopping the title
				// binding.
				if (view != null) {
					SimpleDraweeView image = view.findViewById(R.id.card_header_ico);
					if (image != null) {
						try {
							if (TextUtils.isEmpty(avatarUrl)) {
								if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
									image.setController(com.facebook.drawee.a.a.a_2.a.b()
											.a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark)
											.a()).a(false).a(image.getController()).c());
								} else {
									image.setController(com.facebook.drawee.a.a.a_2.a.b()
											.a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light)
											.a()).a(false).a(image.getController()).c());
								}
							} else {
								image.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(avatarUrl)).a()).a(false)
										.a(image.getController()).c());
							}
						} catch (Exception ex) {
							ErrorLogger.log(ex);
						}
					}

					TextView title = view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);
						if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		/**
		 * Row of the account card; key selects the click action, while label, value and iconRes
		 * feed the row binder.
		 */
		public final class AccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public String key;
			public int iconRes;

			public AccountItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);

				// Set a OnClick listener
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card) {
						// Dispatches on key. Most keys start an activity from the application
						// context, passing the module id. SIGNIN and SIGNUP start through the host
						// activity with request codes 3 and 7. SIGNOUT asks for confirmation
						// first.
						AccountItem item = (AccountItem) card;
						if (item.key.equals("MESSAGE")) {
							Intent intent = new Intent(appContext, ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext, ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("SETTINGS")) {
							Intent intent = new Intent(appContext, ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("PROFILE")) {
							// PROFILE re-checks sign-in because the session may have changed since
							// the rows were built; the profile screen needs the user's name and
							// id.
							if (session.isSignedIn()) {
								Intent intent = new Intent(appContext, ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME", session.user.userName);
								intent.putExtra("ARG_USER_ID", session.user.userId);
								appContext.startActivity(intent);
							}
						} else if (item.key.equals("SIGNIN")) {
							Intent intent = new Intent(appContext, ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 3);
						} else if (item.key.equals("SIGNUP")) {
							Intent intent = new Intent(appContext, ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (item.key.equals("SIGNOUT")) {
							new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
									.setMessage(getString(R.string.sign_out_prompt))
									.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Clears the in-memory user and the stored cookie and
											// token before the sign-out task runs, so a later load
											// cannot restore the stored credentials. The cast
											// below requires the host to be MainActivity.
											session.user = null;

											appContext.preferences.setCookieString(session, null);
											appContext.preferences.setAuthToken(session, null);
											new SignOutTask().execute();

											((MainActivity) getActivity()).refresh();
										}
									}).setNegativeButton(getString(R.string.no), null).show();

						}

					}
				});
			}
		}

	}

	/**
	 * Forum card: a fixed Forum header with rows for the member list and statistics.
	 */
	public final class ForumInfoCard extends it.gmariotti.cardslib.library.prototypes.a_2 {

		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

		public ForumInfoCard(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			ForumInfoHeader header = new ForumInfoHeader(v);
			// Only the title is set; avatarUrl stays empty, so ForumInfoHeader hides its image.
			header.A = getString(R.string.forum);
			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			items = new ArrayList<>();

			// People is shown when guests may list members or the user is signed in
			if (session.forumConfig != null && !session.isRestricted()
					&& ((session.forumConfig.guestMemberList != null && session.forumConfig.guestMemberList.equals("1"))
							|| session.isSignedIn())) {
				// People also needs a loaded config and an unrestricted session; a null
				// guestMemberList counts as not allowed for guests.
				ForumInfoItem itemPeople = new ForumInfoItem(this);
				itemPeople.label = getString(R.string.people);
				itemPeople.key = "PEOPLE";
				itemPeople.iconRes = R.drawable.ic_group_grey600_48dp;
				items.add(itemPeople);
			}

			// Statistics is always added and always last, so this card has one or two rows.
			ForumInfoItem itemStatistics = new ForumInfoItem(this);
			itemStatistics.label = getString(R.string.statistics);
			itemStatistics.key = "STATISTICS";
			itemStatistics.iconRes = R.drawable.ic_view_list_grey600_18dp;
			items.add(itemStatistics);

			return items;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardObj, View view) {
			// Same row binding and tint as the account card, with a null value text.
			TextView labelTextView = view.findViewById(R.id.row_label);
			TextView valueTextView = view.findViewById(R.id.row_value);
			ImageView imageView = view.findViewById(R.id.icon);
			ForumInfoItem item = (ForumInfoItem) cardObj;
			labelTextView.setText(item.label);
			valueTextView.setText(item.value);
			imageView.setImageResource(item.iconRes);
			imageView.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		public int d() {
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Header variant that hides the image when no avatar URL is set, instead of showing a
		 * default avatar.
		 */
		public final class ForumInfoHeader extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public ForumInfoHeader(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView image = view.findViewById(R.id.card_header_ico);
					if (image != null) {
						// With an empty URL the image view is set to GONE; otherwise the parsed
						// URL is loaded, and failures are logged.
						if (TextUtils.isEmpty(avatarUrl)) {
							image.setVisibility(View.GONE);
						} else {
							try {
								image.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(avatarUrl)).a()).a(false).a(image.getController())
										.c());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView title = view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);
						if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		/**
		 * Row of the forum card; only the STATISTICS and PEOPLE keys have click actions.
		 */
		public final class ForumInfoItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public String key;
			public int iconRes;

			public ForumInfoItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);

				// Set a OnClick listener
				a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card) {
						ForumInfoItem item = (ForumInfoItem) card;
						if (item.key.equals("STATISTICS")) {
							Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.key.equals("PEOPLE")) {
							Intent intent = new Intent(appContext, ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}

	}

	/**
	 * Sends the sign-out for the module and then clears the manager's cookie and token; it updates
	 * no UI itself.
	 */
	private final class SignOutTask extends BackgroundTask {

		private boolean loggedOutOk;

		@Override
		protected void onPostExecute(Object result) {
		}

		@Override
		protected Object doInBackground() {
			// The cookie and token are cleared after this call whatever signOut returns, so
			// in-memory credentials are dropped even when sign-out reports failure.
			loggedOutOk = appContext.forumManager.signOut(moduleId);

			appContext.forumManager.cookieString = null;
			appContext.forumManager.authToken = null;

			return null;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
