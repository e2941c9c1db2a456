/*
 * Data binding mapper that declares no layouts of its own. Its tag-to-layout map is empty and its
 * tag-requirement table has no entries, so layout lookups give 0 and binder requests give null.
 * The real binding work falls to the base adapters mapper it returns as its only dependency, and
 * the only BR id it can name is 0.
 */
package com.mideto.map.server;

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
     * Empty, so get returns 0 for every layout id and both getDataBinder overloads return null at
     * their first check.
     */
    private static final SparseIntArray tagRequirements = new SparseIntArray(0);

    public DataBinderMapperImpl() {

    }

    @Override
    public String convertBrIdToString(int brId) {
        return BrIdNames.brIdStrings.get(brId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the value used throughout for "no layout".
        if (tag == null) {
            return 0;
        } else {
            Integer layoutId = LayoutIds.layoutIdMap.get(tag);
            // The map holds boxed Integers, so a missing tag is caught here before unboxing rather
            // than throwing.
            return layoutId != null ? layoutId : 0;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (tagRequirements.get(layoutId) <= 0) {
            return null;
        } else if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read.
        if (views != null && views.length != 0) {
            if (tagRequirements.get(layoutId) <= 0) {
                return null;
            } else if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Holds the single base adapters mapper, which the data binding runtime consults for ids
        // this mapper does not know.
        ArrayList dependencies = new ArrayList(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    private abstract static class LayoutIds {

        static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);
    }


    private abstract static class BrIdNames {

        static final SparseArray<String> brIdStrings = new SparseArray<>(1);


        static {
            // Id 0 is the only entry, so every other BR id converts to null.
            brIdStrings.put(0, "_all");
        }
    }
}
