/*
 * Registers this module with the data binding runtime. It names thirteen dependent mappers, turns
 * binding-resource ids into property names and maps layout tags to layout ids. This mapper binds
 * no layouts itself: both getDataBinder overloads end in null, and both layout tables are empty.
 * The id-to-name table is filled once, by a static initializer, the first time BrIdNames is
 * touched.
 */
package net.fennora.carman.ec;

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
   * A nonzero value here would mark a layout whose root view must carry a tag. The array starts
   * empty and nothing in this class adds to it, so get() returns SparseIntArray's default of 0 for
   * every id.
   */
  private static final SparseIntArray layoutIdRequiredView = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 13 matches the number of mappers added below. The runtime consults each of
    // them alongside this one, so each covers the layouts and binding ids of its own module.
    ArrayList<DataBinderMapper> results = new ArrayList<DataBinderMapper>(13);
    results.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    results.add(new com.mideto.map.sdk.DataBinderMapperImpl());
    results.add(new net.fennora.carman.common.DataBinderMapperImpl());
    results.add(new net.fennora.carman.filedownload.DataBinderMapperImpl());
    results.add(new net.fennora.carman.google.map.DataBinderMapperImpl());
    results.add(new net.fennora.carman.music.DataBinderMapperImpl());
    results.add(new net.fennora.carman.permission.DataBinderMapperImpl());
    results.add(new net.fennora.carman.phone.DataBinderMapperImpl());
    results.add(new net.fennora.carman.sdk.DataBinderMapperImpl());
    results.add(new net.fennora.carman.system.DataBinderMapperImpl());
    results.add(new net.fennora.carman.theme.dark.DataBinderMapperImpl());
    results.add(new net.fennora.carman.thirdapp.DataBinderMapperImpl());
    results.add(new net.fennora.server.DataBinderMapperImpl());
    return results;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table. For example,
    // convertBrIdToString(13) gives "checked", while 174 or -1 gives null.
    String tmpVal = BrIdNames.idToName.get(localId);
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An id missing from layoutIdRequiredView reads as 0, which skips the tag check. A positive
    // value would require a tag on the view and throw when it is absent.
    int localizedLayoutId = layoutIdRequiredView.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null tells the caller that this mapper has no binding for layoutId.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before the map is consulted.
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the map gives a null Integer, which is turned into 0. Because
    // nameToLayoutId is empty, every non-null tag ends at 0 as well.
    Integer tmpVal = LayoutIds.nameToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // The null-or-empty check must come first, because the tag check below reads view[0].
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdRequiredView.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only view[0] is checked for a tag; the other views in the array are not inspected.
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * As a nested holder class, the 174-entry table is built only when convertBrIdToString first
   * touches it, not when the mapper class loads.
   */
  private static class BrIdNames {
    /**
     * Ids run from 0 to 173 with no gaps, and the names are in ascending character order. An
     * underscore sorts between upper-case and lower-case letters, so "select_by_bike" comes before
     * "selected". A capacity of 174 equals the entry count, so the array does not grow while the
     * block fills it.
     */
    static final SparseArray<String> idToName = new SparseArray<String>(174);

    static {
      // Id 0, "_all", is the data binding entry that stands for every property in a change
      // notification.
      idToName.put(0, "_all");
      idToName.put(1, "activateState");
      idToName.put(2, "adapter");
      idToName.put(3, "afterTextChanged");
      idToName.put(4, "arriveTimeText");
      idToName.put(5, "autoTrackSwitch");
      idToName.put(6, "backImageDrawable");
      idToName.put(7, "backImagePressedDrawable");
      idToName.put(8, "blinkTrackBar");
      idToName.put(9, "btnImageRightDrawable");
      idToName.put(10, "btnImageRightEnabled");
      idToName.put(11, "btnTextRightEnabled");
      idToName.put(12, "btnTextRightText");
      idToName.put(13, "checked");
      idToName.put(14, "color");
      idToName.put(15, "colorAdapter");
      idToName.put(16, "colorCode");
      idToName.put(17, "dataAdapter");
      idToName.put(18, "dataSyncEnable");
      idToName.put(19, "debugInfo");
      idToName.put(20, "destination");
      idToName.put(21, "destinationAddr");
      idToName.put(22, "destinationName");
      idToName.put(23, "detailAddress");
      idToName.put(24, "detailCollected");
      idToName.put(25, "detailDistance");
      idToName.put(26, "detailName");
      idToName.put(27, "detailVisiable");
      idToName.put(28, "deviceId");
      idToName.put(29, "distanceStr");
      idToName.put(30, "distanceUnit");
      idToName.put(31, "empty");
      idToName.put(32, "emptyStr");
      idToName.put(33, "entity");
      idToName.put(34, "fileInfo");
      idToName.put(35, "fileName");
      idToName.put(36, "fileSize");
      idToName.put(37, "filter");
      idToName.put(38, "followEnable");
      idToName.put(39, "groupDestination");
      idToName.put(40, "groupName");
      idToName.put(41, "groupNum");
      idToName.put(42, "hasClear");
      idToName.put(43, "hint");
      idToName.put(44, "home");
      idToName.put(45, "hudDistance");
      idToName.put(46, "hudDistanceSuffix");
      idToName.put(47, "hudVisiable");
      idToName.put(48, "iconAdapter");
      idToName.put(49, "info");
      idToName.put(50, "inoperable");
      idToName.put(51, "isCollected");
      idToName.put(52, "isDebug");
      idToName.put(53, "isEdit");
      idToName.put(54, "isJoin");
      idToName.put(55, "isOffline");
      idToName.put(56, "isPause");
      idToName.put(57, "isSettingMode");
      idToName.put(58, "isTrack");
      idToName.put(59, "item");
      idToName.put(60, "joined");
      idToName.put(61, "latitude");
      idToName.put(62, "localContoursProgress");
      idToName.put(63, "localContoursProgressText");
      idToName.put(64, "localOsmProgress");
      idToName.put(65, "localOsmProgressText");
      idToName.put(66, "localTrailProgress");
      idToName.put(67, "localTrailProgressText");
      idToName.put(68, "logSwitch");
      idToName.put(69, "longitude");
      idToName.put(70, "map3DSwitch");
      idToName.put(71, "mapInfo");
      idToName.put(72, "mapStyle");
      idToName.put(73, "me");
      idToName.put(74, "name");
      idToName.put(75, "nickName");
      idToName.put(76, "noGps");
      idToName.put(77, "onlineUpdateEnable");
      idToName.put(78, "onlineUpdatePause");
      idToName.put(79, "onlineUpdateProgress");
      idToName.put(80, "onlineUpdateProgressText");
      idToName.put(81, "onlineUpdateStart");
      idToName.put(82, "paddingTop");
      idToName.put(83, "passcode");
      idToName.put(84, "planSwitch");
      idToName.put(85, "point");
      idToName.put(86, "pointSwitch");
      idToName.put(87, "radioFrequency");
      idToName.put(88, "radioInfo");
      idToName.put(89, "remainingDistanceText");
      idToName.put(90, "remainingTimeText");
      idToName.put(91, "remainingTimeUnit");
      idToName.put(92, "rightsLabel");
      idToName.put(93, "rightsTime");
      idToName.put(94, "roadName");
      idToName.put(95, "rotation");
      idToName.put(96, "safeAreaMarginBottom");
      idToName.put(97, "safeAreaMarginEnd");
      idToName.put(98, "safeAreaMarginStart");
      idToName.put(99, "safeAreaMarginTop");
      idToName.put(100, "saveEnable");
      idToName.put(101, "searchRoute");
      idToName.put(102, "searchTitle");
      idToName.put(103, "select");
      idToName.put(104, "select_by_bike");
      idToName.put(105, "select_by_car");
      idToName.put(106, "select_by_walk");
      idToName.put(107, "selected");
      idToName.put(108, "selectedTab");
      idToName.put(109, "show3D");
      idToName.put(110, "showAbout");
      idToName.put(111, "showAgreement");
      idToName.put(112, "showAutoTrack");
      idToName.put(113, "showBack");
      idToName.put(114, "showBtnImageRight");
      idToName.put(115, "showChangeSkin");
      idToName.put(116, "showClear");
      idToName.put(117, "showCompass");
      idToName.put(118, "showContours");
      idToName.put(119, "showDelete");
      idToName.put(120, "showDistanceUnit");
      idToName.put(121, "showEditText");
      idToName.put(122, "showEmpty");
      idToName.put(123, "showExplore");
      idToName.put(124, "showFilter");
      idToName.put(125, "showGroup");
      idToName.put(126, "showGroupDestinationInfo");
      idToName.put(127, "showGroupInfo");
      idToName.put(128, "showHome");
      idToName.put(129, "showLocation");
      idToName.put(130, "showMapStyle");
      idToName.put(131, "showMapSwitch");
      idToName.put(132, "showMenu");
      idToName.put(133, "showMirror");
      idToName.put(134, "showOsm");
      idToName.put(135, "showOverview");
      idToName.put(136, "showPass");
      idToName.put(137, "showPointIcon");
      idToName.put(138, "showPresentationCross");
      idToName.put(139, "showRadioInfo");
      idToName.put(140, "showRecycler");
      idToName.put(141, "showRights");
      idToName.put(142, "showSearch");
      idToName.put(143, "showSetting");
      idToName.put(144, "showStatusBar");
      idToName.put(145, "showTitle");
      idToName.put(146, "showTrack");
      idToName.put(147, "showTrackBar");
      idToName.put(148, "showTrackMenu");
      idToName.put(149, "showTraffic");
      idToName.put(150, "showTrail");
      idToName.put(151, "showUnderLine");
      idToName.put(152, "showUpdate");
      idToName.put(153, "showVoice");
      // "show_img_right" follows "showVoice" because '_' sorts after the upper-case 'V'.
      idToName.put(154, "show_img_right");
      idToName.put(155, "skinType");
      idToName.put(156, "subTitle");
      idToName.put(157, "tabSelected");
      idToName.put(158, "text");
      idToName.put(159, "the_last");
      idToName.put(160, "title");
      idToName.put(161, "totalDistance");
      idToName.put(162, "totalTime");
      idToName.put(163, "track");
      idToName.put(164, "trackDistance");
      idToName.put(165, "trackDuration");
      idToName.put(166, "trackSwitch");
      idToName.put(167, "trackingDrawable");
      idToName.put(168, "trackingPressedDrawable");
      idToName.put(169, "trafficSwitch");
      idToName.put(170, "type");
      idToName.put(171, "visible");
      idToName.put(172, "voiceSwitch");
      idToName.put(173, "work");
    }
  }

  /**
   * This map is created with capacity 0 and is never filled here, so getLayoutId finds no tag in
   * it.
   */
  private static class LayoutIds {
    static final HashMap<String, Integer> nameToLayoutId = new HashMap<String, Integer>(0);
  }
}
