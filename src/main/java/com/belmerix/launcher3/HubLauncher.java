/*
 * Runs the home screen. onCreate builds a two-page workspace, with the horoscope content followed
 * by the page holding the search bar and the all-apps button, plus a separate apps view. It shows
 * the setup overlay until the left scroll is recorded, and it prompts for the default launcher on
 * the first start or when asked. The apps view is rebuilt from PackageManager each time it opens,
 * and again when the launcher model reports a change while it is visible. Flags in
 * AppSettingsStore carry state across starts: the scroll-left flag and the conversion flags, which
 * also gate the Adjust report.
 */
package com.belmerix.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PeekableViewPager;

import com.android.launcher3.IconCache;
import com.android.launcher3.Launcher;
import com.android.launcher3.ViewPagesAdapter;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Workspace;
import com.belmerix.launcher3.search.LauncherSearchOverlayActivity;
import com.belmerix.launcher3.settings.IconOverrideStore;
import com.belmerix.launcher3.services.AdjustConversionWorker;
import com.belmerix.launcher3.util.DefaultLauncherHelper;
import com.belmerix.launcher3.view.HubSearchViewLayout;
import com.belmerix.launcher3.view.LoadingOverlayView;
import com.belmerix.launcher3.welcome.WelcomePitchLauncherActivity;
import com.home.horoscope.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.horoscope.AppSettingsStore;
import app.horoscope.CustomContentView;
import app.horoscope.HoroscopeCustomContentView;

/**
 * The launcher's home screen (the app's HOME activity): the horoscope page left of the workspace
 * page, the list of launchable apps, and on first start an overlay that shows where to swipe.
 */
public class HubLauncher extends Launcher {

    /**
     * Set by setScrollLeftCompleted; while it reads false, every onCreate shows the loading
     * overlay.
     */
    private static final String KEY_SCROLL_LEFT_COMPLETED = "launcher.scroll_left_completed";

    private Workspace workspace;
    private PeekableViewPager appsView;
    private RecyclerView appsList;
    private LoadingOverlayView loadingContainer;
    private DefaultLauncherHelper defaultLauncherHelper;

    /**
     * Each conversion event is stored as a boolean keyed by the event name; an event that was
     * never recorded reads false.
     */
    public static boolean hasLoggedConversionEvent(Context context, String event) {
        return AppSettingsStore.getInstance(context).getBoolean(event, false);
    }

