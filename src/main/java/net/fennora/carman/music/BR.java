/*
 * Holds named int constants, one per name, numbered consecutively from 0 to 173 with no gaps or
 * repeats. The names are sorted by character code rather than case-insensitively, and each value
 * is just the name's position in that order, so inserting a new name mid-list would shift every
 * value after it. Each field is a static final int set to a literal, so Java inlines the number
 * into any class that reads it; changing a value means recompiling those readers as well.
 */
package net.fennora.carman.music;

/**
 * No constructor is declared, so Java supplies a public no-argument one; the class carries nothing
 * but static constants.
 */
public class BR {
  /**
   * This entry sorts first and gets 0 because the underscore's character code (95) is below every
   * lowercase letter (from 97 up).
   */
  public static final int _all = 0;

  /**
   * Names compare one character at a time: activateState and adapter match at 'a', then 'c' sorts
   * before 'd', so activateState takes 1 and adapter 2.
   */
  public static final int activateState = 1;

  public static final int adapter = 2;

  public static final int afterTextChanged = 3;

  public static final int arriveTimeText = 4;

  public static final int autoTrackSwitch = 5;

  public static final int backImageDrawable = 6;

  public static final int backImagePressedDrawable = 7;

  public static final int blinkTrackBar = 8;

  public static final int btnImageRightDrawable = 9;

  public static final int btnImageRightEnabled = 10;

  public static final int btnTextRightEnabled = 11;

  public static final int btnTextRightText = 12;

  public static final int checked = 13;

  public static final int color = 14;

  public static final int colorAdapter = 15;

  public static final int colorCode = 16;

  public static final int dataAdapter = 17;

  public static final int dataSyncEnable = 18;

  public static final int debugInfo = 19;

  public static final int destination = 20;

  public static final int destinationAddr = 21;

  public static final int destinationName = 22;

  public static final int detailAddress = 23;

  public static final int detailCollected = 24;

  public static final int detailDistance = 25;

  public static final int detailName = 26;

  public static final int detailVisiable = 27;

  public static final int deviceId = 28;

  public static final int distanceStr = 29;

  public static final int distanceUnit = 30;

  public static final int empty = 31;

  public static final int emptyStr = 32;

  public static final int entity = 33;

  public static final int fileInfo = 34;

  public static final int fileName = 35;

  public static final int fileSize = 36;

  public static final int filter = 37;

  public static final int followEnable = 38;

  public static final int groupDestination = 39;

  public static final int groupName = 40;

  public static final int groupNum = 41;

  public static final int hasClear = 42;

  public static final int hint = 43;

  public static final int home = 44;

  public static final int hudDistance = 45;

  public static final int hudDistanceSuffix = 46;

  public static final int hudVisiable = 47;

  public static final int iconAdapter = 48;

  public static final int info = 49;

  public static final int inoperable = 50;

  public static final int isCollected = 51;

  public static final int isDebug = 52;

  public static final int isEdit = 53;

  public static final int isJoin = 54;

  public static final int isOffline = 55;

  public static final int isPause = 56;

  public static final int isSettingMode = 57;

  public static final int isTrack = 58;

  public static final int item = 59;

  public static final int joined = 60;

  /**
   * latitude (61) and longitude (69) are not neighbours, because the local… names and logSwitch
   * fall between "la" and "lo" and take 62 to 68.
   */
  public static final int latitude = 61;

  public static final int localContoursProgress = 62;

  public static final int localContoursProgressText = 63;

  public static final int localOsmProgress = 64;

  public static final int localOsmProgressText = 65;

  public static final int localTrailProgress = 66;

  public static final int localTrailProgressText = 67;

  public static final int logSwitch = 68;

  public static final int longitude = 69;

  public static final int map3DSwitch = 70;

  public static final int mapInfo = 71;

  public static final int mapStyle = 72;

  public static final int me = 73;

  public static final int name = 74;

  public static final int nickName = 75;

  public static final int noGps = 76;

  public static final int onlineUpdateEnable = 77;

  public static final int onlineUpdatePause = 78;

  public static final int onlineUpdateProgress = 79;

  public static final int onlineUpdateProgressText = 80;

  public static final int onlineUpdateStart = 81;

  public static final int paddingTop = 82;

  public static final int passcode = 83;

  public static final int planSwitch = 84;

  public static final int point = 85;

  public static final int pointSwitch = 86;

  public static final int radioFrequency = 87;

