/*
 * Handles a tap on an app offer. It stores the offer's fields, logs the click, and builds a
 * tracking install link whose query parameters depend on the publisher or the offer. For one
 * publisher the link goes straight to a browser. Otherwise it is loaded in a hidden WebView behind
 * a progress dialog. The first store link the WebView sees ends the flow through handleMarketUri,
 * and every other URL restarts a 3.5-second timer that opens the offer's store page instead.
 * Outcomes go to shared preferences, keyed by package, and to EventTracker, and the activity
 * lifecycle shows or dismisses the dialog.
 */
package com.belmerix.launcher3.cpa;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.launcher3.Utilities;
import com.android.launcher3.util.PackageUtils;
import com.belmerix.apps.cpa.model.CpaOffer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.home.horoscope.R;
import com.belmerix.launcher3.dialogs.ProgressAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.horoscope.AppLogger;
import app.horoscope.NetworkUtils;
import util.BrowserUtils;
import util.EventTracker;

public class AppCpaClickHandler implements LifecycleObserver {

    private final FragmentActivity activity;
    /**
     * The timer is posted here, and so is the handling from the intercept callbacks, so both run
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EventTracker tracker;
    /**
     * Null when no WebView could be created; handleClick then opens the store page directly.
     */
    private WebView webView;
    private ProgressAlertDialog progressDialog;
    /**
     * Set by the dialog's cancel listener. While it is true, handleUrl blocks every further URL
     * and starts no timer. showProgressDialog resets it on each new click.
     */
    private boolean cancelled;

    /**
     * The pending fallback task, or null. It is kept so that it can be removed before a new one is
     * posted.
     */
    private Runnable timeoutRunnable;

    /**
     * The current offer's fields: set by handleClick, read by trackEvent and recordResult, and
     * cleared by handleMarketUri or at the end of the browser path. An event logged after clearing
     * carries no offer data.
     */
    private String packageName;
    private String offerId;
    private String publisher;
    private String installUri;
    /**
     * The market details page for packageName. It also replaces a store link that names a
     * different app.
     */
    private String fallbackUri;
    private String position;

    /**
     * Creating a WebView throws when the device has no WebView implementation. In that case the
     * exception is logged and sent to Crashlytics, and webView stays null. JavaScript is enabled
     * so the loaded tracking pages can run their scripts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Inject
    public AppCpaClickHandler(final FragmentActivity hostActivity) {
        activity = hostActivity;
        // From here on the lifecycle calls onStarted and onStopped on this object.
        activity.getLifecycle().addObserver(this);
        tracker = EventTracker.getInstance(activity);
        try {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new CpaWebViewClient());
        } catch (Exception e) {
            AppLogger.log("AppCpaClickHandler: no web view implementation found on device");
            FirebaseCrashlytics.getInstance().recordException(e);
            webView = null;
        }
    }

    /**
     * When no dialog is held, one is created whose cancel listener flags the flow cancelled, stops
     * the timer and dismisses the dialog. If the fragment state is already saved, the dialog is
     * held but not added, because committing a transaction after state is saved throws
     * IllegalStateException.
     */
    private void showProgressDialog() {
        cancelled = false;
        if (progressDialog == null) {
            progressDialog = ProgressAlertDialog.newInstance(activity.getString(R.string.opening_play_store), dialog -> {
                cancelled = true;
                cancelFallbackTimer();
                dismissProgressDialog();
            });
            if (!activity.getSupportFragmentManager().isStateSaved()) {
                final FragmentTransaction tx = activity.getSupportFragmentManager().beginTransaction();
                tx.add(progressDialog, ProgressAlertDialog.TAG);
                tx.commit();
            }
        }
    }