    /** Records the conversion once; recording it schedules its report to Adjust. */
    public static void setHasLoggedConversionEvent(Context context, String event) {
        // The early return makes repeated calls do nothing, so the Adjust work is scheduled at
        // most once per event.
        if (hasLoggedConversionEvent(context, event)) return;
        AppSettingsStore.getInstance(context).putBoolean(event, true);
        // The set-as-default prompt is the conversion that Adjust is told of.
        if ("launcher.has_prompted_set_as_default".equals(event)) {
            AdjustConversionWorker.scheduleConversion(context);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        workspace = findViewById(R.id.workspace);
        appsView = findViewById(R.id.apps_view);
        // The list is inflated without being attached, then handed to the pager as a page through
        // ViewPagesAdapter.
        appsList = (RecyclerView) getLayoutInflater().inflate(R.layout.all_apps_list, appsView, false);
        appsView.setAdapter(new ViewPagesAdapter(appsList));
        loadingContainer = findViewById(R.id.loading_container);

        View workspacePage = getLayoutInflater().inflate(R.layout.workspace_page, workspace, false);
        workspacePage.findViewById(R.id.all_apps_button).setOnClickListener(v -> showAppsView(true, false));
        HubSearchViewLayout searchBar = workspacePage.findViewById(R.id.search_bar_layout);
        searchBar.getHubSearchView().setOnClickListener(
                v -> startActivity(new Intent(this, LauncherSearchOverlayActivity.class)));
        // The horoscope view goes first, to the left of the workspace page; onResume treats item 0
        // as that page being visible.
        workspace.setPages(new HoroscopeCustomContentView(this), workspacePage);

        // Until the user has once gone from the overlay to the horoscope page (or the apps), each
        // start shows it; it turns to "set up, swipe right" once the pages are in place.
        if (!AppSettingsStore.getInstance(this).getBoolean(KEY_SCROLL_LEFT_COMPLETED, false)) {
            setLoading(true);
            // post runs the animation after onCreate has returned and the overlay is attached.
            loadingContainer.post(loadingContainer::playSetupCompleteAnimation);
        }

        defaultLauncherHelper = new DefaultLauncherHelper(this);
        // The helper must exist before this call, because the call uses it.
        promptForDefaultIfAsked(getIntent());
        // Changed icons, labels or hidden apps show in the open apps view at once.
        LauncherAppState.getInstance(this).getModel().setCallbacks(() -> {
            // The refresh runs without animation; a hidden apps view is left alone and rebuilt the
            // next time it opens.
            if (appsView.getVisibility() == View.VISIBLE) showAppsView(false, false);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, so later reads see its
        // extras instead of those of the launching intent.
        setIntent(intent);
        promptForDefaultIfAsked(intent);
    }

    /**
     * The first start, and every start whose intent carries "prompt_default", asks the user to make
     * this launcher the default home; the first time is logged, which ends the welcome flow.
     */
    private void promptForDefaultIfAsked(Intent intent) {
        // The extra forces the prompt; without it, only the first call asks, because the flag is
        // set just below. For example, a second launch without the extra skips the prompt.
        if (intent.getBooleanExtra("prompt_default", false)
                || !hasLoggedConversionEvent(this, "launcher.has_prompted_set_as_default")) {
            setHasLoggedConversionEvent(this, "launcher.has_prompted_set_as_default");
            defaultLauncherHelper.requestDefault("home", false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming to the front while not the default home re-asks with the pitch, at its intervals.
        if (WelcomePitchLauncherActivity.shouldShowPitch(this)) {
            WelcomePitchLauncherActivity.start(this);
        }
        // The custom content may be null. onShow runs on every resume, but
        // onVisibilityChanged(true) runs only when the horoscope page, item 0, is current.
        CustomContentView customContent = workspace.getCustomContent();
        if (customContent != null) {
            customContent.onShow();
            if (workspace.getCurrentItem() == 0) {
                customContent.onVisibilityChanged(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the model callback first stops it from calling showAppsView on a destroyed
        // activity.
        LauncherAppState.getInstance(this).getModel().setCallbacks(null);
        if (workspace.getCustomContent() != null) {
            workspace.getCustomContent().onCleanup();
        }
        super.onDestroy();
    }

    /** Back closes the apps view; the home screen itself stays. */
    @Override
    public void onBackPressed() {
        // Hides the view and then calls onDrawerClosed, the reverse of showAppsView; super is not
        // called.
        appsView.setVisibility(View.GONE);
        appsView.onDrawerClosed();
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Once this is stored, onCreate stops showing the setup overlay on later starts.
     */
    public void setScrollLeftCompleted() {
        AppSettingsStore.getInstance(this).putBoolean(KEY_SCROLL_LEFT_COMPLETED, true);
    }

    public void hideLoadingContainer() {
        loadingContainer.setVisibility(View.GONE);
    }

    /** The loading overlay is shown while the launcher is loading. */
    public void setLoading(boolean loading) {
        loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the apps view with the launchable apps as they are now, fading in when animated.
     * There are no predicted apps here, so updatePredictedApps changes nothing.
     */
    public void showAppsView(boolean animated, boolean updatePredictedApps) {
        PackageManager pm = getPackageManager();
        // Only activities declaring MAIN and LAUNCHER are listed; a flags value of 0 asks for
        // default matching.
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        IconOverrideStore overrides = IconOverrideStore.get(this);
        // An explicit iterator lets hidden apps be removed during the walk; each app is matched on
        // its flattened package/class component string.
        for (Iterator<ResolveInfo> it = apps.iterator(); it.hasNext(); ) {
            ActivityInfo app = it.next().activityInfo;
            if (overrides.isAppHidden(new ComponentName(app.packageName, app.name).flattenToString())) it.remove();
        }
        // Apps are sorted by the system label, not by the title IconCache may show, so a renamed
        // app keeps its original place.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        // A new adapter on every opening replaces the previous list as a whole.
        appsList.setAdapter(new AppsAdapter(apps));
        appsView.setVisibility(View.VISIBLE);
        appsView.onDrawerOpened();
        if (animated) {
            // Alpha starts at 0 so the default animation fades the view in; an unanimated opening
            // leaves alpha as it was.
            appsView.setAlpha(0f);
            appsView.animate().alpha(1f);
        }
    }

    /** One cell per app: its icon over its name (as the user set them, see IconCache); a tap opens it. */
    private static class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<ResolveInfo> apps;

        AppsAdapter(List<ResolveInfo> apps) {
            this.apps = apps;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The anonymous subclass is required because ViewHolder is abstract; the inflated
            // all_apps_icon root is later used as a TextView.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_apps_icon, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            PackageManager pm = context.getPackageManager();
            ActivityInfo app = apps.get(position).activityInfo;
            TextView cell = (TextView) holder.itemView;
            ComponentName component = new ComponentName(app.packageName, app.name);
            IconCache iconCache = LauncherAppState.getInstance(context).getIconCache();
            // loadLabel and loadIcon run on every bind, on the main thread, before IconCache picks
            // what to show.
            cell.setText(iconCache.getTitle(context, component, app.loadLabel(pm)));
            cell.setCompoundDrawablesWithIntrinsicBounds(null, iconCache.getIcon(context, component, app.loadIcon(pm)), null, null);
            // These flags start the app in its own task, reusing that task if it already exists,
            // in the way a home screen launch does.
            cell.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app.packageName, app.name))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
