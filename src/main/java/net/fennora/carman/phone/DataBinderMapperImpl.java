/*
 * Acts as this module's data-binding mapper while binding no layouts of its own. Both
 * getDataBinder overloads return null, and the layout-tag map is empty. collectDependencies
 * returns four other mappers, and the data-binding library looks bindings up in those.
 */
package net.fennora.carman.phone;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Empty, so get returns 0 for every layout id and the tag check below never runs.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new net.fennora.carman.common.DataBinderMapperImpl());
    result.add(new net.fennora.carman.permission.DataBinderMapperImpl());
    result.add(new net.fennora.carman.theme.dark.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    Object tag;
    if (tagRequiredIds.get(layoutId) > 0) {
      tag = view.getTag();
      if (tag == null) {
	    throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    Object tag;
    // A null or empty array returns early, before views[0] is indexed.
    if (views == null || views.length == 0) {
	    return null;
	  }
    if (tagRequiredIds.get(layoutId) > 0) {
      tag = views[0].getTag();
      if (tag == null) {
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
    // The lookup map is empty, so any non-null tag also yields 0, just like null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Only BR id 0 is mapped, to "_all"; any other id returns null from convertBrIdToString.
      sKeys.put(0, "_all");
    }
  }

  @Override
  public String convertBrIdToString(int id) {
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }
}
