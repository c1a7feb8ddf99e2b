/*
 * Maps layout ids to data binding classes for the one layout it knows, spoco_activity_mw_article.
 * A layout id is first turned into a local id; a zero result means the layout is unknown, and null
 * is returned. For the known layout, the root view's tag must be exactly
 * "layout/spoco_activity_mw_article_0" to get a SpocoArticleBinding. Reverse lookups turn tags
 * into layout ids and binding ids into names, and the base adapters mapper is listed as a
 * dependency.
 */
package com.belmerix.spoco.lib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.horoscope.SpocoArticleBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for missing keys, which the checks
   * below treat as an unknown layout.
   */
  private static final int LAYOUT_SPOCOACTIVITYMWARTICLE = 1;

  private static final SparseIntArray sparseLayoutIds;

  static {
    sparseLayoutIds = new SparseIntArray(1);
    sparseLayoutIds.put(R.layout.spoco_activity_mw_article, LAYOUT_SPOCOACTIVITYMWARTICLE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = sparseLayoutIds.get(layoutId);
    // Any layout id outside the table gets local id 0 and falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SPOCOACTIVITYMWARTICLE: {
          // The tag must match exactly; any other non-null tag throws for this layout.
          if ("layout/spoco_activity_mw_article_0".equals(tag)) {
            return new SpocoArticleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for spoco_activity_mw_article is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unknown tags map to 0, the same value used for "no layout".
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For the known layout, only the first view's tag is checked. No case builds a binding from
    // several views, so every path returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = sparseLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside the table return null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * Binding id names: 0 is "_all" and 1 is "adapter".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/spoco_activity_mw_article_0", R.layout.spoco_activity_mw_article);
    }
  }
}
