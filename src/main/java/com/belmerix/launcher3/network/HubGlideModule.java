/*
 * Sets app-wide Glide defaults. Any request that does not set its own images shows the loading
 * drawable while pending or when its model is null, and the error drawable when loading fails.
 */
package com.belmerix.launcher3.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.home.horoscope.R;

@GlideModule
public class HubGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The options go on the builder before it reaches the superclass, and a request can still
        // override them, as the collection cards do.
        super.applyOptions(context, builder.setDefaultRequestOptions(new RequestOptions()
                .placeholder(ContextCompat.getDrawable(context, R.drawable.ic_placeholder_loading))
                .fallback(ContextCompat.getDrawable(context, R.drawable.ic_placeholder_loading))
                .error(ContextCompat.getDrawable(context, R.drawable.ic_placeholder_error))
        ));
    }

}
