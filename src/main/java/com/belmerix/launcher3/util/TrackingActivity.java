/*
 * Base activity that sends analytics: Firebase events go through the FirebaseRequests instance
 * fetched in onCreate, and Adjust events go directly to the Adjust SDK. Until onCreate runs,
 * mFirebaseRequests is null, so onEvent drops events and the getters return fallback values.
 */
package com.belmerix.launcher3.util;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import common.FirebaseRequests;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.home.horoscope.R;

import java.util.Date;
import java.util.Map;

public abstract class TrackingActivity extends AppCompatActivity {

    protected FirebaseRequests mFirebaseRequests;

    public String getUserClass() {
        if (mFirebaseRequests != null) {
            return mFirebaseRequests.getString("UserClass");
        } else {
            // Without FirebaseRequests, the user class falls back to today's date formatted with
            // FirebaseRequests.DATE_FORMAT.
            return FirebaseRequests.DATE_FORMAT.format(new Date());
        }
    }

    public void onAdjustEvent(String event) {
        AdjustEvent adjustEvent = new AdjustEvent(event);
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseRequests = FirebaseRequests.getInstance(this);
    }

    public void onEvent(String event) {
        onEvent(event, null);
    }

    public void onEvent(String event, Map<String, String> parameters) {
        if (mFirebaseRequests != null) {
            // A null map, as passed by the one-argument overload, selects the logEvent call that
            // takes no parameters.
            if (parameters == null) {
                mFirebaseRequests.logEvent(event);
            } else {
                mFirebaseRequests.logEvent(event, parameters);
            }
        }
    }

    public String getAdvertisingId() {
        if (mFirebaseRequests != null) {
            return mFirebaseRequests.getString("advertising_id");
        } else {
            return "00000000-0000-0000-0000-000000000000";
        }
    }

    public String getProductName() {
        return getString(R.string.product_name);
    }

    public String getScreenName() {
        // Each subclass reports its own simple class name, so a subclass named HomeActivity
        // reports "HomeActivity".
        return getClass().getSimpleName();
    }
}
