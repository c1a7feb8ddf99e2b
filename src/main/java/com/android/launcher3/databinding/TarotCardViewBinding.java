/*
 * Binding for one tarot card tile. It holds the rounded card image and the name and title text
 * views, plus the card item a concrete subclass reads to fill them.
 */
package com.android.launcher3.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.belmerix.launcher3.tarot.view.RoundedImageView;

import app.horoscope.TarotCardItemData;

public abstract class TarotCardViewBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView cardImage;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final TextView cardTitle;

  /**
   * Current card item; its upright state decides which image resource is shown and whether the
   * name is visible.
   */
  @Bindable
  protected TarotCardItemData mListItemData;

  protected TarotCardViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView cardImage, TextView cardName, TextView cardTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardImage = cardImage;
    this.cardName = cardName;
    this.cardTitle = cardTitle;
  }
}
