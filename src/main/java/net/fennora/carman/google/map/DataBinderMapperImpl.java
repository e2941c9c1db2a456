/*
 * Maps the module's six data-bound layouts to their generated binding classes. A resource layout
 * id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a local constant from 1 to 6.
 * getDataBinder then checks the root view's tag against the expected "layout/<name>_0" string and
 * builds the matching BindingImpl. getLayoutId runs the reverse path, from tag to resource id,
 * through InnerLayoutIdLookup. convertBrIdToString names the eight bindable properties, and
 * collectDependencies lists two further mappers from libraries the module uses.
 */
package net.fennora.carman.google.map;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fennora.carman.google.map.databinding.GoogleItemSearchHistory2BindingImpl;
import net.fennora.carman.google.map.databinding.GoogleItemSearchHistoryBindingImpl;
import net.fennora.carman.google.map.databinding.GoogleSearchGuideViewBindingImpl;
import net.fennora.carman.google.map.databinding.GoogleSearchListViewBindingImpl;
import net.fennora.carman.google.map.databinding.GoogleSearchViewBindingImpl;
import net.fennora.carman.google.map.databinding.GoogleSetViewBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these six.
   */
  private static final int LAYOUT_GOOGLEITEMSEARCHHISTORY = 1;

  private static final int LAYOUT_GOOGLEITEMSEARCHHISTORY2 = 2;

  private static final int LAYOUT_GOOGLESEARCHGUIDEVIEW = 3;

  private static final int LAYOUT_GOOGLESEARCHLISTVIEW = 4;

  private static final int LAYOUT_GOOGLESEARCHVIEW = 5;

  private static final int LAYOUT_GOOGLESETVIEW = 6;

  /**
   * Keys are R.layout resource ids and values are the local constants above. The static block
   * fills the table once, with six entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_item_search_history, LAYOUT_GOOGLEITEMSEARCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_item_search_history2, LAYOUT_GOOGLEITEMSEARCHHISTORY2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_search_guide_view, LAYOUT_GOOGLESEARCHGUIDEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_search_list_view, LAYOUT_GOOGLESEARCHLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_search_view, LAYOUT_GOOGLESEARCHVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.google_set_view, LAYOUT_GOOGLESETVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.google_search_view maps to 5 and reaches the LAYOUT_GOOGLESEARCHVIEW
    // case. An id from another module gives 0, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a binding, so it throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_GOOGLEITEMSEARCHHISTORY: {
          // The tag must equal this exact string, or IllegalArgumentException is thrown with the
          // tag received. Every case below follows the same pattern with its own layout name.
          if ("layout/google_item_search_history_0".equals(tag)) {
            return new GoogleItemSearchHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for google_item_search_history is invalid. Received: " + tag);
        }
        case  LAYOUT_GOOGLEITEMSEARCHHISTORY2: {
          if ("layout/google_item_search_history2_0".equals(tag)) {
            return new GoogleItemSearchHistory2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for google_item_search_history2 is invalid. Received: " + tag);
        }
        case  LAYOUT_GOOGLESEARCHGUIDEVIEW: {
          if ("layout/google_search_guide_view_0".equals(tag)) {
            return new GoogleSearchGuideViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for google_search_guide_view is invalid. Received: " + tag);
        }
        case  LAYOUT_GOOGLESEARCHLISTVIEW: {
          if ("layout/google_search_list_view_0".equals(tag)) {
            return new GoogleSearchListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for google_search_list_view is invalid. Received: " + tag);
        }
        case  LAYOUT_GOOGLESEARCHVIEW: {
          if ("layout/google_search_view_0".equals(tag)) {
            return new GoogleSearchViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for google_search_view is invalid. Received: " + tag);
        }
        case  LAYOUT_GOOGLESETVIEW: {
          if ("layout/google_set_view_0".equals(tag)) {
            return new GoogleSetViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for google_set_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the first view's tag is checked. No binding is built here for any of the six layouts,
    // so a known id with a tag still returns null.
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

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // This is an exact string match on the same tag strings that getDataBinder compares against.
    // Null and unknown tags both give 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids outside 0 to 7.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mideto.library.DataBinderMapperImpl());
    return result;
  }

  public abstract static class InnerBrLookup {
    /**
     * The index is the BR field id and the value is the property name. Ids 0 to 7 are contiguous,
     * and 0 is "_all".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "emptyStr");
      sKeys.put(3, "hasClear");
      sKeys.put(4, "home");
      sKeys.put(5, "item");
      sKeys.put(6, "selectedTab");
      sKeys.put(7, "work");
    }
  }

  public abstract static class InnerLayoutIdLookup {
    /**
     * The reverse of INTERNAL_LAYOUT_ID_LOOKUP's keys: it maps each tag string to its R.layout id,
     * for the same six layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/google_item_search_history_0", R.layout.google_item_search_history);
      sKeys.put("layout/google_item_search_history2_0", R.layout.google_item_search_history2);
      sKeys.put("layout/google_search_guide_view_0", R.layout.google_search_guide_view);
      sKeys.put("layout/google_search_list_view_0", R.layout.google_search_list_view);
      sKeys.put("layout/google_search_view_0", R.layout.google_search_view);
      sKeys.put("layout/google_set_view_0", R.layout.google_set_view);
    }
  }
}
