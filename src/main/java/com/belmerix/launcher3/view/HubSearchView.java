/*
 * Search bar whose background and label follow stored preferences and, when enabled, the current
 * weather. It inflates hub_search_view and listens to AppSettingsStore while attached. A change to
 * a background key re-runs applyBackground, and a change to a weather key re-runs updateQueryHint.
 * applyBackground builds a rounded MaterialShapeDrawable and tints the label and every nested
 * ImageView with a text color chosen for contrast. updateQueryHint shows the temperature,
 * condition text and a condition icon, and falls back to the search string and search icon.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.horoscope.AppLogger;
import app.horoscope.AppSettingsStore;
import common.ColorUtils;
import common.TemperatureUtils;
import app.horoscope.ThemeUtils;
import app.horoscope.Dimens;
import common.WeatherIconMapper;
import common.WeatherTextFormatter;
import common.WeatherUnitSpan;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.home.horoscope.R;
import com.belmerix.launcher3.search.VoiceSearchActivity;
import com.belmerix.launcher3.weather.WeatherService;
import com.belmerix.weather.api.model.CurrentWeather;
import com.belmerix.weather.api.model.param.Main;
import com.belmerix.weather.api.model.param.Weather;

import java.util.List;

public class HubSearchView extends ConstraintLayout implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final AppSettingsStore prefs;

    private final SearchView searchView;

    private final ImageView iconView;

    private final TextView labelView;

    public HubSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public HubSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // R.style.HubSearchViewStyle is the default style resource, used when neither attrs nor
        // defStyleAttr supplies a value.
        super(context, attrs, defStyleAttr, R.style.HubSearchViewStyle);
        prefs = AppSettingsStore.getInstance(context);
        ViewGroup.inflate(context, R.layout.hub_search_view, this);

        iconView = findViewById(android.R.id.icon);
        labelView = findViewById(R.id.search_view_label);
        searchView = findViewById(R.id.search_view);

        View voiceSearchView = findViewById(R.id.voice_search);
        // The voice search view opens VoiceSearchActivity; the clicked view itself is not used.
        voiceSearchView.setOnClickListener(v -> openVoiceSearch(context, v));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor, preferences and weather are skipped, but the listener is still
        // registered.
        if (!isInEditMode()) {
            applyBackground();
            updateQueryHint();
        }
        // Registration here is paired with unregistering in onDetachedFromWindow, so a detached
        // view gets no callbacks.
        prefs.registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        prefs.unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The background keys are checked first, so one key never triggers both updates.
        if ("sb_background_color".equals(key)
                || "sb_background_alpha".equals(key)
                || "sb_background_radius".equals(key)) {
            applyBackground();
        } else if (WeatherService.INSTANCE.isWeatherPref(key)
                || "pref_showCurrentConditions".equals(key)
                || "pref_useCelsius".equals(key)) {
            updateQueryHint();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // ViewGroup.setEnabled does not pass the state down to children, so the inner SearchView
        // is set here as well.
        searchView.setEnabled(enabled);
    }

    private void tintImageViews(ViewGroup group, ColorStateList tintList) {
        // Walks the whole tree under group depth first, tinting each ImageView and recursing into
        // nested ViewGroups.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageChild = (ImageView) child;
                ImageViewCompat.setImageTintList(imageChild, tintList);
                // Image views that already have a background get a fresh ripple_bg_circle
                // drawable; those without one keep none.
                if (imageChild.getBackground() != null) {
                    imageChild.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ripple_bg_circle));
                }
            } else if (child instanceof ViewGroup) {
                tintImageViews((ViewGroup) child, tintList);
            }
        }
    }

    private void applyBackground() {
        // The stored radius is multiplied by 4 before conversion, so a stored 3 passes 12 to
        // dpToPx.
        int radius = Dimens.dpToPx(
                prefs.getInt("sb_background_radius", getDefaultBackgroundCornerRadius()) * 4);
        int bgAlpha = prefs.getInt("sb_background_alpha", getDefaultBackgroundAlpha());
        int bgColor = prefs.getInt("sb_background_color", getDefaultBackgroundColor());
        // The text color is picked for contrast: a dark background gets searchBarTextColorDark and
        // a light one gets searchBarTextColorLight.
        boolean darkBg = ColorUtils.isDark(bgColor);
        int textColor = ContextCompat.getColor(
                getContext(),
                darkBg ? R.color.searchBarTextColorDark : R.color.searchBarTextColorLight);

        // From Android 10, the stored color and alpha and the chosen text color are replaced by
        // the DayNight theme's colorBackground and colorAccent at full opacity. From Android 12,
        // the radius also becomes the system widget corner radius. The stored preferences
        // therefore set the look only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Context ctx = new ContextThemeWrapper(getContext(), android.R.style.Theme_DeviceDefault_DayNight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                radius = ctx.getResources().getDimensionPixelSize(android.R.dimen.system_app_widget_background_radius);
            }
            bgColor = ThemeUtils.getAttrColor(ctx, android.R.attr.colorBackground);
            // 0xFF is 255, which is fully opaque.
            bgAlpha = 0xFF;
            textColor = ThemeUtils.getAttrColor(ctx, android.R.attr.colorAccent);
        }
        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(
                new ShapeAppearanceModel.Builder()
                        .setAllCornerSizes(radius)
                        .build());
        shapeDrawable.setTintList(ColorStateList.valueOf(bgColor));
        // setAlpha takes 0 to 255, so the stored alpha is read on that scale.
        shapeDrawable.setAlpha(bgAlpha);

        setBackground(shapeDrawable);
        labelView.setTextColor(textColor);
        // Starting at this view tints every icon in the tree, including iconView.
        tintImageViews(this, ColorStateList.valueOf(textColor));
    }

    private void updateQueryHint() {
        SpannableString weatherHint = null;
        int weatherConditionIcon = 0;
        // Weather is read only when pref_showCurrentConditions is on; otherwise the plain search
        // hint and search icon are used.
        if (this.prefs.getBoolean("pref_showCurrentConditions", false)) {
            CurrentWeather currentWeather = WeatherService.INSTANCE.getCurrentWeather(getContext());
            if (currentWeather != null) {
                try {
                    Weather weather = null;
                    Double temp = null;
                    List<Weather> weatherList = currentWeather.getWeatherList();
                    if (weatherList != null && weatherList.size() > 0) {
                        weather = weatherList.get(0);
                        if (weather != null) {
                            // A missing condition id is passed as 0, along with the icon code.
                            weatherConditionIcon = WeatherIconMapper.getIconResource(
                                    weather.getConditionId() != null ? weather.getConditionId() : 0,
                                    weather.getIconCode());
                        }
                    }
                    Main main = currentWeather.getMainData();
                    if (main != null) {
                        temp = main.getTemp();
                    }
                    if (temp != null) {
                        boolean useCelsius = this.prefs.getBoolean("pref_useCelsius", false);
                        // The stored temperature is treated as Fahrenheit. With Celsius on, 68
                        // becomes (68 - 32) / 1.8 = 20, which is then rounded to the nearest whole
                        // degree.
                        double temperature = useCelsius ? (temp - 32) / 1.8f : temp;
                        long tempDeg = Math.round(temperature);
                        String tempDegStr = String.valueOf(TemperatureUtils.toDisplayDegrees(tempDeg));
                        // The hint is the degrees, the unit symbol, a space and the formatted
                        // extra text, which is empty when there is no Weather entry.
                        weatherHint = new SpannableString((tempDegStr
                                + (useCelsius ? "℃" : "℉") + " "
                                + (weather != null ? WeatherTextFormatter.formatMoreInfo(weather.getMoreInfo()) : "")));
                        // The span covers the one unit character right after the number. If
                        // tempDegStr is "20", idx is 0, start is 2 and the span runs from 2 to 3
                        // over the unit sign.
                        int idx = weatherHint.toString().indexOf(tempDegStr);
                        int start = idx + tempDegStr.length();
                        weatherHint.setSpan(new WeatherUnitSpan(0.5f), start, start + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                } catch (Exception e) {
                    // After an exception, weatherHint stays null, so the label falls back to the
                    // search string; the icon keeps any value found before the failure.
                    AppLogger.logError("updateQueryHint: error parsing persisted current weather, %s", e.getMessage());
                }
            }
        }

        if (weatherHint == null) {
            weatherHint = new SpannableString(getResources().getString(R.string.search));
        }
        labelView.setText(weatherHint);
        // A condition icon of 0 means none was found, so the default search icon is shown.
        iconView.setImageResource(weatherConditionIcon > 0 ? weatherConditionIcon : R.drawable.ic_search_black_24dp);
    }

    private static void openVoiceSearch(Context context, View v) {
        VoiceSearchActivity.start(context);
    }

    private int getDefaultBackgroundAlpha() {
        return getResources().getInteger(R.integer.default_search_bar_background_alpha);
    }

    private int getDefaultBackgroundColor() {
        return ContextCompat.getColor(getContext(), R.color.default_search_bar_background_color);
    }

    private int getDefaultBackgroundCornerRadius() {
        return getResources().getInteger(R.integer.default_search_bar_background_corner_radius);
    }

    public SearchView getSearchView() {
        return searchView;
    }
}
