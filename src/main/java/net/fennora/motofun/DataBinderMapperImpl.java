/*
 * Data-binding mapper for the app module. It builds no bindings of its own and lists the mappers
 * of the library modules in collectDependencies. It holds three tables: binding-property ids to
 * names, used by convertBrIdToString; layout tags to layout ids; and layouts whose root view must
 * carry a tag. The last two are empty, so both getDataBinder overloads return null, and
 * getLayoutId returns 0, for every input.
 */
package net.fennora.motofun;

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
   * Maps a layout id to a nonzero marker for layouts whose root view must carry a tag;
   * SparseIntArray.get yields 0 for ids it does not hold.
   */
  private static final SparseIntArray layoutsRequiringTag;

  static {
    // Created empty, and no code here ever adds to it, so the tag checks below are never
    // triggered.
    layoutsRequiringTag = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 13 equals the number of mappers added below. The list holds the dependent modules'
    // mappers, so lookups this mapper cannot answer can be made against them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(13);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mideto.map.sdk.DataBinderMapperImpl());
    result.add(new net.fennora.carman.common.DataBinderMapperImpl());
    result.add(new net.fennora.carman.ec.DataBinderMapperImpl());
    result.add(new net.fennora.carman.google.map.DataBinderMapperImpl());
    result.add(new net.fennora.carman.music.DataBinderMapperImpl());
    result.add(new net.fennora.carman.permission.DataBinderMapperImpl());
    result.add(new net.fennora.carman.phone.DataBinderMapperImpl());
    result.add(new net.fennora.carman.sdk.DataBinderMapperImpl());
    result.add(new net.fennora.carman.system.DataBinderMapperImpl());
    result.add(new net.fennora.carman.theme.dark.DataBinderMapperImpl());
    result.add(new net.fennora.carman.thirdapp.DataBinderMapperImpl());
    result.add(new net.fennora.server.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 173 have no entry, so for them the result is null.
    String localizedName = InnerBrLookup.sKeys.get(localId);
    return localizedName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The table is empty, so tag is 0 for every layoutId and the check is skipped.
    int tag = layoutsRequiringTag.get(layoutId);
    if (tag > 0) {
      final Object tagObj = view.getTag();
      if(tagObj == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // This mapper creates no binding object for any layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0, the same value returned for an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map is empty, so every non-null tag also ends here with 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Null or empty arrays return early, before views[0] would be read.
    if(views == null || views.length == 0) {
      return null;
    }
    int tag = layoutsRequiringTag.get(layoutId);
    if (tag > 0) {
      // Only the first view's tag would be checked; the others are not examined.
      final Object tagObj = views[0].getTag();
      if(tagObj == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private abstract static class InnerBrLookup {
    /**
     * Capacity 174 fits ids 0 to 173. Id 0 is the catch-all entry, and the remaining names follow
     * character-code order, which puts underscores after capital letters but before lower-case
     * ones, for example select before select_by_bike before selected.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(174);

    static {
      // In data binding, id 0 is the id used when every property is reported as changed at once.
      sKeys.put(0, "_all");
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
      sKeys.put(32, "emptyStr");
      sKeys.put(33, "entity");
      sKeys.put(34, "fileInfo");
      sKeys.put(35, "fileName");
      sKeys.put(36, "fileSize");
      sKeys.put(37, "filter");
      sKeys.put(38, "followEnable");
      sKeys.put(39, "groupDestination");
      sKeys.put(40, "groupName");
      sKeys.put(41, "groupNum");
      sKeys.put(42, "hasClear");
      sKeys.put(43, "hint");
      sKeys.put(44, "home");
      sKeys.put(45, "hudDistance");
      sKeys.put(46, "hudDistanceSuffix");
      sKeys.put(47, "hudVisiable");
      sKeys.put(48, "iconAdapter");
      sKeys.put(49, "info");
      sKeys.put(50, "inoperable");
      sKeys.put(51, "isCollected");
      sKeys.put(52, "isDebug");
      sKeys.put(53, "isEdit");
      sKeys.put(54, "isJoin");
      sKeys.put(55, "isOffline");
      sKeys.put(56, "isPause");
      sKeys.put(57, "isSettingMode");
      sKeys.put(58, "isTrack");
      sKeys.put(59, "item");
      sKeys.put(60, "joined");
      sKeys.put(61, "latitude");
      sKeys.put(62, "localContoursProgress");
      sKeys.put(63, "localContoursProgressText");
      sKeys.put(64, "localOsmProgress");
      sKeys.put(65, "localOsmProgressText");
      sKeys.put(66, "localTrailProgress");
      sKeys.put(67, "localTrailProgressText");
      sKeys.put(68, "logSwitch");
      sKeys.put(69, "longitude");
      sKeys.put(70, "map3DSwitch");
      sKeys.put(71, "mapInfo");
      sKeys.put(72, "mapStyle");
      sKeys.put(73, "me");
      sKeys.put(74, "name");
      sKeys.put(75, "nickName");
      sKeys.put(76, "noGps");
      sKeys.put(77, "onlineUpdateEnable");
      sKeys.put(78, "onlineUpdatePause");
      sKeys.put(79, "onlineUpdateProgress");
      sKeys.put(80, "onlineUpdateProgressText");
      sKeys.put(81, "onlineUpdateStart");
      sKeys.put(82, "paddingTop");
      sKeys.put(83, "passcode");
      sKeys.put(84, "planSwitch");
      sKeys.put(85, "point");
      sKeys.put(86, "pointSwitch");
      sKeys.put(87, "radioFrequency");
      sKeys.put(88, "radioInfo");
      sKeys.put(89, "remainingDistanceText");
      sKeys.put(90, "remainingTimeText");
      sKeys.put(91, "remainingTimeUnit");
      sKeys.put(92, "rightsLabel");
      sKeys.put(93, "rightsTime");
      sKeys.put(94, "roadName");
      sKeys.put(95, "rotation");
      sKeys.put(96, "safeAreaMarginBottom");
      sKeys.put(97, "safeAreaMarginEnd");
      sKeys.put(98, "safeAreaMarginStart");
      sKeys.put(99, "safeAreaMarginTop");
      sKeys.put(100, "saveEnable");
      sKeys.put(101, "searchRoute");
      sKeys.put(102, "searchTitle");
      sKeys.put(103, "select");
      sKeys.put(104, "select_by_bike");
      sKeys.put(105, "select_by_car");
      sKeys.put(106, "select_by_walk");
      sKeys.put(107, "selected");
      sKeys.put(108, "selectedTab");
      sKeys.put(109, "show3D");
      sKeys.put(110, "showAbout");
      sKeys.put(111, "showAgreement");
      sKeys.put(112, "showAutoTrack");
      sKeys.put(113, "showBack");
      sKeys.put(114, "showBtnImageRight");
      sKeys.put(115, "showChangeSkin");
      sKeys.put(116, "showClear");
      sKeys.put(117, "showCompass");
      sKeys.put(118, "showContours");
      sKeys.put(119, "showDelete");
      sKeys.put(120, "showDistanceUnit");
      sKeys.put(121, "showEditText");
      sKeys.put(122, "showEmpty");
      sKeys.put(123, "showExplore");
      sKeys.put(124, "showFilter");
      sKeys.put(125, "showGroup");
      sKeys.put(126, "showGroupDestinationInfo");
      sKeys.put(127, "showGroupInfo");
      sKeys.put(128, "showHome");
      sKeys.put(129, "showLocation");
      sKeys.put(130, "showMapStyle");
      sKeys.put(131, "showMapSwitch");
      sKeys.put(132, "showMenu");
      sKeys.put(133, "showMirror");
      sKeys.put(134, "showOsm");
      sKeys.put(135, "showOverview");
      sKeys.put(136, "showPass");
      sKeys.put(137, "showPointIcon");
      sKeys.put(138, "showPresentationCross");
      sKeys.put(139, "showRadioInfo");
      sKeys.put(140, "showRecycler");
      sKeys.put(141, "showRights");
      sKeys.put(142, "showSearch");
      sKeys.put(143, "showSetting");
      sKeys.put(144, "showStatusBar");
      sKeys.put(145, "showTitle");
      sKeys.put(146, "showTrack");
      sKeys.put(147, "showTrackBar");
      sKeys.put(148, "showTrackMenu");
      sKeys.put(149, "showTraffic");
      sKeys.put(150, "showTrail");
      sKeys.put(151, "showUnderLine");
      sKeys.put(152, "showUpdate");
      sKeys.put(153, "showVoice");
      sKeys.put(154, "show_img_right");
      sKeys.put(155, "skinType");
      sKeys.put(156, "subTitle");
      sKeys.put(157, "tabSelected");
      sKeys.put(158, "text");
      sKeys.put(159, "the_last");
      sKeys.put(160, "title");
      sKeys.put(161, "totalDistance");
      sKeys.put(162, "totalTime");
      sKeys.put(163, "track");
      sKeys.put(164, "trackDistance");
      sKeys.put(165, "trackDuration");
      sKeys.put(166, "trackSwitch");
      sKeys.put(167, "trackingDrawable");
      sKeys.put(168, "trackingPressedDrawable");
      sKeys.put(169, "trafficSwitch");
      sKeys.put(170, "type");
      sKeys.put(171, "visible");
      sKeys.put(172, "voiceSwitch");
      sKeys.put(173, "work");
    }
  }

  private abstract static class InnerLayoutIdLookup {
    /**
     * Capacity 0, and no static block fills it, so lookups against it always come back null.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
