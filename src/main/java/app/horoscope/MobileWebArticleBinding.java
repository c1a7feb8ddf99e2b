/*
 * Abstract data-binding class for the article layout. It holds the toolbar, the list and the
 * progress bar that a subclass passes to the constructor. A subclass implements setAdapter, and
 * getAdapter returns the stored mAdapter.
 */
package app.horoscope;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for the article screen's layout (spoco_activity_mw_article): the toolbar, the list and
 * the progress bar, and the bindable list adapter.
 */
public abstract class MobileWebArticleBinding extends ViewDataBinding {
  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bindable so the layout can read it in a binding expression. It stays null until setAdapter
   * stores an adapter.
   */
  @Bindable
  protected RecyclerView.Adapter mAdapter;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the three views come
   * already resolved from the subclass.
   */
  protected MobileWebArticleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContentLoadingProgressBar progressBar, RecyclerView recyclerView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setAdapter(@Nullable RecyclerView.Adapter adapter);

  @Nullable
  public RecyclerView.Adapter getAdapter() {
    return mAdapter;
  }
}