    // Opens the store fallback if the install url stops redirecting for a while
    private void startFallbackTimer() {
        // Removing the earlier task keeps at most one timer pending, so each URL pushes the
        // deadline to 3500 ms after itself. For example, URLs at 0 ms and 2000 ms make it fire at
        // 5500 ms unless another URL arrives.
        cancelFallbackTimer();
        timeoutRunnable = () -> {
            // An empty fallbackUri means the fields were already cleared or never set, so a late
            // timer does nothing.
            if (!TextUtils.isEmpty(fallbackUri)) {
                // recordResult keys on packageName and the event carries the offer's fields, so
                // both must run before handleMarketUri clears the fields.
                recordResult(0);
                trackEvent("cpa_failure");
                handleMarketUri(Uri.parse(fallbackUri));
            }
        };
        mainHandler.postDelayed(timeoutRunnable, 3500L);
    }

    /**
     * Picks up a dialog the fragment manager still holds under "cpa_progress" and shows it again
     * if it is not added. When none is found, progressDialog becomes null.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStarted() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        progressDialog = (ProgressAlertDialog) fm.findFragmentByTag("cpa_progress");
        if (progressDialog != null && !progressDialog.isAdded()) {
            progressDialog.show(fm, "cpa_progress");
        }
    }

    /**
     * Only the dialog is dismissed here; the timer and the WebView load keep going.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStopped() {
        dismissProgressDialog();
    }

    /**
     * dismissAllowingStateLoss avoids the exception that a normal dismiss throws after state is
     * saved. The reference is dropped even when the dialog was never added.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isAdded()) {
                progressDialog.dismissAllowingStateLoss();
            }
            progressDialog = null;
        }
    }

    /**
     * Writes the offer fields that restoreState reads back under the same keys.
     */
    public void saveState(final Bundle outState) {
        outState.putString("packageName", packageName);
        outState.putString("publisher", publisher);
        outState.putString("installUri", installUri);
        outState.putString("fallbackUri", fallbackUri);
        outState.putString("position", position);
    }

    /**
     * A key that is absent from the bundle restores as null.
     */
    public void restoreState(final Bundle savedInstanceState) {
        packageName = savedInstanceState.getString("packageName");
        publisher = savedInstanceState.getString("publisher");
        installUri = savedInstanceState.getString("installUri");
        fallbackUri = savedInstanceState.getString("fallbackUri");
        position = savedInstanceState.getString("position");
    }

