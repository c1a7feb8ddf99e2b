/*
 * Maps layout resource ids and view tags to data-binding classes for three layouts:
 * fragment_simple_welcome_page, tarot_card_reading_view and tarot_card_view. A layout id is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP to a local constant. The view's tag must then match
 * the expected layout tag before a binding is built. getLayoutId runs the reverse path, from tag
 * string to layout id, and convertBrIdToString turns binding variable ids into names.
 * collectDependencies returns two further mappers from other packages.
 */
package com.android.launcher3;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.launcher3.databinding.FragmentSimpleWelcomePageBindingImpl;
import com.android.launcher3.databinding.TarotCardReadingViewBindingImpl;
import com.android.launcher3.databinding.TarotCardViewBindingImpl;
import com.home.horoscope.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants; only 6, 7 and 8 are put into INTERNAL_LAYOUT_ID_LOOKUP, so only they
   * can reach the switch in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYMOREAPPS = 1;
  
  private static final int LAYOUT_ACTIVITYMOREAPPSDIVIDER = 2;
  
  private static final int LAYOUT_ACTIVITYMOREAPPSITEM = 3;
  
  private static final int LAYOUT_ACTIVITYWELCOMEEXTENDED = 4;
  
  private static final int LAYOUT_FRAGMENTSEARCHFEEDITEMMESSAGE = 5;
  
  private static final int LAYOUT_FRAGMENTSIMPLEWELCOMEPAGE = 6;
  
  private static final int LAYOUT_TAROTCARDREADINGVIEW = 7;
  
  private static final int LAYOUT_TAROTCARDVIEW = 8;
  
  /**
   * Keys are layout resource ids and values are the local constants above; the capacity of 8 is a
   * size hint, not a limit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);
  
  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_simple_welcome_page, LAYOUT_FRAGMENTSIMPLEWELCOMEPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tarot_card_reading_view, LAYOUT_TAROTCARDREADINGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tarot_card_view, LAYOUT_TAROTCARDVIEW);
  }
  
  /**
   * Builds a new list on each call holding the base adapters mapper and the spoco library mapper.
   */
  public List<DataBinderMapper> collectDependencies() {
    // The order of the mappers added below is the order of the returned list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.belmerix.spoco.lib.DataBinderMapperImpl());
    return result;
  }
  
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and every stored value is positive, so an
    // unregistered layout id skips straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is compared below against an exact "layout/<name>_0" string, so a missing tag is
      // rejected before the switch.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTSIMPLEWELCOMEPAGE: {
          // Example: R.layout.fragment_simple_welcome_page maps to 6, and a view tagged
          // "layout/fragment_simple_welcome_page_0" gets a FragmentSimpleWelcomePageBindingImpl;
          // any other tag throws. Calling equals on the literal means a tag of another type never
          // matches.
          if("layout/fragment_simple_welcome_page_0".equals(tag)) {
            return new FragmentSimpleWelcomePageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_simple_welcome_page is invalid. Received: " + tag);
        }
        case  LAYOUT_TAROTCARDREADINGVIEW: {
          if("layout/tarot_card_reading_view_0".equals(tag)) {
            return new TarotCardReadingViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tarot_card_reading_view is invalid. Received: " + tag);
        }
        case  LAYOUT_TAROTCARDVIEW: {
          if("layout/tarot_card_view_0".equals(tag)) {
            return new TarotCardViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tarot_card_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the lookup, because every registered id hits a case
    // that returns or throws.
    return null;
  }
  
  /**
   * Reverse of the binder lookup. A null tag, or one not in InnerLayoutIdLookup, gives 0. For
   * example "layout/tarot_card_view_0" gives R.layout.tarot_card_view, while "layout/other_0"
   * gives 0.
   */
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  
  /**
   * Returns null for every input. A null or empty array returns before views[0] is read. For a
   * registered layout id it first requires views[0] to carry a tag and throws a RuntimeException
   * if it has none.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  
  /**
   * Ids 0 to 16 map to binding variable names; SparseArray.get returns null for any other id.
   */
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }
  
  /**
   * Seventeen entries, 0 through 16, with 0 mapped to "_all".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(17);
    
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "controlsAdapter");
      sKeys.put(3, "controlsLayoutManager");
      sKeys.put(4, "image");
      sKeys.put(5, "listItemCallbacks");
      sKeys.put(6, "listItemClickCallback");
      sKeys.put(7, "listItemData");
      sKeys.put(8, "listItemPosition");
      sKeys.put(9, "optionsAdapter");
      sKeys.put(10, "photosAdapter");
      sKeys.put(11, "previewUri");
      sKeys.put(12, "subtitleText");
      sKeys.put(13, "textSettingsAdapter");
      sKeys.put(14, "textSettingsLayoutManager");
      sKeys.put(15, "titleText");
      sKeys.put(16, "viewModel");
    }
  }
  
  /**
   * Keys are the exact tag strings tested in getDataBinder, so this table and that switch must
   * change together when a layout is added.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);
    
    static {
      sKeys.put("layout/fragment_simple_welcome_page_0", R.layout.fragment_simple_welcome_page);
      sKeys.put("layout/tarot_card_reading_view_0", R.layout.tarot_card_reading_view);
      sKeys.put("layout/tarot_card_view_0", R.layout.tarot_card_view);
    }
  }
}
