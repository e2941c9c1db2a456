/*
 * Data binding mapper for this module that contributes no layouts of its own. collectDependencies
 * hands the framework seven mappers from libraries and other modules, getLayoutId and both
 * getDataBinder overloads report that no layout is known here, and convertBrIdToString turns
 * binding property ids into names through a fixed table. The tables are static and built once, so
 * every instance shares them. Because viewIdsRequiringTag and the layout map are empty, lookups
 * against them fall back to 0.
 */
package net.fennora.carman.system;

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
   * Holding the table in a nested class means it is filled by that class's static initializer the
   * first time convertBrIdToString reads brIds, not when the mapper itself is loaded; the capacity
   * of 169 matches the ids 0 through 168.
   */
  private abstract static class BrIdMap{
    static final SparseArray<String> brIds = new SparseArray<String>(169);
    static {
        // Id 0 is the data binding _all entry, used to signal that every bindable property
        // changed.
        brIds.put(0, "_all");
        brIds.put(1, "activateState");
        brIds.put(2, "adapter");
        brIds.put(3, "afterTextChanged");
        brIds.put(4, "arriveTimeText");
        brIds.put(5, "autoTrackSwitch");
        brIds.put(6, "backImageDrawable");
        brIds.put(7, "backImagePressedDrawable");
        brIds.put(8, "blinkTrackBar");
        brIds.put(9, "btnImageRightDrawable");
        brIds.put(10, "btnImageRightEnabled");
        brIds.put(11, "btnTextRightEnabled");
        brIds.put(12, "btnTextRightText");
        brIds.put(13, "checked");
        brIds.put(14, "color");
        brIds.put(15, "colorAdapter");
        brIds.put(16, "colorCode");
        brIds.put(17, "dataAdapter");
        brIds.put(18, "dataSyncEnable");
        brIds.put(19, "debugInfo");
        brIds.put(20, "destination");
        brIds.put(21, "destinationAddr");
        brIds.put(22, "destinationName");
        brIds.put(23, "detailAddress");
        brIds.put(24, "detailCollected");
        brIds.put(25, "detailDistance");
        brIds.put(26, "detailName");
        brIds.put(27, "detailVisiable");
        brIds.put(28, "deviceId");
        brIds.put(29, "distanceStr");
        brIds.put(30, "distanceUnit");
        brIds.put(31, "empty");
        brIds.put(32, "entity");
        brIds.put(33, "fileInfo");
        brIds.put(34, "fileName");
        brIds.put(35, "fileSize");
        brIds.put(36, "filter");
        brIds.put(37, "followEnable");
        brIds.put(38, "groupDestination");
        brIds.put(39, "groupName");
        brIds.put(40, "groupNum");
        brIds.put(41, "hint");
        brIds.put(42, "hudDistance");
        brIds.put(43, "hudDistanceSuffix");
        brIds.put(44, "hudVisiable");
        brIds.put(45, "iconAdapter");
        brIds.put(46, "info");
        brIds.put(47, "inoperable");
        brIds.put(48, "isCollected");
        brIds.put(49, "isDebug");
        brIds.put(50, "isEdit");
        brIds.put(51, "isJoin");
        brIds.put(52, "isOffline");
        brIds.put(53, "isPause");
        brIds.put(54, "isSettingMode");
        brIds.put(55, "isTrack");
        brIds.put(56, "item");
        brIds.put(57, "joined");
        brIds.put(58, "latitude");
        brIds.put(59, "localContoursProgress");
        brIds.put(60, "localContoursProgressText");
        brIds.put(61, "localOsmProgress");
        brIds.put(62, "localOsmProgressText");
        brIds.put(63, "localTrailProgress");
        brIds.put(64, "localTrailProgressText");
        brIds.put(65, "logSwitch");
        brIds.put(66, "longitude");
        brIds.put(67, "map3DSwitch");
        brIds.put(68, "mapInfo");
        brIds.put(69, "mapStyle");
        brIds.put(70, "me");
        brIds.put(71, "name");
        brIds.put(72, "nickName");
        brIds.put(73, "noGps");
        brIds.put(74, "onlineUpdateEnable");
        brIds.put(75, "onlineUpdatePause");
        brIds.put(76, "onlineUpdateProgress");
        brIds.put(77, "onlineUpdateProgressText");
        brIds.put(78, "onlineUpdateStart");
        brIds.put(79, "paddingTop");
        brIds.put(80, "passcode");
        brIds.put(81, "planSwitch");
        brIds.put(82, "point");
        brIds.put(83, "pointSwitch");
        brIds.put(84, "radioFrequency");
        brIds.put(85, "radioInfo");
        brIds.put(86, "remainingDistanceText");
        brIds.put(87, "remainingTimeText");
        brIds.put(88, "remainingTimeUnit");
        brIds.put(89, "rightsLabel");
        brIds.put(90, "rightsTime");
        brIds.put(91, "roadName");
        brIds.put(92, "rotation");
        brIds.put(93, "safeAreaMarginBottom");
        brIds.put(94, "safeAreaMarginEnd");
        brIds.put(95, "safeAreaMarginStart");
        brIds.put(96, "safeAreaMarginTop");
        brIds.put(97, "saveEnable");
        brIds.put(98, "searchRoute");
        brIds.put(99, "searchTitle");
        brIds.put(100, "select");
        // Ids follow the ASCII order of the names, so underscores, digits and capitals sort by
        // character code: select_by_bike gets 101, right after select at 100.
        brIds.put(101, "select_by_bike");
        brIds.put(102, "select_by_car");
        brIds.put(103, "select_by_walk");
        brIds.put(104, "selected");
        brIds.put(105, "show3D");
        brIds.put(106, "showAbout");
        brIds.put(107, "showAgreement");
        brIds.put(108, "showAutoTrack");
        brIds.put(109, "showBack");
        brIds.put(110, "showBtnImageRight");
        brIds.put(111, "showChangeSkin");
        brIds.put(112, "showClear");
        brIds.put(113, "showCompass");
        brIds.put(114, "showContours");
        brIds.put(115, "showDelete");
        brIds.put(116, "showDistanceUnit");
        brIds.put(117, "showEditText");
        brIds.put(118, "showEmpty");
        brIds.put(119, "showExplore");
        brIds.put(120, "showFilter");
        brIds.put(121, "showGroup");
        brIds.put(122, "showGroupDestinationInfo");
        brIds.put(123, "showGroupInfo");
        brIds.put(124, "showHome");
        brIds.put(125, "showLocation");
        brIds.put(126, "showMapStyle");
        brIds.put(127, "showMapSwitch");
        brIds.put(128, "showMenu");
        brIds.put(129, "showMirror");
        brIds.put(130, "showOsm");
        brIds.put(131, "showOverview");
        brIds.put(132, "showPass");
        brIds.put(133, "showPointIcon");
        brIds.put(134, "showPresentationCross");
        brIds.put(135, "showRadioInfo");
        brIds.put(136, "showRecycler");
        brIds.put(137, "showRights");
        brIds.put(138, "showSearch");
        brIds.put(139, "showSetting");
        brIds.put(140, "showStatusBar");
        brIds.put(141, "showTitle");
        brIds.put(142, "showTrack");
        brIds.put(143, "showTrackBar");
        brIds.put(144, "showTrackMenu");
        brIds.put(145, "showTraffic");
        brIds.put(146, "showTrail");
        brIds.put(147, "showUnderLine");
        brIds.put(148, "showUpdate");
        brIds.put(149, "showVoice");
        // Likewise show_img_right lands at 150, after showVoice at 149, because '_' (95) sorts
        // after 'V' (86).
        brIds.put(150, "show_img_right");
        brIds.put(151, "skinType");
        brIds.put(152, "subTitle");
        brIds.put(153, "tabSelected");
        brIds.put(154, "text");
        brIds.put(155, "the_last");
        brIds.put(156, "title");
        brIds.put(157, "totalDistance");
        brIds.put(158, "totalTime");
        brIds.put(159, "track");
        brIds.put(160, "trackDistance");
        brIds.put(161, "trackDuration");
        brIds.put(162, "trackSwitch");
        brIds.put(163, "trackingDrawable");
        brIds.put(164, "trackingPressedDrawable");
        brIds.put(165, "trafficSwitch");
        brIds.put(166, "type");
        brIds.put(167, "visible");
        brIds.put(168, "voiceSwitch");
    }
  }

  private abstract static class LayoutIdMap{
    /**
     * Empty, so getLayoutId returns 0 for every non-null tag.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  /**
   * Empty as well; SparseIntArray.get returns 0 for a missing key, so the tag checks in both
   * getDataBinder overloads never throw and both end at return null.
   */
  private static final SparseIntArray viewIdsRequiringTag = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven mappers added below, one per library or module whose
    // layouts and binding ids this mapper does not cover itself.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mideto.map.sdk.DataBinderMapperImpl());
    result.add(new net.fennora.carman.common.DataBinderMapperImpl());
    result.add(new net.fennora.carman.filedownload.DataBinderMapperImpl());
    result.add(new net.fennora.carman.permission.DataBinderMapperImpl());
    result.add(new net.fennora.carman.theme.dark.DataBinderMapperImpl());
    result.add(new net.fennora.server.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout listed in viewIdsRequiringTag, a view without a tag is rejected before any
    // binding is attempted.
    if (viewIdsRequiringTag.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null means this mapper has no binding for the layout id, leaving the layout to the other
    // mappers.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps straight to 0, the value that means no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    // The null check avoids unboxing a missing entry, which would throw NullPointerException; with
    // the map empty, any tag yields 0 here.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, e.g. 71 yields "name" while 169 or
    // -1 yields null.
    return BrIdMap.brIds.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The empty check comes first so views[0] is never read from a null or empty array.
    if(views == null || views.length == 0) {
        return null;
    } else if (viewIdsRequiringTag.get(layoutId) > 0) {
      // Only the first view's tag is checked; the rest of the array is not looked at.
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path ends in null, so this module produces no binding for a group of views either.
    return null;
  }
}
