/*
 * Binding for one tarot reading row. It keeps the title and reading text views and the item whose
 * title and reading a concrete subclass shows in them.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.horoscope.TarotReadingItemData;

public abstract class TarotCardReadingViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtReading;

  @NonNull
  public final TextView txtTitle;

  /**
   * Current row item; when it is null, both views get null text.
   */
  @Bindable
  protected TarotReadingItemData mListItemData;

  protected TarotCardReadingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtReading, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtReading = txtReading;
    this.txtTitle = txtTitle;
  }
}
