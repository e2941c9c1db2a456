/*
 * Maps the layouts listed here to the binding classes that wrap their inflated views, and
 * translates between layout keys, tag strings and numeric binding property ids. A layout key first
 * goes through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 78. That number picks a case
 * in getDataBinder, which checks the root view's tag string before it constructs the matching
 * binding. getLayoutId goes the other way, from a tag string back to the layout key, and
 * convertBrIdToString turns a numeric property id into its name. Two nested holder classes keep
 * those reverse tables and are filled only when first read, and collectDependencies returns four
 * further mapper instances for the caller to use alongside this one.
 */
package com.mideto.map.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mideto.map.sdk.databinding.ItemColorPickerBindingImpl;
import com.mideto.map.sdk.databinding.ItemEmptyViewBindingImpl;
import com.mideto.map.sdk.databinding.ItemExplorePointBindingImpl;
import com.mideto.map.sdk.databinding.ItemExplorePointLandBindingImpl;
import com.mideto.map.sdk.databinding.ItemExploreTrackBindingImpl;
import com.mideto.map.sdk.databinding.ItemExploreTrackLandBindingImpl;
import com.mideto.map.sdk.databinding.ItemFootViewBindingImpl;
import com.mideto.map.sdk.databinding.ItemGroupHeadViewBindingImpl;
import com.mideto.map.sdk.databinding.ItemGroupListBindingImpl;
import com.mideto.map.sdk.databinding.ItemGroupMemberBindingImpl;
import com.mideto.map.sdk.databinding.ItemIconPickerBindingImpl;
import com.mideto.map.sdk.databinding.ItemSavedPointBindingImpl;
import com.mideto.map.sdk.databinding.ItemSavedPointLandBindingImpl;
import com.mideto.map.sdk.databinding.ItemSavedTrackBindingImpl;
import com.mideto.map.sdk.databinding.ItemSavedTrackLandBindingImpl;
import com.mideto.map.sdk.databinding.ItemSearchBindingImpl;
import com.mideto.map.sdk.databinding.ItemSearchCollectBindingImpl;
import com.mideto.map.sdk.databinding.ItemSearchHistoryBindingImpl;
import com.mideto.map.sdk.databinding.ItemSearchNearbyBindingImpl;
import com.mideto.map.sdk.databinding.ItemSearchNearbyLandBindingImpl;
import com.mideto.map.sdk.databinding.ItemSearchResultBindingImpl;
import com.mideto.map.sdk.databinding.ItemSearchRouteBindingImpl;
import com.mideto.map.sdk.databinding.ItemSettingMapStyleBindingImpl;
import com.mideto.map.sdk.databinding.ItemSuggestSearchBindingImpl;
import com.mideto.map.sdk.databinding.ItemUsbFileListBindingImpl;
import com.mideto.map.sdk.databinding.LayoutFilePickerBindingImpl;
import com.mideto.map.sdk.databinding.PopupRatingBarBindingImpl;
import com.mideto.map.sdk.databinding.ViewMidetoFloatMapBindingImpl;
import com.mideto.map.sdk.databinding.ViewMidetoMapBindingImpl;
import com.mideto.map.sdk.databinding.ViewClearEditTextBindingImpl;
import com.mideto.map.sdk.databinding.ViewCodeInputBindingImpl;
import com.mideto.map.sdk.databinding.ViewColorPickerBindingImpl;
import com.mideto.map.sdk.databinding.ViewColorPickerLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewCommonInputBindingImpl;
import com.mideto.map.sdk.databinding.ViewExploreBindingImpl;
import com.mideto.map.sdk.databinding.ViewExplorePointDetailBindingImpl;
import com.mideto.map.sdk.databinding.ViewExploreTrackDetailBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupCreateBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupDestinationFloatingBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupDestinationFloatingLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupFloatingBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupFloatingLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupListBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupPassInputBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupProfileBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupRadioSettingBindingImpl;
import com.mideto.map.sdk.databinding.ViewGroupSettingBindingImpl;
import com.mideto.map.sdk.databinding.ViewHudInfoBindingImpl;
import com.mideto.map.sdk.databinding.ViewMapActivateBindingImpl;
import com.mideto.map.sdk.databinding.ViewMapUpdateBindingImpl;
import com.mideto.map.sdk.databinding.ViewNavigationBindingImpl;
import com.mideto.map.sdk.databinding.ViewNavigationLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewOfflineFloatingBindingImpl;
import com.mideto.map.sdk.databinding.ViewOfflineFloatingWithGroupBindingImpl;
import com.mideto.map.sdk.databinding.ViewOnlineFloatingBindingImpl;
import com.mideto.map.sdk.databinding.ViewOnlineFloatingLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewPreviewDetailBindingImpl;
import com.mideto.map.sdk.databinding.ViewPreviewMapBindingImpl;
import com.mideto.map.sdk.databinding.ViewPreviewMapLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewSavedDataBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchCollectBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchHistoryBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchNearbyBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchResultBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchResultLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchRouteBindingImpl;
import com.mideto.map.sdk.databinding.ViewSearchRouteLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewSettingBindingImpl;
import com.mideto.map.sdk.databinding.ViewShareDataBindingImpl;
import com.mideto.map.sdk.databinding.ViewShareImageBindingImpl;
import com.mideto.map.sdk.databinding.ViewToolbarBindingImpl;
import com.mideto.map.sdk.databinding.ViewTrackDetailBindingImpl;
import com.mideto.map.sdk.databinding.ViewTrackFloatingBindingImpl;
import com.mideto.map.sdk.databinding.ViewTrackFloatingLandBindingImpl;
import com.mideto.map.sdk.databinding.ViewTrailDetailBindingImpl;
import com.mideto.map.sdk.databinding.ViewWayPointDetailBindingImpl;
import com.mideto.map.sdk.databinding.ViewWayPointEditDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled in static initializers, so instances carry no fields of their own
 * and any number of them answer every call identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold. getDataBinder reads 0 as "not a layout of this mapper", so no layout may ever be given
   * 0.
   */
  private static final int LAYOUT_ITEMCOLORPICKER = 1;

  /**
   * Each constant from here to 78 is used twice: as the value stored in INTERNAL_LAYOUT_ID_LOOKUP
   * and as a case label in getDataBinder. The values must stay distinct, since two equal constant
   * labels in one switch do not compile.
   */
  private static final int LAYOUT_ITEMEMPTYVIEW = 2;

  private static final int LAYOUT_ITEMEXPLOREPOINT = 3;

  /**
   * A layout ending in _land gets its own number, binding class and tag rather than sharing the
   * plain one. For example, item_explore_point is 3 and item_explore_point_land is 4, and they are
   * checked in separate cases.
   */
  private static final int LAYOUT_ITEMEXPLOREPOINTLAND = 4;

  private static final int LAYOUT_ITEMEXPLORETRACK = 5;

  private static final int LAYOUT_ITEMEXPLORETRACKLAND = 6;

  private static final int LAYOUT_ITEMFOOTVIEW = 7;

  private static final int LAYOUT_ITEMGROUPHEADVIEW = 8;

  private static final int LAYOUT_ITEMGROUPLIST = 9;

  private static final int LAYOUT_ITEMGROUPMEMBER = 10;

  private static final int LAYOUT_ITEMICONPICKER = 11;

  private static final int LAYOUT_ITEMSAVEDPOINT = 12;

  private static final int LAYOUT_ITEMSAVEDPOINTLAND = 13;

  private static final int LAYOUT_ITEMSAVEDTRACK = 14;

  private static final int LAYOUT_ITEMSAVEDTRACKLAND = 15;

  private static final int LAYOUT_ITEMSEARCH = 16;

  private static final int LAYOUT_ITEMSEARCHCOLLECT = 17;

  private static final int LAYOUT_ITEMSEARCHHISTORY = 18;

  private static final int LAYOUT_ITEMSEARCHNEARBY = 19;

  private static final int LAYOUT_ITEMSEARCHNEARBYLAND = 20;

  private static final int LAYOUT_ITEMSEARCHRESULT = 21;

  private static final int LAYOUT_ITEMSEARCHROUTE = 22;

  private static final int LAYOUT_ITEMSETTINGMAPSTYLE = 23;

  private static final int LAYOUT_ITEMSUGGESTSEARCH = 24;

  private static final int LAYOUT_ITEMUSBFILELIST = 25;

  /**
   * Numbering follows the order of the puts below, with no gaps. A gap would do no harm to
   * lookups, but the table sizes of 78 assume exactly one number per layout.
   */
  private static final int LAYOUT_LAYOUTFILEPICKER = 26;

  private static final int LAYOUT_POPUPRATINGBAR = 27;

  /**
   * This constant and the next are paired in the static block with layouts whose names differ from
   * theirs. Only that pairing, not the spelling of the constant, decides which case runs.
   */
  private static final int LAYOUT_VIEWCARBITFLOATMAP = 28;

  private static final int LAYOUT_VIEWCARBITMAP = 29;

  private static final int LAYOUT_VIEWCLEAREDITTEXT = 30;

  private static final int LAYOUT_VIEWCODEINPUT = 31;

  private static final int LAYOUT_VIEWCOLORPICKER = 32;

  private static final int LAYOUT_VIEWCOLORPICKERLAND = 33;

  private static final int LAYOUT_VIEWCOMMONINPUT = 34;

  private static final int LAYOUT_VIEWEXPLORE = 35;

  private static final int LAYOUT_VIEWEXPLOREPOINTDETAIL = 36;

  private static final int LAYOUT_VIEWEXPLORETRACKDETAIL = 37;

  private static final int LAYOUT_VIEWGROUPCREATE = 38;

  private static final int LAYOUT_VIEWGROUPDESTINATIONFLOATING = 39;

  private static final int LAYOUT_VIEWGROUPDESTINATIONFLOATINGLAND = 40;

  private static final int LAYOUT_VIEWGROUPFLOATING = 41;

  private static final int LAYOUT_VIEWGROUPFLOATINGLAND = 42;

  private static final int LAYOUT_VIEWGROUPLIST = 43;

  private static final int LAYOUT_VIEWGROUPPASSINPUT = 44;

  private static final int LAYOUT_VIEWGROUPPROFILE = 45;

  private static final int LAYOUT_VIEWGROUPRADIOSETTING = 46;

  private static final int LAYOUT_VIEWGROUPSETTING = 47;

  private static final int LAYOUT_VIEWHUDINFO = 48;

  private static final int LAYOUT_VIEWMAPACTIVATE = 49;

  private static final int LAYOUT_VIEWMAPUPDATE = 50;

  private static final int LAYOUT_VIEWNAVIGATION = 51;

  private static final int LAYOUT_VIEWNAVIGATIONLAND = 52;

  private static final int LAYOUT_VIEWOFFLINEFLOATING = 53;

  private static final int LAYOUT_VIEWOFFLINEFLOATINGWITHGROUP = 54;

  private static final int LAYOUT_VIEWONLINEFLOATING = 55;

  private static final int LAYOUT_VIEWONLINEFLOATINGLAND = 56;

  private static final int LAYOUT_VIEWPREVIEWDETAIL = 57;

  private static final int LAYOUT_VIEWPREVIEWMAP = 58;

  private static final int LAYOUT_VIEWPREVIEWMAPLAND = 59;

  private static final int LAYOUT_VIEWSAVEDDATA = 60;

  private static final int LAYOUT_VIEWSEARCH = 61;

  private static final int LAYOUT_VIEWSEARCHCOLLECT = 62;

  private static final int LAYOUT_VIEWSEARCHHISTORY = 63;

  private static final int LAYOUT_VIEWSEARCHNEARBY = 64;

  private static final int LAYOUT_VIEWSEARCHRESULT = 65;

  private static final int LAYOUT_VIEWSEARCHRESULTLAND = 66;

  private static final int LAYOUT_VIEWSEARCHROUTE = 67;

  private static final int LAYOUT_VIEWSEARCHROUTELAND = 68;

  private static final int LAYOUT_VIEWSETTING = 69;

  private static final int LAYOUT_VIEWSHAREDATA = 70;

  private static final int LAYOUT_VIEWSHAREIMAGE = 71;

  private static final int LAYOUT_VIEWTOOLBAR = 72;

  private static final int LAYOUT_VIEWTRACKDETAIL = 73;

  private static final int LAYOUT_VIEWTRACKFLOATING = 74;

  private static final int LAYOUT_VIEWTRACKFLOATINGLAND = 75;

  private static final int LAYOUT_VIEWTRAILDETAIL = 76;

  private static final int LAYOUT_VIEWWAYPOINTDETAIL = 77;

  /**
   * 78 is both the highest number and the count of layouts, and it is the size given to
   * INTERNAL_LAYOUT_ID_LOOKUP and to InnerLayoutIdLookup.sKeys.
   */
  private static final int LAYOUT_VIEWWAYPOINTEDITDETAIL = 78;

  /**
   * Keyed by R.layout value, with the local numbers above as values. The initial capacity of 78
   * fits all the puts below without growth. SparseIntArray keeps its keys sorted and finds them by
   * binary search, so a lookup among 78 keys takes at most seven comparisons.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(78);

  static {
    // Runs once, when the outer class is initialized, so the table is full before any
    // getDataBinder call can read it. The order of the puts does not matter to lookups, because
    // each key is inserted at its sorted position.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_color_picker, LAYOUT_ITEMCOLORPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_empty_view, LAYOUT_ITEMEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_explore_point, LAYOUT_ITEMEXPLOREPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_explore_point_land, LAYOUT_ITEMEXPLOREPOINTLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_explore_track, LAYOUT_ITEMEXPLORETRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_explore_track_land, LAYOUT_ITEMEXPLORETRACKLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_foot_view, LAYOUT_ITEMFOOTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_head_view, LAYOUT_ITEMGROUPHEADVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_list, LAYOUT_ITEMGROUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_group_member, LAYOUT_ITEMGROUPMEMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_icon_picker, LAYOUT_ITEMICONPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_saved_point, LAYOUT_ITEMSAVEDPOINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_saved_point_land, LAYOUT_ITEMSAVEDPOINTLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_saved_track, LAYOUT_ITEMSAVEDTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_saved_track_land, LAYOUT_ITEMSAVEDTRACKLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search, LAYOUT_ITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_collect, LAYOUT_ITEMSEARCHCOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_history, LAYOUT_ITEMSEARCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_nearby, LAYOUT_ITEMSEARCHNEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_nearby_land, LAYOUT_ITEMSEARCHNEARBYLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_result, LAYOUT_ITEMSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_route, LAYOUT_ITEMSEARCHROUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_setting_map_style, LAYOUT_ITEMSETTINGMAPSTYLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_suggest_search, LAYOUT_ITEMSUGGESTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_usb_file_list, LAYOUT_ITEMUSBFILELIST);
    // layout_file_picker maps to 26. Its tag string later repeats the "layout" word as
    // "layout/layout_file_picker_0", since the tag is built from "layout/" followed by the full
    // layout name.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_file_picker, LAYOUT_LAYOUTFILEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_rating_bar, LAYOUT_POPUPRATINGBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_mideto_float_map, LAYOUT_VIEWCARBITFLOATMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_mideto_map, LAYOUT_VIEWCARBITMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_clear_edit_text, LAYOUT_VIEWCLEAREDITTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_code_input, LAYOUT_VIEWCODEINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_color_picker, LAYOUT_VIEWCOLORPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_color_picker_land, LAYOUT_VIEWCOLORPICKERLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_common_input, LAYOUT_VIEWCOMMONINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_explore, LAYOUT_VIEWEXPLORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_explore_point_detail, LAYOUT_VIEWEXPLOREPOINTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_explore_track_detail, LAYOUT_VIEWEXPLORETRACKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_create, LAYOUT_VIEWGROUPCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_destination_floating, LAYOUT_VIEWGROUPDESTINATIONFLOATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_destination_floating_land, LAYOUT_VIEWGROUPDESTINATIONFLOATINGLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_floating, LAYOUT_VIEWGROUPFLOATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_floating_land, LAYOUT_VIEWGROUPFLOATINGLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_list, LAYOUT_VIEWGROUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_pass_input, LAYOUT_VIEWGROUPPASSINPUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_profile, LAYOUT_VIEWGROUPPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_radio_setting, LAYOUT_VIEWGROUPRADIOSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_group_setting, LAYOUT_VIEWGROUPSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_hud_info, LAYOUT_VIEWHUDINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_map_activate, LAYOUT_VIEWMAPACTIVATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_map_update, LAYOUT_VIEWMAPUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_navigation, LAYOUT_VIEWNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_navigation_land, LAYOUT_VIEWNAVIGATIONLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_offline_floating, LAYOUT_VIEWOFFLINEFLOATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_offline_floating_with_group, LAYOUT_VIEWOFFLINEFLOATINGWITHGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_online_floating, LAYOUT_VIEWONLINEFLOATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_online_floating_land, LAYOUT_VIEWONLINEFLOATINGLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_preview_detail, LAYOUT_VIEWPREVIEWDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_preview_map, LAYOUT_VIEWPREVIEWMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_preview_map_land, LAYOUT_VIEWPREVIEWMAPLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_saved_data, LAYOUT_VIEWSAVEDDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search, LAYOUT_VIEWSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_collect, LAYOUT_VIEWSEARCHCOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_history, LAYOUT_VIEWSEARCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_nearby, LAYOUT_VIEWSEARCHNEARBY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_result, LAYOUT_VIEWSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_result_land, LAYOUT_VIEWSEARCHRESULTLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_route, LAYOUT_VIEWSEARCHROUTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_search_route_land, LAYOUT_VIEWSEARCHROUTELAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_setting, LAYOUT_VIEWSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_share_data, LAYOUT_VIEWSHAREDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_share_image, LAYOUT_VIEWSHAREIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_toolbar, LAYOUT_VIEWTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_track_detail, LAYOUT_VIEWTRACKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_track_floating, LAYOUT_VIEWTRACKFLOATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_track_floating_land, LAYOUT_VIEWTRACKFLOATINGLAND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_trail_detail, LAYOUT_VIEWTRAILDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_way_point_detail, LAYOUT_VIEWWAYPOINTDETAIL);
    // This is the last of 78 puts. Any key not put here makes get return 0, so getDataBinder
    // returns null for it without looking at the view.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_way_point_edit_detail, LAYOUT_VIEWWAYPOINTEDITDETAIL);
  }

  /**
   * Builds the binding for a single inflated root view. For example, with layoutId equal to
   * R.layout.item_search, the lookup gives 16. The view's tag must then equal
   * "layout/item_search_0", and a new ItemSearchBindingImpl is returned wrapping component and
   * view. A key missing from the table gives 0, and the method returns null without reading the
   * tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // The value is 0 for any layoutId not put in the static block, and no entry uses 0, so one
    // comparison separates known keys from unknown ones.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only known layouts go on to the tag checks. For any other key the method falls through to
    // the final return null, and that null tells the caller this mapper does not cover the key.
    if(localizedLayoutId > 0) {
      // The tag is taken from the root view passed in. The checks below compare it with string
      // literals, so a tag that is not an equal String never matches any case.
      final Object tag = view.getTag();
      // A known layout whose root has no tag is a hard error, not a "not ours" result. The check
      // sits before the switch, so every case only ever sees a non-null tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is a case for each of the 78 numbers and no default. Every case either returns a new
      // binding or throws, so the final return is reached only for keys missing from the lookup. A
      // number put in the lookup without a matching case would also fall through to null.
      switch(localizedLayoutId) {
        // Each case has the same shape. The tag must equal "layout/" plus the layout name plus
        // "_0", exactly and case-sensitively. On a match a new binding is built on every call,
        // since nothing is cached here. Otherwise an IllegalArgumentException names the layout and
        // echoes the tag it received.
        case  LAYOUT_ITEMCOLORPICKER: {
          // Putting the literal first means equals is called on a String, never on tag, so a tag
          // of a non-String type simply compares unequal instead of using its own equals.
          if ("layout/item_color_picker_0".equals(tag)) {
            return new ItemColorPickerBindingImpl(component, view);
          }
          // The message joins the received tag through string concatenation, which uses the tag's
          // toString(). The tag is known to be non-null at this point.
          throw new IllegalArgumentException("The tag for item_color_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMPTYVIEW: {
          if ("layout/item_empty_view_0".equals(tag)) {
            return new ItemEmptyViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_empty_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXPLOREPOINT: {
          if ("layout/item_explore_point_0".equals(tag)) {
            return new ItemExplorePointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_explore_point is invalid. Received: " + tag);
        }
        // The _land case demands its own _land_0 tag. A view tagged "layout/item_explore_point_0"
        // that reaches this case throws rather than being bound with the plain item_explore_point
        // class.
        case  LAYOUT_ITEMEXPLOREPOINTLAND: {
          if ("layout/item_explore_point_land_0".equals(tag)) {
            return new ItemExplorePointLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_explore_point_land is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXPLORETRACK: {
          if ("layout/item_explore_track_0".equals(tag)) {
            return new ItemExploreTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_explore_track is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEXPLORETRACKLAND: {
          if ("layout/item_explore_track_land_0".equals(tag)) {
            return new ItemExploreTrackLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_explore_track_land is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFOOTVIEW: {
          if ("layout/item_foot_view_0".equals(tag)) {
            return new ItemFootViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_foot_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPHEADVIEW: {
          if ("layout/item_group_head_view_0".equals(tag)) {
            return new ItemGroupHeadViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_head_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPLIST: {
          if ("layout/item_group_list_0".equals(tag)) {
            return new ItemGroupListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPMEMBER: {
          if ("layout/item_group_member_0".equals(tag)) {
            return new ItemGroupMemberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_member is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMICONPICKER: {
          if ("layout/item_icon_picker_0".equals(tag)) {
            return new ItemIconPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_icon_picker is invalid. Received: " + tag);
        }
        // item_saved_point (12) and item_saved_point_land (13) follow the same pairing rule:
        // neither tag is accepted in the other's case.
        case  LAYOUT_ITEMSAVEDPOINT: {
          if ("layout/item_saved_point_0".equals(tag)) {
            return new ItemSavedPointBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_saved_point is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSAVEDPOINTLAND: {
          if ("layout/item_saved_point_land_0".equals(tag)) {
            return new ItemSavedPointLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_saved_point_land is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSAVEDTRACK: {
          if ("layout/item_saved_track_0".equals(tag)) {
            return new ItemSavedTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_saved_track is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSAVEDTRACKLAND: {
          if ("layout/item_saved_track_land_0".equals(tag)) {
            return new ItemSavedTrackLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_saved_track_land is invalid. Received: " + tag);
        }
        // Equality is exact, not a prefix match. A view tagged "layout/item_search_collect_0" that
        // arrives with the item_search key fails here, even though the two strings share a prefix.
        case  LAYOUT_ITEMSEARCH: {
          if ("layout/item_search_0".equals(tag)) {
            return new ItemSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHCOLLECT: {
          if ("layout/item_search_collect_0".equals(tag)) {
            return new ItemSearchCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHHISTORY: {
          if ("layout/item_search_history_0".equals(tag)) {
            return new ItemSearchHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHNEARBY: {
          if ("layout/item_search_nearby_0".equals(tag)) {
            return new ItemSearchNearbyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_nearby is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHNEARBYLAND: {
          if ("layout/item_search_nearby_land_0".equals(tag)) {
            return new ItemSearchNearbyLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_nearby_land is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHRESULT: {
          if ("layout/item_search_result_0".equals(tag)) {
            return new ItemSearchResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSEARCHROUTE: {
          if ("layout/item_search_route_0".equals(tag)) {
            return new ItemSearchRouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_search_route is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSETTINGMAPSTYLE: {
          if ("layout/item_setting_map_style_0".equals(tag)) {
            return new ItemSettingMapStyleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_setting_map_style is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSUGGESTSEARCH: {
          if ("layout/item_suggest_search_0".equals(tag)) {
            return new ItemSuggestSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_suggest_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUSBFILELIST: {
          if ("layout/item_usb_file_list_0".equals(tag)) {
            return new ItemUsbFileListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_usb_file_list is invalid. Received: " + tag);
        }
        // This shows the tag rule when the layout name itself starts with layout_: the string is
        // "layout/" followed by "layout_file_picker_0", and nothing is trimmed.
        case  LAYOUT_LAYOUTFILEPICKER: {
          if ("layout/layout_file_picker_0".equals(tag)) {
            return new LayoutFilePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_file_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_POPUPRATINGBAR: {
          if ("layout/popup_rating_bar_0".equals(tag)) {
            return new PopupRatingBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for popup_rating_bar is invalid. Received: " + tag);
        }
        // The case label and the tag literal use different names here. What must agree is the tag
        // literal and the key stored for this layout in InnerLayoutIdLookup, because getLayoutId
        // is what maps that same string back to this layout.
        case  LAYOUT_VIEWCARBITFLOATMAP: {
          if ("layout/view_mideto_float_map_0".equals(tag)) {
            return new ViewMidetoFloatMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_mideto_float_map is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCARBITMAP: {
          if ("layout/view_mideto_map_0".equals(tag)) {
            return new ViewMidetoMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_mideto_map is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLEAREDITTEXT: {
          if ("layout/view_clear_edit_text_0".equals(tag)) {
            return new ViewClearEditTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_clear_edit_text is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCODEINPUT: {
          if ("layout/view_code_input_0".equals(tag)) {
            return new ViewCodeInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_code_input is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOLORPICKER: {
          if ("layout/view_color_picker_0".equals(tag)) {
            return new ViewColorPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_color_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOLORPICKERLAND: {
          if ("layout/view_color_picker_land_0".equals(tag)) {
            return new ViewColorPickerLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_color_picker_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCOMMONINPUT: {
          if ("layout/view_common_input_0".equals(tag)) {
            return new ViewCommonInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_common_input is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEXPLORE: {
          if ("layout/view_explore_0".equals(tag)) {
            return new ViewExploreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_explore is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEXPLOREPOINTDETAIL: {
          if ("layout/view_explore_point_detail_0".equals(tag)) {
            return new ViewExplorePointDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_explore_point_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEXPLORETRACKDETAIL: {
          if ("layout/view_explore_track_detail_0".equals(tag)) {
            return new ViewExploreTrackDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_explore_track_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPCREATE: {
          if ("layout/view_group_create_0".equals(tag)) {
            return new ViewGroupCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_create is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPDESTINATIONFLOATING: {
          if ("layout/view_group_destination_floating_0".equals(tag)) {
            return new ViewGroupDestinationFloatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_destination_floating is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPDESTINATIONFLOATINGLAND: {
          if ("layout/view_group_destination_floating_land_0".equals(tag)) {
            return new ViewGroupDestinationFloatingLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_destination_floating_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPFLOATING: {
          if ("layout/view_group_floating_0".equals(tag)) {
            return new ViewGroupFloatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_floating is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPFLOATINGLAND: {
          if ("layout/view_group_floating_land_0".equals(tag)) {
            return new ViewGroupFloatingLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_floating_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPLIST: {
          if ("layout/view_group_list_0".equals(tag)) {
            return new ViewGroupListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_list is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPPASSINPUT: {
          if ("layout/view_group_pass_input_0".equals(tag)) {
            return new ViewGroupPassInputBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_pass_input is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPPROFILE: {
          if ("layout/view_group_profile_0".equals(tag)) {
            return new ViewGroupProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPRADIOSETTING: {
          if ("layout/view_group_radio_setting_0".equals(tag)) {
            return new ViewGroupRadioSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_radio_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWGROUPSETTING: {
          if ("layout/view_group_setting_0".equals(tag)) {
            return new ViewGroupSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_group_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHUDINFO: {
          if ("layout/view_hud_info_0".equals(tag)) {
            return new ViewHudInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_hud_info is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMAPACTIVATE: {
          if ("layout/view_map_activate_0".equals(tag)) {
            return new ViewMapActivateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_map_activate is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMAPUPDATE: {
          if ("layout/view_map_update_0".equals(tag)) {
            return new ViewMapUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_map_update is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNAVIGATION: {
          if ("layout/view_navigation_0".equals(tag)) {
            return new ViewNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNAVIGATIONLAND: {
          if ("layout/view_navigation_land_0".equals(tag)) {
            return new ViewNavigationLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_navigation_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWOFFLINEFLOATING: {
          if ("layout/view_offline_floating_0".equals(tag)) {
            return new ViewOfflineFloatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_offline_floating is invalid. Received: " + tag);
        }
        // view_offline_floating_with_group has its own number 54, tag and binding class. It is not
        // matched by the view_offline_floating case above, whose tag lacks the "_with_group" part.
        case  LAYOUT_VIEWOFFLINEFLOATINGWITHGROUP: {
          if ("layout/view_offline_floating_with_group_0".equals(tag)) {
            return new ViewOfflineFloatingWithGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_offline_floating_with_group is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWONLINEFLOATING: {
          if ("layout/view_online_floating_0".equals(tag)) {
            return new ViewOnlineFloatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_online_floating is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWONLINEFLOATINGLAND: {
          if ("layout/view_online_floating_land_0".equals(tag)) {
            return new ViewOnlineFloatingLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_online_floating_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPREVIEWDETAIL: {
          if ("layout/view_preview_detail_0".equals(tag)) {
            return new ViewPreviewDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_preview_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPREVIEWMAP: {
          if ("layout/view_preview_map_0".equals(tag)) {
            return new ViewPreviewMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_preview_map is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPREVIEWMAPLAND: {
          if ("layout/view_preview_map_land_0".equals(tag)) {
            return new ViewPreviewMapLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_preview_map_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSAVEDDATA: {
          if ("layout/view_saved_data_0".equals(tag)) {
            return new ViewSavedDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_saved_data is invalid. Received: " + tag);
        }
        // view_search is checked only against its own tag. Tags of the longer view_search_*
        // layouts are rejected here, and each of those layouts has a separate case below.
        case  LAYOUT_VIEWSEARCH: {
          if ("layout/view_search_0".equals(tag)) {
            return new ViewSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHCOLLECT: {
          if ("layout/view_search_collect_0".equals(tag)) {
            return new ViewSearchCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHHISTORY: {
          if ("layout/view_search_history_0".equals(tag)) {
            return new ViewSearchHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_history is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHNEARBY: {
          if ("layout/view_search_nearby_0".equals(tag)) {
            return new ViewSearchNearbyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_nearby is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHRESULT: {
          if ("layout/view_search_result_0".equals(tag)) {
            return new ViewSearchResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_result is invalid. Received: " + tag);
        }
        // view_search_result_land (66) sits right after view_search_result (65). The two are
        // separate cases with separate tags and separate binding classes.
        case  LAYOUT_VIEWSEARCHRESULTLAND: {
          if ("layout/view_search_result_land_0".equals(tag)) {
            return new ViewSearchResultLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_result_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHROUTE: {
          if ("layout/view_search_route_0".equals(tag)) {
            return new ViewSearchRouteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_route is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHROUTELAND: {
          if ("layout/view_search_route_land_0".equals(tag)) {
            return new ViewSearchRouteLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_route_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSETTING: {
          if ("layout/view_setting_0".equals(tag)) {
            return new ViewSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSHAREDATA: {
          if ("layout/view_share_data_0".equals(tag)) {
            return new ViewShareDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_share_data is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSHAREIMAGE: {
          if ("layout/view_share_image_0".equals(tag)) {
            return new ViewShareImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_share_image is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTOOLBAR: {
          if ("layout/view_toolbar_0".equals(tag)) {
            return new ViewToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRACKDETAIL: {
          if ("layout/view_track_detail_0".equals(tag)) {
            return new ViewTrackDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_track_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRACKFLOATING: {
          if ("layout/view_track_floating_0".equals(tag)) {
            return new ViewTrackFloatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_track_floating is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRACKFLOATINGLAND: {
          if ("layout/view_track_floating_land_0".equals(tag)) {
            return new ViewTrackFloatingLandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_track_floating_land is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTRAILDETAIL: {
          if ("layout/view_trail_detail_0".equals(tag)) {
            return new ViewTrailDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_trail_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWAYPOINTDETAIL: {
          if ("layout/view_way_point_detail_0".equals(tag)) {
            return new ViewWayPointDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_way_point_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWAYPOINTEDITDETAIL: {
          if ("layout/view_way_point_edit_detail_0".equals(tag)) {
            return new ViewWayPointEditDetailBindingImpl(component, view);
          }
          // This is the last case, number 78. A layout added later needs a constant, a put in the
          // outer static block, a case here and an entry in InnerLayoutIdLookup. Without the case
          // it would return null, and without the InnerLayoutIdLookup entry getLayoutId could not
          // find it by tag.
          throw new IllegalArgumentException("The tag for view_way_point_edit_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP, because every case
    // above returns or throws.
    return null;
  }

  /**
   * Overload for a layout inflated as several root views. A null or empty array returns null
   * before any lookup. For a known layout it still requires a tag on the first view, but no layout
   * has a branch here, so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The guard comes before the array is indexed, so views[0] below is never read on a null or
    // zero-length array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the other elements are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned for unknown layouts, and also for known ones once their first view has passed the
    // tag check.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: turns a tag such as "layout/view_search_0" into
   * R.layout.view_search. A null or unknown tag gives 0, the same value the outer lookup uses for
   * "absent".
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys here triggers that class's static block, so the
    // map of 78 entries is built on the first call rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key. The explicit check avoids a NullPointerException
    // from unboxing null to int, and returns 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a numeric property id to its name, for example 56 to "item" and 0 to "_all". Ids outside
   * 0 to 168 are not stored, so SparseArray.get returns null for them, and that null is passed
   * straight back.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Reading InnerBrLookup.sKeys initializes that holder class on the first call, so the 169
    // names are not built unless some caller asks for one.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list holding four new mapper instances on each call; nothing is kept between
   * calls. The caller receives them in the order they are added.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 equals the number of adds, so the list never has to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // Every class added here is written with its full name because each shares the simple name
    // DataBinderMapperImpl with this class, and an import of any of them would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mideto.base.DataBinderMapperImpl());
    result.add(new com.mideto.library.DataBinderMapperImpl());
    result.add(new com.mideto.map.server.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class, abstract so it cannot be instantiated. Its static table is built only when sKeys
   * is first read, under Java's rule that a class initializes on first access to a static field.
   */
  private abstract static class InnerBrLookup {
    /**
     * Holds ids 0 through 168, which is 169 entries, so the initial capacity matches and the array
     * does not grow.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(169);

    static {
      // Keys are put in strictly ascending order, so each insert lands after the last stored key
      // and nothing in the backing arrays has to shift.
      sKeys.put(0, "_all");
      // Ids rise by one per name, in ascending character-code order of the names, so an id is the
      // name's position in this list: activateState is 1 and adapter is 2.
      sKeys.put(1, "activateState");
      sKeys.put(2, "adapter");
      sKeys.put(3, "afterTextChanged");
      sKeys.put(4, "arriveTimeText");
      sKeys.put(5, "autoTrackSwitch");
      sKeys.put(6, "backImageDrawable");
      sKeys.put(7, "backImagePressedDrawable");
      sKeys.put(8, "blinkTrackBar");
      sKeys.put(9, "btnImageRightDrawable");
      sKeys.put(10, "btnImageRightEnabled");
      sKeys.put(11, "btnTextRightEnabled");
      sKeys.put(12, "btnTextRightText");
      sKeys.put(13, "checked");
      sKeys.put(14, "color");
      sKeys.put(15, "colorAdapter");
      sKeys.put(16, "colorCode");
      sKeys.put(17, "dataAdapter");
      sKeys.put(18, "dataSyncEnable");
      sKeys.put(19, "debugInfo");
      sKeys.put(20, "destination");
      sKeys.put(21, "destinationAddr");
      sKeys.put(22, "destinationName");
      sKeys.put(23, "detailAddress");
      sKeys.put(24, "detailCollected");
      sKeys.put(25, "detailDistance");
      sKeys.put(26, "detailName");
      sKeys.put(27, "detailVisiable");
      sKeys.put(28, "deviceId");
      sKeys.put(29, "distanceStr");
      sKeys.put(30, "distanceUnit");
      sKeys.put(31, "empty");
      sKeys.put(32, "entity");
      sKeys.put(33, "fileInfo");
      sKeys.put(34, "fileName");
      sKeys.put(35, "fileSize");
      sKeys.put(36, "filter");
      sKeys.put(37, "followEnable");
      sKeys.put(38, "groupDestination");
      sKeys.put(39, "groupName");
      sKeys.put(40, "groupNum");
      sKeys.put(41, "hint");
      sKeys.put(42, "hudDistance");
      sKeys.put(43, "hudDistanceSuffix");
      sKeys.put(44, "hudVisiable");
      sKeys.put(45, "iconAdapter");
      sKeys.put(46, "info");
      sKeys.put(47, "inoperable");
      sKeys.put(48, "isCollected");
      sKeys.put(49, "isDebug");
      sKeys.put(50, "isEdit");
      sKeys.put(51, "isJoin");
      sKeys.put(52, "isOffline");
      sKeys.put(53, "isPause");
      sKeys.put(54, "isSettingMode");
      sKeys.put(55, "isTrack");
      sKeys.put(56, "item");
      sKeys.put(57, "joined");
      sKeys.put(58, "latitude");
      sKeys.put(59, "localContoursProgress");
      sKeys.put(60, "localContoursProgressText");
      sKeys.put(61, "localOsmProgress");
      sKeys.put(62, "localOsmProgressText");
      sKeys.put(63, "localTrailProgress");
      sKeys.put(64, "localTrailProgressText");
      sKeys.put(65, "logSwitch");
      sKeys.put(66, "longitude");
      // map3DSwitch (67) comes before mapInfo (68) and mapStyle (69) because the digit '3' has a
      // lower code than the capitals 'I' and 'S'.
      sKeys.put(67, "map3DSwitch");
      sKeys.put(68, "mapInfo");
      sKeys.put(69, "mapStyle");
      sKeys.put(70, "me");
      sKeys.put(71, "name");
      sKeys.put(72, "nickName");
      sKeys.put(73, "noGps");
      sKeys.put(74, "onlineUpdateEnable");
      sKeys.put(75, "onlineUpdatePause");
      sKeys.put(76, "onlineUpdateProgress");
      sKeys.put(77, "onlineUpdateProgressText");
      sKeys.put(78, "onlineUpdateStart");
      sKeys.put(79, "paddingTop");
      sKeys.put(80, "passcode");
      sKeys.put(81, "planSwitch");
      sKeys.put(82, "point");
      sKeys.put(83, "pointSwitch");
      sKeys.put(84, "radioFrequency");
      sKeys.put(85, "radioInfo");
      sKeys.put(86, "remainingDistanceText");
      sKeys.put(87, "remainingTimeText");
      sKeys.put(88, "remainingTimeUnit");
      sKeys.put(89, "rightsLabel");
      sKeys.put(90, "rightsTime");
      sKeys.put(91, "roadName");
      sKeys.put(92, "rotation");
      sKeys.put(93, "safeAreaMarginBottom");
      sKeys.put(94, "safeAreaMarginEnd");
      sKeys.put(95, "safeAreaMarginStart");
      sKeys.put(96, "safeAreaMarginTop");
      sKeys.put(97, "saveEnable");
      sKeys.put(98, "searchRoute");
      sKeys.put(99, "searchTitle");
      sKeys.put(100, "select");
      sKeys.put(101, "select_by_bike");
      // select_by_bike, select_by_car and select_by_walk fall between select (100) and selected
      // (104), because '_' (code 95) sorts before 'e' (code 101).
      sKeys.put(102, "select_by_car");
      sKeys.put(103, "select_by_walk");
      sKeys.put(104, "selected");
      // show3D (105) opens the show names ahead of showAbout (106), because the digit '3' sorts
      // before the capital 'A'.
      sKeys.put(105, "show3D");
      sKeys.put(106, "showAbout");
      sKeys.put(107, "showAgreement");
      sKeys.put(108, "showAutoTrack");
      sKeys.put(109, "showBack");
      sKeys.put(110, "showBtnImageRight");
      sKeys.put(111, "showChangeSkin");
      sKeys.put(112, "showClear");
      sKeys.put(113, "showCompass");
      sKeys.put(114, "showContours");
      sKeys.put(115, "showDelete");
      sKeys.put(116, "showDistanceUnit");
      sKeys.put(117, "showEditText");
      sKeys.put(118, "showEmpty");
      sKeys.put(119, "showExplore");
      sKeys.put(120, "showFilter");
      sKeys.put(121, "showGroup");
      sKeys.put(122, "showGroupDestinationInfo");
      sKeys.put(123, "showGroupInfo");
      sKeys.put(124, "showHome");
      sKeys.put(125, "showLocation");
      sKeys.put(126, "showMapStyle");
      sKeys.put(127, "showMapSwitch");
      sKeys.put(128, "showMenu");
      sKeys.put(129, "showMirror");
      sKeys.put(130, "showOsm");
      sKeys.put(131, "showOverview");
      sKeys.put(132, "showPass");
      sKeys.put(133, "showPointIcon");
      sKeys.put(134, "showPresentationCross");
      sKeys.put(135, "showRadioInfo");
      sKeys.put(136, "showRecycler");
      sKeys.put(137, "showRights");
      sKeys.put(138, "showSearch");
      sKeys.put(139, "showSetting");
      sKeys.put(140, "showStatusBar");
      sKeys.put(141, "showTitle");
      sKeys.put(142, "showTrack");
      sKeys.put(143, "showTrackBar");
      sKeys.put(144, "showTrackMenu");
      sKeys.put(145, "showTraffic");
      sKeys.put(146, "showTrail");
      sKeys.put(147, "showUnderLine");
      sKeys.put(148, "showUpdate");
      sKeys.put(149, "showVoice");
      // show_img_right (150) comes after showVoice (149) because '_' (95) sorts after 'V' (86), so
      // this underscored name sits apart from the other show names.
      sKeys.put(150, "show_img_right");
      sKeys.put(151, "skinType");
      sKeys.put(152, "subTitle");
      sKeys.put(153, "tabSelected");
      sKeys.put(154, "text");
      // the_last (155) falls between text (154) and title (156): "te" sorts before "th", and "th"
      // before "ti".
      sKeys.put(155, "the_last");
      sKeys.put(156, "title");
      sKeys.put(157, "totalDistance");
      sKeys.put(158, "totalTime");
      sKeys.put(159, "track");
      sKeys.put(160, "trackDistance");
      sKeys.put(161, "trackDuration");
      sKeys.put(162, "trackSwitch");
      // trackingDrawable (163) follows trackSwitch (162) because the capital 'S' (83) sorts before
      // the lowercase 'i' (105).
      sKeys.put(163, "trackingDrawable");
      sKeys.put(164, "trackingPressedDrawable");
      sKeys.put(165, "trafficSwitch");
      sKeys.put(166, "type");
      sKeys.put(167, "visible");
      // The highest id is 168, which with id 0 makes the 169 entries the capacity was sized for.
      // convertBrIdToString(169) finds nothing and returns null.
      sKeys.put(168, "voiceSwitch");
    }
  }

  /**
   * Holder for the tag-to-layout map read by getLayoutId. Like InnerBrLookup, it is built on the
   * first read of sKeys, not when the outer class initializes.
   */
  private abstract static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 78 makes HashMap use a table of 128 buckets with a resize threshold
     * of 96 at the default 0.75 load factor, so the 78 puts never trigger a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(78);

    static {
      // Keys are the same literals the switch in getDataBinder compares against. A tag stored here
      // but spelled differently there would let getLayoutId find a layout that getDataBinder then
      // rejects with IllegalArgumentException.
      sKeys.put("layout/item_color_picker_0", com.mideto.map.sdk.R.layout.item_color_picker);
      sKeys.put("layout/item_empty_view_0", com.mideto.map.sdk.R.layout.item_empty_view);
      sKeys.put("layout/item_explore_point_0", com.mideto.map.sdk.R.layout.item_explore_point);
      sKeys.put("layout/item_explore_point_land_0", com.mideto.map.sdk.R.layout.item_explore_point_land);
      sKeys.put("layout/item_explore_track_0", com.mideto.map.sdk.R.layout.item_explore_track);
      sKeys.put("layout/item_explore_track_land_0", com.mideto.map.sdk.R.layout.item_explore_track_land);
      sKeys.put("layout/item_foot_view_0", com.mideto.map.sdk.R.layout.item_foot_view);
      sKeys.put("layout/item_group_head_view_0", com.mideto.map.sdk.R.layout.item_group_head_view);
      sKeys.put("layout/item_group_list_0", com.mideto.map.sdk.R.layout.item_group_list);
      sKeys.put("layout/item_group_member_0", com.mideto.map.sdk.R.layout.item_group_member);
      sKeys.put("layout/item_icon_picker_0", com.mideto.map.sdk.R.layout.item_icon_picker);
      sKeys.put("layout/item_saved_point_0", com.mideto.map.sdk.R.layout.item_saved_point);
      sKeys.put("layout/item_saved_point_land_0", com.mideto.map.sdk.R.layout.item_saved_point_land);
      sKeys.put("layout/item_saved_track_0", com.mideto.map.sdk.R.layout.item_saved_track);
      sKeys.put("layout/item_saved_track_land_0", com.mideto.map.sdk.R.layout.item_saved_track_land);
      sKeys.put("layout/item_search_0", com.mideto.map.sdk.R.layout.item_search);
      sKeys.put("layout/item_search_collect_0", com.mideto.map.sdk.R.layout.item_search_collect);
      sKeys.put("layout/item_search_history_0", com.mideto.map.sdk.R.layout.item_search_history);
      sKeys.put("layout/item_search_nearby_0", com.mideto.map.sdk.R.layout.item_search_nearby);
      sKeys.put("layout/item_search_nearby_land_0", com.mideto.map.sdk.R.layout.item_search_nearby_land);
      sKeys.put("layout/item_search_result_0", com.mideto.map.sdk.R.layout.item_search_result);
      sKeys.put("layout/item_search_route_0", com.mideto.map.sdk.R.layout.item_search_route);
      sKeys.put("layout/item_setting_map_style_0", com.mideto.map.sdk.R.layout.item_setting_map_style);
      sKeys.put("layout/item_suggest_search_0", com.mideto.map.sdk.R.layout.item_suggest_search);
      sKeys.put("layout/item_usb_file_list_0", com.mideto.map.sdk.R.layout.item_usb_file_list);
      sKeys.put("layout/layout_file_picker_0", com.mideto.map.sdk.R.layout.layout_file_picker);
      sKeys.put("layout/popup_rating_bar_0", com.mideto.map.sdk.R.layout.popup_rating_bar);
      // Values are the same keys that INTERNAL_LAYOUT_ID_LOOKUP uses, so a result from getLayoutId
      // can be passed straight to getDataBinder to reach the matching case. That holds here even
      // though the constant names in the outer class differ from these layout names.
      sKeys.put("layout/view_mideto_float_map_0", com.mideto.map.sdk.R.layout.view_mideto_float_map);
      sKeys.put("layout/view_mideto_map_0", com.mideto.map.sdk.R.layout.view_mideto_map);
      sKeys.put("layout/view_clear_edit_text_0", com.mideto.map.sdk.R.layout.view_clear_edit_text);
      sKeys.put("layout/view_code_input_0", com.mideto.map.sdk.R.layout.view_code_input);
      sKeys.put("layout/view_color_picker_0", com.mideto.map.sdk.R.layout.view_color_picker);
      sKeys.put("layout/view_color_picker_land_0", com.mideto.map.sdk.R.layout.view_color_picker_land);
      sKeys.put("layout/view_common_input_0", com.mideto.map.sdk.R.layout.view_common_input);
      sKeys.put("layout/view_explore_0", com.mideto.map.sdk.R.layout.view_explore);
      sKeys.put("layout/view_explore_point_detail_0", com.mideto.map.sdk.R.layout.view_explore_point_detail);
      sKeys.put("layout/view_explore_track_detail_0", com.mideto.map.sdk.R.layout.view_explore_track_detail);
      sKeys.put("layout/view_group_create_0", com.mideto.map.sdk.R.layout.view_group_create);
      sKeys.put("layout/view_group_destination_floating_0", com.mideto.map.sdk.R.layout.view_group_destination_floating);
      sKeys.put("layout/view_group_destination_floating_land_0", com.mideto.map.sdk.R.layout.view_group_destination_floating_land);
      sKeys.put("layout/view_group_floating_0", com.mideto.map.sdk.R.layout.view_group_floating);
      sKeys.put("layout/view_group_floating_land_0", com.mideto.map.sdk.R.layout.view_group_floating_land);
      sKeys.put("layout/view_group_list_0", com.mideto.map.sdk.R.layout.view_group_list);
      sKeys.put("layout/view_group_pass_input_0", com.mideto.map.sdk.R.layout.view_group_pass_input);
      sKeys.put("layout/view_group_profile_0", com.mideto.map.sdk.R.layout.view_group_profile);
      sKeys.put("layout/view_group_radio_setting_0", com.mideto.map.sdk.R.layout.view_group_radio_setting);
      sKeys.put("layout/view_group_setting_0", com.mideto.map.sdk.R.layout.view_group_setting);
      sKeys.put("layout/view_hud_info_0", com.mideto.map.sdk.R.layout.view_hud_info);
      sKeys.put("layout/view_map_activate_0", com.mideto.map.sdk.R.layout.view_map_activate);
      sKeys.put("layout/view_map_update_0", com.mideto.map.sdk.R.layout.view_map_update);
      sKeys.put("layout/view_navigation_0", com.mideto.map.sdk.R.layout.view_navigation);
      sKeys.put("layout/view_navigation_land_0", com.mideto.map.sdk.R.layout.view_navigation_land);
      sKeys.put("layout/view_offline_floating_0", com.mideto.map.sdk.R.layout.view_offline_floating);
      sKeys.put("layout/view_offline_floating_with_group_0", com.mideto.map.sdk.R.layout.view_offline_floating_with_group);
      sKeys.put("layout/view_online_floating_0", com.mideto.map.sdk.R.layout.view_online_floating);
      sKeys.put("layout/view_online_floating_land_0", com.mideto.map.sdk.R.layout.view_online_floating_land);
      sKeys.put("layout/view_preview_detail_0", com.mideto.map.sdk.R.layout.view_preview_detail);
      sKeys.put("layout/view_preview_map_0", com.mideto.map.sdk.R.layout.view_preview_map);
      sKeys.put("layout/view_preview_map_land_0", com.mideto.map.sdk.R.layout.view_preview_map_land);
      sKeys.put("layout/view_saved_data_0", com.mideto.map.sdk.R.layout.view_saved_data);
      sKeys.put("layout/view_search_0", com.mideto.map.sdk.R.layout.view_search);
      sKeys.put("layout/view_search_collect_0", com.mideto.map.sdk.R.layout.view_search_collect);
      sKeys.put("layout/view_search_history_0", com.mideto.map.sdk.R.layout.view_search_history);
      sKeys.put("layout/view_search_nearby_0", com.mideto.map.sdk.R.layout.view_search_nearby);
      sKeys.put("layout/view_search_result_0", com.mideto.map.sdk.R.layout.view_search_result);
      sKeys.put("layout/view_search_result_land_0", com.mideto.map.sdk.R.layout.view_search_result_land);
      sKeys.put("layout/view_search_route_0", com.mideto.map.sdk.R.layout.view_search_route);
      sKeys.put("layout/view_search_route_land_0", com.mideto.map.sdk.R.layout.view_search_route_land);
      sKeys.put("layout/view_setting_0", com.mideto.map.sdk.R.layout.view_setting);
      sKeys.put("layout/view_share_data_0", com.mideto.map.sdk.R.layout.view_share_data);
      sKeys.put("layout/view_share_image_0", com.mideto.map.sdk.R.layout.view_share_image);
      sKeys.put("layout/view_toolbar_0", com.mideto.map.sdk.R.layout.view_toolbar);
      sKeys.put("layout/view_track_detail_0", com.mideto.map.sdk.R.layout.view_track_detail);
      sKeys.put("layout/view_track_floating_0", com.mideto.map.sdk.R.layout.view_track_floating);
      sKeys.put("layout/view_track_floating_land_0", com.mideto.map.sdk.R.layout.view_track_floating_land);
      sKeys.put("layout/view_trail_detail_0", com.mideto.map.sdk.R.layout.view_trail_detail);
      sKeys.put("layout/view_way_point_detail_0", com.mideto.map.sdk.R.layout.view_way_point_detail);
      // Last of 78 entries. Each tag here pairs with one key put in the outer static block, and
      // every layout reached through getLayoutId has a case in getDataBinder.
      sKeys.put("layout/view_way_point_edit_detail_0", com.mideto.map.sdk.R.layout.view_way_point_edit_detail);
    }
  }
}
