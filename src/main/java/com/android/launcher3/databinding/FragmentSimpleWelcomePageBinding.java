/*
 * Declares the binding for the simple welcome page layout. It holds the frame container and the
 * two text views from that layout, and keeps the title and subtitle strings that a concrete
 * subclass pushes into those views. Callers get an instance through inflate, which builds the
 * layout resource and returns its binding, and then set the two strings through the abstract
 * setters.
 */
package com.android.launcher3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.home.horoscope.R;

public abstract class FragmentSimpleWelcomePageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Last value given to setSubtitleText; the subclass reads it when it applies bindings, and it
   * may be null.
   */
  @Bindable
  protected String mSubtitleText;

  @Bindable
  protected String mTitleText;

  protected FragmentSimpleWelcomePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.subtitle = subtitle;
    this.title = title;
  }

  public abstract void setSubtitleText(@Nullable String subtitleText);

  public abstract void setTitleText(@Nullable String titleText);

  /**
   * Inflates with the library's default binding component and otherwise matches the four-argument
   * overload.
   */
  @NonNull
  public static FragmentSimpleWelcomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSimpleWelcomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSimpleWelcomePageBinding>inflateInternal(inflater, R.layout.fragment_simple_welcome_page, root, attachToRoot, component);
  }
}