    /**
     * Does nothing when no timer is pending.
     */
    private void cancelFallbackTimer() {
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    /** An offer of the market or search lists; {@code flow} names the list the tap came from. */
    public void handleClick(final CpaOffer offer, final int position, final String flow) {
        handleClick(new AppCpa(offer), position);
    }

    /**
     * Stores the offer and logs cpa_clicked before any other step, so that event carries all of
     * the offer's fields. The position is kept as text, e.g. 3 becomes "3".
     */
    public void handleClick(final AppCpa item, final int position) {
        packageName = item.packageName;
        offerId = String.valueOf(item.offerId);
        publisher = item.publisher;
        this.position = String.valueOf(position);

        trackEvent("cpa_clicked");

        // This publisher, matched ignoring case, skips the WebView: the install link, with utm and
        // imp_data parameters added, is opened directly in a browser. The finally block clears
        // every offer field whether the start succeeds or throws.
        if ("AllTheApps".equalsIgnoreCase(publisher)) {
            try {
                String browserPackage = null;
                ActivityInfo aInfo;
                // appendQueryParameter encodes each value, so the package name and the attribution
                // string travel as plain query values.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.installUri).buildUpon()
                        .appendQueryParameter("utm_campaign", packageName)
                        .appendQueryParameter("utm_source", "Launcher")
                        .appendQueryParameter("utm_medium", "com.home.horoscope")
                        .appendQueryParameter("imp_data", tracker.getAttribution().encode("", false)).build());

                // Prefer the installed default browser, otherwise any Chrome able to open the link
                try {
                    final String defaultBrowserPackage = BrowserUtils.getDefaultBrowserPackage(activity);
                    if (!TextUtils.isEmpty(defaultBrowserPackage) && PackageUtils.isAppInstalled(activity.getPackageManager(), defaultBrowserPackage)) {
                        browserPackage = defaultBrowserPackage;
                    }
                    if (TextUtils.isEmpty(browserPackage)) {
                        // Takes the first resolved activity whose package name contains "chrome";
                        // later matches are ignored.
                        final List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
                        if (resolveInfoList != null && resolveInfoList.size() > 0) {
                            for (ResolveInfo resolveInfo : resolveInfoList) {
                                aInfo = resolveInfo.activityInfo;
                                // This local shadows the field, so the offer's packageName is left
                                // untouched.
                                final String packageName = aInfo != null ? aInfo.packageName : null;
                                if (!TextUtils.isEmpty(packageName) && packageName.contains("chrome")) {
                                    browserPackage = packageName;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Lookup failures are swallowed. browserPackage stays empty and the chooser is
                    // used.
                }
                // Opening in a chosen browser records success (1), while falling back to the
                // chooser records failure (0), even though the user may still open the link from
                // the chooser.
                if (!TextUtils.isEmpty(browserPackage)) {
                    activity.startActivity(intent.setPackage(browserPackage));
                    trackEvent("cpa_success");
                    recordResult(1);
                } else {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_with)));
                    trackEvent("cpa_failure");
                    recordResult(0);
                }
            } catch (Exception e) {
                // If building the intent or starting the activity throws, the tracking calls after
                // it are skipped, so neither success nor failure is recorded.
                Toast.makeText(activity, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
            } finally {
                packageName = null;
                offerId = null;
                publisher = null;
                installUri = null;
                fallbackUri = null;
                this.position = null;
            }
            return;
        }

        // The advertising id may be empty. Each branch then appends only the app-package
        // parameter.
        final String googlePlayServicesAdvertisingId = Utilities.getGoogleAdvertisingId(activity);

        final Uri.Builder installUriBuilder = Uri.parse(item.installUri).buildUpon();
        // Parameter names given by the offer in appIdSub and gaIdSub win over the per-publisher
        // table, but only when both are non-empty. Otherwise the publisher, compared ignoring
        // case, picks the names, and an unknown publisher gets sub2 and sub5, e.g. ?sub2=<app
        // package>&sub5=<advertising id>.
        if (!TextUtils.isEmpty(item.appIdSub) && !TextUtils.isEmpty(item.gaIdSub)) {
            installUriBuilder.appendQueryParameter(item.appIdSub, "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter(item.gaIdSub, googlePlayServicesAdvertisingId);
            }
        } else if ("AirPush".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("sub2", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("sub5", googlePlayServicesAdvertisingId);
            }
        } else if ("BoldScreen".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("sub3", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("google_aid", googlePlayServicesAdvertisingId);
            }
        } else if ("CreativeClicks".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("s2", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("s4", googlePlayServicesAdvertisingId);
            }
        } else if ("CurateMobile".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("sub3", "com.home.horoscope");
            installUriBuilder.appendQueryParameter("sub5", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("google_aid", googlePlayServicesAdvertisingId);
            }
        } else if ("Laddez".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("aff_sub2", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("google_aid", googlePlayServicesAdvertisingId);
            }
        } else if ("LeadId".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("sub4", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("sub5", googlePlayServicesAdvertisingId);
            }
        } else if ("MobileTraffic".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("aff_sub2", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("aff_sub4", googlePlayServicesAdvertisingId);
            }
        } else if ("MundoMedia".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("akey", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("dkey", googlePlayServicesAdvertisingId);
            }
        } else if ("MyAppFree".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("site_id", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("gaid", googlePlayServicesAdvertisingId);
            }
        } else if ("NashClicks".equalsIgnoreCase(publisher)) {
            installUriBuilder.appendQueryParameter("source", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("googleaid", googlePlayServicesAdvertisingId);
            }
        } else {
            installUriBuilder.appendQueryParameter("sub2", "com.home.horoscope");
            if (!TextUtils.isEmpty(googlePlayServicesAdvertisingId)) {
                installUriBuilder.appendQueryParameter("sub5", googlePlayServicesAdvertisingId);
            }
        }

        installUri = installUriBuilder.toString();
        final Uri fallbackUri = new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", packageName).build();
        this.fallbackUri = fallbackUri.toString();

        // When offline, the method shows a toast and returns with the fields still set. No event
        // beyond cpa_clicked is logged.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        // Follow the tracking redirects in a hidden web view until a store link shows up
        if (webView != null) {
            // The dialog is shown before loading so that cancelled is reset before any callback
            // reaches handleUrl. No timer is started here; the first URL callback starts it.
            showProgressDialog();
            webView.loadUrl(installUri);
        } else {
            // Without a WebView the tracking link is never loaded, the store page opens directly,
            // and no outcome is recorded.
            handleMarketUri(fallbackUri);
        }
    }

    /**
     * Stores 1 for success or 0 for failure in the app's preferences, keyed by packageName. It
     * must therefore run while that field is still set.
     */
    private void recordResult(final int resultCode) {
        Utilities.getPrefs(activity).edit().putInt(packageName, resultCode).apply();
    }

    /**
     * Null or empty fields are left out, so an event logged after the fields are cleared has no
     * parameters. Nothing is logged when tracker is null.
     */
    private void trackEvent(final String eventName) {
        if (tracker != null) {
            final Map<String, String> params = new HashMap<>(3);
            if (!TextUtils.isEmpty(packageName)) {
                params.put("package_name", packageName);
            }
            if (!TextUtils.isEmpty(offerId)) {
                params.put("id", offerId);
            }
            if (!TextUtils.isEmpty(publisher)) {
                params.put("aff", publisher);
            }
            if (!TextUtils.isEmpty(installUri)) {
                params.put("url", installUri);
            }
            if (!TextUtils.isEmpty(position)) {
                params.put("position", position);
            }
            tracker.logEvent(eventName, params);
        }
    }

    private void handleMarketUri(final Uri uri) {
        // A store link for another app is replaced by the offer's own store page
        final Uri marketUri = !TextUtils.isEmpty(packageName) && !packageName.equals(uri.getQueryParameter("id")) ? Uri.parse(fallbackUri) : uri;
        cancelFallbackTimer();
        dismissProgressDialog();
        // Clearing ends the offer. A timer that fires later finds fallbackUri empty, and later
        // URLs from the WebView only restart a timer that does nothing.
        packageName = null;
        offerId = null;
        publisher = null;
        installUri = null;
        fallbackUri = null;
        position = null;
        try {
            // NEW_TASK lets the store open as its own task. If no app handles the link,
            // ActivityNotFoundException is caught and a toast is shown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.google_play_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives every navigation and request of the hidden WebView and passes each URL to
     * handleUrl.
     */
    class CpaWebViewClient extends WebViewClient {

        /**
         * Returns true to stop the WebView from loading the URL. Each call first cancels the
         * timer. A store link records success and ends the flow, while any other URL restarts the
         * 3.5-second timer.
         */
        private boolean handleUrl(final Uri url) {
            cancelFallbackTimer();

            if (cancelled) {
                return true;
            }

            final String scheme = url.getScheme();
            final String host = url.getHost();

            if ((scheme != null && scheme.equals("market")) || (host != null && host.equals("play.google.com"))) {
                trackEvent("cpa_success");
                recordResult(1);
                handleMarketUri(url);
                return true;
            }

            startFallbackTimer();
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Intercept callbacks also see subresource requests. These restart the timer too and
            // can catch a store link that is never navigated to. Returning null lets the request
            // load normally. They come on a background thread: the handling runs on the main one.
            mainHandler.post(() -> handleUrl(request.getUrl()));
            return null;
        }

        /**
         * Returning true stops this navigation. A store link is then opened by handleMarketUri
         * instead of inside the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl());
        }

        /**
         * String-based forms of the same two callbacks; they hand each URL to handleUrl in the
         * same way.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            mainHandler.post(() -> handleUrl(Uri.parse(url)));
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(Uri.parse(url));
        }
    }
}