  public static final int radioInfo = 88;

  public static final int remainingDistanceText = 89;

  public static final int remainingTimeText = 90;

  public static final int remainingTimeUnit = 91;

  public static final int rightsLabel = 92;

  public static final int rightsTime = 93;

  public static final int roadName = 94;

  public static final int rotation = 95;

  /**
   * The four safeAreaMargin entries run 96 to 99 in Bottom, End, Start, Top order, which follows
   * the letters of their suffixes, not screen position.
   */
  public static final int safeAreaMarginBottom = 96;

  public static final int safeAreaMarginEnd = 97;

  public static final int safeAreaMarginStart = 98;

  public static final int safeAreaMarginTop = 99;

  public static final int saveEnable = 100;

  public static final int searchRoute = 101;

  public static final int searchTitle = 102;

  /**
   * select is a prefix of the three names after it, and a shorter prefix sorts first, so it takes
   * 103.
   */
  public static final int select = 103;

  /**
   * select_by_bike takes 104, ahead of selected at 107, because at the seventh character '_' (95)
   * sorts before 'e' (101).
   */
  public static final int select_by_bike = 104;

  public static final int select_by_car = 105;

  public static final int select_by_walk = 106;

  public static final int selected = 107;

  public static final int selectedTab = 108;

  /**
   * show3D takes 109, before showAbout at 110, because the digit '3' has a lower character code
   * than any letter.
   */
  public static final int show3D = 109;

  public static final int showAbout = 110;

  public static final int showAgreement = 111;

  public static final int showAutoTrack = 112;

  public static final int showBack = 113;

  public static final int showBtnImageRight = 114;

  public static final int showChangeSkin = 115;

  public static final int showClear = 116;

  public static final int showCompass = 117;

  public static final int showContours = 118;

  public static final int showDelete = 119;

  public static final int showDistanceUnit = 120;

  public static final int showEditText = 121;

  public static final int showEmpty = 122;

  public static final int showExplore = 123;

  public static final int showFilter = 124;

  public static final int showGroup = 125;

  public static final int showGroupDestinationInfo = 126;

  public static final int showGroupInfo = 127;

  public static final int showHome = 128;

  public static final int showLocation = 129;

  public static final int showMapStyle = 130;

  public static final int showMapSwitch = 131;

  public static final int showMenu = 132;

  public static final int showMirror = 133;

  public static final int showOsm = 134;

  public static final int showOverview = 135;

  public static final int showPass = 136;

  public static final int showPointIcon = 137;

  public static final int showPresentationCross = 138;

  public static final int showRadioInfo = 139;

  public static final int showRecycler = 140;

  public static final int showRights = 141;

  public static final int showSearch = 142;

  public static final int showSetting = 143;

  public static final int showStatusBar = 144;

  public static final int showTitle = 145;

  public static final int showTrack = 146;

  public static final int showTrackBar = 147;

  public static final int showTrackMenu = 148;

  public static final int showTraffic = 149;

  public static final int showTrail = 150;

  public static final int showUnderLine = 151;

  public static final int showUpdate = 152;

  public static final int showVoice = 153;

  /**
   * show_img_right takes 154, after showVoice at 153, because uppercase letters sort below '_'
   * while lowercase ones sort above it.
   */
  public static final int show_img_right = 154;

  public static final int skinType = 155;

  public static final int subTitle = 156;

  public static final int tabSelected = 157;

  public static final int text = 158;

  /**
   * Despite its name, this entry is not last: it sits at 159 because 'h' sorts before the 'i' of
   * title, and the list runs on to work at 173.
   */
  public static final int the_last = 159;

  public static final int title = 160;

  public static final int totalDistance = 161;

  public static final int totalTime = 162;

  public static final int track = 163;

  public static final int trackDistance = 164;

  public static final int trackDuration = 165;

  /**
   * trackSwitch (166) comes before trackingDrawable (167) because uppercase 'S' has a lower code
   * than lowercase 'i'.
   */
  public static final int trackSwitch = 166;

  public static final int trackingDrawable = 167;

  public static final int trackingPressedDrawable = 168;

  public static final int trafficSwitch = 169;

  public static final int type = 170;

  public static final int visible = 171;

  public static final int voiceSwitch = 172;

  /**
   * This holds the highest value, 173, so together with the 0 of _all there are 174 constants in
   * all.
   */
  public static final int work = 173;
}
