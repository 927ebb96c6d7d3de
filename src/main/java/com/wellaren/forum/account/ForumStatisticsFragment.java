/*
 * Shows one forum module's statistics as a single card of label/value rows, or an empty-state text
 * when there is nothing to show. onActivityCreated reads the module id, looks up its session and
 * starts a LoadStatisticsTask. The refresh menu item and an activity result with request code 111
 * start another load. The task fetches statistics in doInBackground, loading the forum config
 * first when the session lacks one. onPostExecute turns each non-null count into a formatted
 * LabelValue, builds a StatisticsCard from the list, shows it or the empty view, and fades out the
 * progress bar. Layouts and title colours follow whether the configured primary background colour
 * is "DARK".
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ForumPreferences;
import com.wellaren.model.LabelValue;
import com.wellaren.model.forum.ForumSession;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalb.google.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    private CardViewNative statisticsCard;
    private TextView emptyView;

    /**
     * Most recently started load; the refresh handler reads its status so a second refresh does
     * not start a load while this one is still running.
     */
    private LoadStatisticsTask loadTask;

    /**
     * Read from the "ARG_MODULE_ID" argument and passed to every forumManager call; Bundle.getLong
     * yields 0 if the argument is absent.
     */
    protected long moduleId;
    protected ApplicationContext app;
    /**
     * Session looked up once per onActivityCreated; fetchStatistics checks its forumConfig before
     * asking for statistics.
     */
    private ForumSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // onCreateView and every later callback dereference app, so it has to be set here, before
        // any view is inflated.
        app = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Exact string match: any other value, including "dark" in another case, gets the light
        // layout.
        if (app.configManager.config.PrimaryBgColor.equals("DARK"))
            return inflater.inflate(R.layout.forum_statistics_dark, null);
        else
            return inflater.inflate(R.layout.forum_statistics_light, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        moduleId = getArguments().getLong("ARG_MODULE_ID");
        session = app.forumManager.getForumSession(moduleId);

        // Views are found through the activity rather than this fragment's view, so these ids must
        // resolve in the activity's hierarchy. Both start hidden until the first result decides
        // which one to show.
        statisticsCard = getActivity().findViewById(R.id.card_statistics_stats);
        statisticsCard.setVisibility(View.GONE);

        emptyView = getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);


        // A fresh load starts each time the activity is created, with no check on an earlier task.
        loadTask = new LoadStatisticsTask();
        loadTask.execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        // Color.parseColor throws on an unparsable colour string; the exception is logged and the
        // item keeps the icon from the menu resource.
        try {
            MenuItem actionRefresh = menu.findItem(R.id.menu_refresh);

            // White icon when the contrast colour for the action bar background is white; any
            // other contrast result gets the black icon.
            if (ColorUtils.getContrastColor(Color.parseColor(app.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                actionRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                actionRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // only start a new load when no load is in progress
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new LoadStatisticsTask();
                    loadTask.execute();
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 111 reloads regardless of resultCode or the returned intent.
            case 111:
            {
                loadTask = new LoadStatisticsTask();
                loadTask.execute();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Card whose rows come from the statistics list. c() iterates that list without a null check,
     * so it must be assigned before c() runs; onPostExecute assigns it right after construction.
     */
    public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
        List<LabelValue> statistics;
        /**
         * Rebuilt from scratch on every c() call, so an earlier call's rows are dropped.
         */
        private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> rows;

        public final class StatisticsHeader extends it.gmariotti.cardslib.library.a.i {

            /**
             * When null or empty the header icon is hidden; otherwise the icon loads from this
             * string parsed as a URI.
             */
            public String imageUrl;

            public StatisticsHeader(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public void a(View view) {
                // Each view lookup is null-checked, so a header layout without an icon or title
                // view is still bound without error.
                if (view != null) {
                    SimpleDraweeView ico = view.findViewById(R.id.card_header_ico);

                    if (ico != null) {
                        if (TextUtils.isEmpty(imageUrl)) {
                            ico.setVisibility(View.GONE);
                        } else {
                            try {
                                // Any exception while building the image request is logged and
                                // leaves the icon unchanged; the view's current controller is
                                // passed in when building the new one.
                                ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(imageUrl)).a()).a(false)
                                        .a(ico.getController()).c());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }

                    TextView cardTitle = view.findViewById(R.id.card_header_title);

                    if (cardTitle != null) {
                        // A holds the title assigned in a(), the localised statistics string.
                        cardTitle.setText(A);
                        if (app.configManager.config.PrimaryBgColor.equals("DARK"))
                            cardTitle.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        else
                            cardTitle.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }

        public StatisticsCard(Context context) {
            super(context);
        }

        /**
         * Holds one row's icon, label and full value. A click shows the full value in a long
         * toast, which is the only place a value longer than 20 characters appears untruncated.
         */
        public final class StatisticsRow extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {

            public int iconRes;
            public String label;
            public String value;

            public StatisticsRow(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                it.gmariotti.cardslib.library.prototypes.a_2.d_2 onItemClickListener = new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
                    @Override
                    public void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 item) {
                        StatisticsRow statisticsRow = (StatisticsRow) item;
                        // The application context, not the activity, is used for the toast.
                        Toast.makeText(app, statisticsRow.value, Toast.LENGTH_LONG).show();
                    }
                };

                a(onItemClickListener);
            }
        }

        @Override
        protected it.gmariotti.cardslib.library.a.i a() {
            StatisticsHeader header = new StatisticsHeader(v);
            header.A = getString(R.string.statistics);
            return header;
        }

        @Override
        protected void b() {
            a(false);
        }

        @Override
        protected List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
            // One row per LabelValue, in list order, all sharing the same list icon.
            rows = new ArrayList<>();
            for (LabelValue item : statistics) {
                StatisticsRow row = new StatisticsRow(this);
                row.label = item.label;
                row.value = item.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(row);
            }
            return rows;
        }

        @Override
        public int d() {
            // Row layout follows the same "DARK" check as the fragment layout.
            if (app.configManager.config.PrimaryBgColor.equals("DARK"))
                return R.layout.forum_statistics_cardwithlist_item_dark;
            else
                return R.layout.forum_statistics_cardwithlist_item_light;
        }

        @Override
        public View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 cardRow, View view) {
            //Retrieve UI elements
            TextView labelTextView = view.findViewById(R.id.row_label);
            TextView valueTextView = view.findViewById(R.id.row_value);
            ImageView icon = view.findViewById(R.id.icon);

            StatisticsRow row = (StatisticsRow) cardRow;

            labelTextView.setText(row.label);

            // Values over 20 characters keep their first 19 characters plus "...": a 25-character
            // value shows as its first 19 characters followed by "..." (22 characters), while a
            // value of exactly 20 characters is shown whole.
            if (row.value.length() > 20)
                valueTextView.setText(row.value.substring(0, 19) + "...");
            else
                valueTextView.setText(row.value);
            //Set icon
            icon.setImageResource(row.iconRes);
            // Fixed tint of alpha 200 and RGB 60, 178, 239, applied whatever the theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));

            return view;
        }
    }

    /**
     * Sets the bar to GONE only after the fade-out ends, so the fade is visible and the bar stays
     * hidden once the animation stops.
     */
    final class HideProgressListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar) {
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

    private final class LoadStatisticsTask extends BackgroundTask {
        @Override
        protected Object doInBackground() {
            return fetchStatistics();
        }

        @Override
        protected void onProgressUpdate() {
        }

        @Override
        protected void onPostExecute(Object result) {
            // result is whatever fetchStatistics returned, so it may be null after a failure.
            ForumPreferences.Result<ForumStatistics> response = (ForumPreferences.Result<ForumStatistics>) result;

            // The fragment can be detached by the time the load finishes; getString and the view
            // lookups would then fail, so it returns early and the progress bar is not faded.
            if (!isAdded()) {
                return;
            }

            if (response != null && response.success && response.data != null) {
                // A default DecimalFormat groups digits for the default locale: in an English
                // locale 1234567 becomes "1,234,567".
                final DecimalFormat commas = new DecimalFormat();

                // Rows keep a fixed order: threads, posts, members, active members, total online,
                // guests online. Null counts are skipped, so the list can be empty.
                List<LabelValue> statistics = new ArrayList<>();

                if (response.data.totalThreads != null) {
                    LabelValue statisticsItem = new LabelValue();
                    statisticsItem.label = getString(R.string.total_threads);
                    statisticsItem.value = commas.format(response.data.totalThreads);
                    statistics.add(statisticsItem);
                }

                if (response.data.totalPosts != null) {
                    LabelValue statisticsItem = new LabelValue();
                    statisticsItem.label = getString(R.string.total_posts);
                    statisticsItem.value = commas.format(response.data.totalPosts);
                    statistics.add(statisticsItem);
                }

                if (response.data.totalMembers != null) {
                    LabelValue statisticsItem = new LabelValue();
                    statisticsItem.label = getString(R.string.total_members);
                    statisticsItem.value = commas.format(response.data.totalMembers);
                    statistics.add(statisticsItem);
                }

                if (response.data.activeMembers != null) {
                    LabelValue statisticsItem = new LabelValue();
                    statisticsItem.label = getString(R.string.active_members);
                    statisticsItem.value = commas.format(response.data.activeMembers);
                    statistics.add(statisticsItem);
                }

                if (response.data.totalOnline != null) {
                    LabelValue statisticsItem = new LabelValue();
                    statisticsItem.label = getString(R.string.total_online);
                    statisticsItem.value = commas.format(response.data.totalOnline);
                    statistics.add(statisticsItem);
                }

                if (response.data.guestOnline != null) {
                    LabelValue statisticsItem = new LabelValue();
                    statisticsItem.label = getString(R.string.guest_online);
                    statisticsItem.value = commas.format(response.data.guestOnline);
                    statistics.add(statisticsItem);
                }

                // A successful response whose counts are all null still shows the empty view.
                if (statistics.size() > 0) {
                    StatisticsCard card = new StatisticsCard(app);
                    card.statistics = statistics;
                    card.w();

                    // The first load sets the card on the view; later loads hand the new card to
                    // the view's a method instead.
                    if (statisticsCard.getCard() == null) {
                        statisticsCard.setCard(card);
                    } else {
                        statisticsCard.a(card);
                    }
                    statisticsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed or null response shows the empty view, and the response message is
                // toasted only when it is non-empty.
                statisticsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                if (response != null && response.message != null && response.message.length() > 0) {
                    Toast.makeText(getActivity(), response.message, Toast.LENGTH_LONG).show();
                }
            }

            // hide progress
            try {
                // Runs after both success and failure, whenever the fragment is still added and
                // has a view.
                if (getView() != null) {
                    ProgressBar progressBar = getView().findViewById(R.id.progress);
                    Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                    fadeOutAnimation.setAnimationListener(new HideProgressListener(progressBar));
                    progressBar.startAnimation(fadeOutAnimation);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // A failure to find or show the bar is logged and does not stop the load.
                final ProgressBar progressBar = getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Returns null when any exception is thrown; the exception is logged, and onPostExecute
         * then shows the empty view without a toast.
         */
        private ForumPreferences.Result<ForumStatistics> fetchStatistics() {
            ForumPreferences.Result<ForumStatistics> response = null;
            try {
                // load the forum configuration first if it is not there yet
                if (session.forumConfig == null)
                {
                    // Its return value is not used; only the session captured in onActivityCreated
                    // is checked for a config.
                    app.forumManager.loadForumConfig(moduleId);
                }

                response = app.forumManager.getStatistics(moduleId);

            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            return response;
        }
    }


}
