/*
 * Exposes the navigation library's string resource ids as plain int fields, each equal to the
 * matching R.string id. There is no logic, shared mutable state or call order here: a caller
 * passes a field to Context#getString(int) or a Resources lookup, and the platform resolves it for
 * the current locale and configuration. Fields are grouped by feature: spoken and shown guidance,
 * trip summaries, notifications, incident voting and reporting, traffic and stop prompts, and
 * speed display. The build assigns resource ids, so the raw numbers can differ between builds;
 * keep the field reference, not the number.
 */
package com.google.android.libraries.navigation.internal.et;

import com.google.android.libraries.navigation.R;

/**
 * References to the public string resources for that the caller can get the strings using
 * {@code Context#getString(int)} or {@code Context#getResources()}.
 */
public final class NavigationStringIds {

  /**
   * Arrival ids come in five distances, and the same five recur in each of the three spoken groups
   * below, giving 4 × 5 = 20 distance ids in all. Here the kilometre form exists only for one and
   * a half; half, three quarters and a quarter exist only in miles. Nothing in this class maps a
   * distance or unit to an id, so that choice is left to callers.
   */
  public static final int daYourDestinationIsOneAndAHalfKilometersAhead =
      (R.string.DA_YOUR_DESTINATION_IS_ONE_AND_A_HALF_KILOMETERS_AHEAD);
  public static final int daYourDestinationIsOneAndAHalfMilesAhead =
      (R.string.DA_YOUR_DESTINATION_IS_ONE_AND_A_HALF_MILES_AHEAD);
  public static final int daYourDestinationIsAHalfMileAhead =
      (R.string.DA_YOUR_DESTINATION_IS_A_HALF_MILE_AHEAD);
  public static final int daYourDestinationIsThreeQuartersOfAMileAhead =
      (R.string.DA_YOUR_DESTINATION_IS_THREE_QUARTERS_OF_A_MILE_AHEAD);
  public static final int daYourDestinationIsAQuarterMileAhead =
      (R.string.DA_YOUR_DESTINATION_IS_A_QUARTER_MILE_AHEAD);
  /**
   * Each field holds a single id even where the resource name is plural; nothing in this class
   * splits the resolved text.
   */
  public static final int daRoutePrefixes = (R.string.DA_ROUTE_PREFIXES);
  public static final int daRouteSuffixes = (R.string.DA_ROUTE_SUFFIXES);
  /**
   * Primary and secondary ids for the stay-on-road case are kept separate, so a caller resolves
   * each one on its own.
   */
  public static final int daStayOnRoadPrimary = (R.string.DA_STAY_ON_ROAD_PRIMARY);
  public static final int daStayOnRoadSecondaryManeuver =
      (R.string.DA_STAY_ON_ROAD_SECONDARY_MANEUVER);
  /**
   * Short connector ids for building an instruction from parts; their order in the finished text
   * comes from the caller, not from the order of declaration.
   */
  public static final int daThen = (R.string.DA_THEN);
  /**
   * If the resolved text holds format placeholders, resolve it with getString(int, Object...) so
   * the arguments are filled in; getString(int) returns the template as written.
   */
  public static final int daNotificationStepFormat = (R.string.DA_NOTIFICATION_STEP_FORMAT);
  public static final int daRerouting = (R.string.DA_REROUTING);
  public static final int daToward = (R.string.DA_TOWARD);
  public static final int daAt = (R.string.DA_AT);
  public static final int daExitNumber = (R.string.DA_EXIT_NUMBER);
  public static final int daExitName = (R.string.DA_EXIT_NAME);
  public static final int daOnto = (R.string.DA_ONTO);
  /**
   * Lockscreen, lockscreen subtext and expanded subtext are three distinct ids, so changing the
   * text for one notification state leaves the others as they are.
   */
  public static final int daLockscreenNotificationDirections =
      (R.string.DA_LOCKSCREEN_NOTIFICATION_DIRECTIONS);
  public static final int daLockscreenNotificationSubtext =
      (R.string.DA_LOCKSCREEN_NOTIFICATION_SUBTEXT);
  public static final int daExpandedNotificationSubtext =
      (R.string.DA_EXPANDED_NOTIFICATION_SUBTEXT);
  /**
   * Delimiter id used when joining several names into one string; it is resolved like any other
   * string, so it can differ by locale.
   */
  public static final int daNameDelimiter = (R.string.DA_NAME_DELIMITER);
  public static final int daDestinationReached = (R.string.DA_DESTINATION_REACHED);
  public static final int daDataConnectionLost = (R.string.DA_DATA_CONNECTION_LOST);

  /**
   * Spoken distance ids in three phrasings: "in", "continue for" and "continue on road for". Each
   * phrasing has the same five distances as the arrival group above, in the same mix of miles and
   * one kilometre form.
   */
  public static final int daSpeechInAHalfMile = (R.string.DA_SPEECH_IN_A_HALF_MILE);
  public static final int daSpeechInAQuarterMile = (R.string.DA_SPEECH_IN_A_QUARTER_MILE);
  public static final int daSpeechInThreeQuartersOfAMile =
      (R.string.DA_SPEECH_IN_THREE_QUARTERS_OF_A_MILE);
  public static final int daSpeechInOneAndAHalfKilometers =
      (R.string.DA_SPEECH_IN_ONE_AND_A_HALF_KILOMETERS);
  public static final int daSpeechInOneAndAHalfMiles = (R.string.DA_SPEECH_IN_ONE_AND_A_HALF_MILES);
  public static final int daSpeechContinueForAHalfMile =
      (R.string.DA_SPEECH_CONTINUE_FOR_A_HALF_MILE);
  public static final int daSpeechContinueForAQuarterMile =
      (R.string.DA_SPEECH_CONTINUE_FOR_A_QUARTER_MILE);
  public static final int daSpeechContinueForThreeQuartersOfAMile =
      (R.string.DA_SPEECH_CONTINUE_FOR_THREE_QUARTERS_OF_A_MILE);
  public static final int daSpeechContinueForOneAndAHalfKilometers =
      (R.string.DA_SPEECH_CONTINUE_FOR_ONE_AND_A_HALF_KILOMETERS);
  public static final int daSpeechContinueForOneAndAHalfMiles =
      (R.string.DA_SPEECH_CONTINUE_FOR_ONE_AND_A_HALF_MILES);
  public static final int daSpeechContinueOnRoadForAHalfMile =
      (R.string.DA_SPEECH_CONTINUE_ON_ROAD_FOR_A_HALF_MILE);
  public static final int daSpeechContinueOnRoadForAQuarterMile =
      (R.string.DA_SPEECH_CONTINUE_ON_ROAD_FOR_A_QUARTER_MILE);
  public static final int daSpeechContinueOnRoadForThreeQuartersOfAMile =
      (R.string.DA_SPEECH_CONTINUE_ON_ROAD_FOR_THREE_QUARTERS_OF_A_MILE);
  public static final int daSpeechContinueOnRoadForOneAndAHalfKilometers =
      (R.string.DA_SPEECH_CONTINUE_ON_ROAD_FOR_ONE_AND_A_HALF_KILOMETERS);
  public static final int daSpeechContinueOnRoadForOneAndAHalfMiles =
      (R.string.DA_SPEECH_CONTINUE_ON_ROAD_FOR_ONE_AND_A_HALF_MILES);
  /**
   * Arrival-time speech ids; any time they take is supplied by the caller when formatting.
   */
  public static final int daSpeechYouShouldGetThereBy =
      (R.string.DA_SPEECH_YOU_SHOULD_GET_THERE_BY);
  public static final int daSpeechYouWillNowArriveAt =
      (R.string.DA_SPEECH_YOU_WILL_NOW_ARRIVE_AT);
  /**
   * Spoken notice used when the location signal is lost; it pairs with the shown
   * data-connection-lost id above, which has a separate resource.
   */
  public static final int daSpeechLostGps = (R.string.DA_SPEECH_LOST_GPS);

  /**
   * Two summary forms for remaining duration and distance, one with the destination named and one
   * without; the caller picks one.
   */
  public static final int durationAndDistanceToDestination =
      (R.string.DURATION_AND_DISTANCE_TO_DESTINATION);
  public static final int durationAndDistanceWithDestination =
      (R.string.DURATION_AND_DISTANCE_WITH_DESTINATION);

  /**
   * Title id for the first notification, ahead of any guidance content.
   */
  public static final int initialNotificationContentTitle =
      (R.string.INITIAL_NOTIFICATION_CONTENT_TITLE);

  /**
   * Notification ids for the eyes-free reroute case and for driving with no current road.
   */
  public static final int eyesFreeModeRerouteNotification =
      (R.string.EYES_FREE_MODE_REROUTE_NOTIFICATION);
  public static final int drivingModeNotificationDrivingWithNoCurrentRoad =
      (R.string.DRIVING_MODE_NOTIFICATION_DRIVING_WITH_NO_CURRENT_ROAD);

  /**
   * Three title variants for the incident vote prompt: nearby, ahead, and ahead with a distance
   * that the caller formats in.
   */
  public static final int midtripUgcVotePromptIncidentNearbyTitle =
      (R.string.MIDTRIP_UGC_VOTE_PROMPT_INCIDENT_NEARBY_TITLE);
  public static final int midtripUgcVotePromptIncidentAheadTitle =
      (R.string.MIDTRIP_UGC_VOTE_PROMPT_INCIDENT_AHEAD_TITLE);
  public static final int midtripUgcVotePromptIncidentAheadWithDistanceTitle =
      (R.string.MIDTRIP_UGC_VOTE_PROMPT_INCIDENT_AHEAD_WITH_DISTANCE_TITLE);
  /**
   * Answer labels for the vote prompt: two incident-specific replies and a generic yes and no.
   */
  public static final int midtripUgcVoteStillThere = (R.string.MIDTRIP_UGC_VOTE_STILL_THERE);
  public static final int midtripUgcVoteNotThere = (R.string.MIDTRIP_UGC_VOTE_NOT_THERE);
  public static final int midtripUgcVoteYes = (R.string.MIDTRIP_UGC_VOTE_YES);
  public static final int midtripUgcVoteNo = (R.string.MIDTRIP_UGC_VOTE_NO);
  /**
   * Report count ids are R.string, not R.plurals, so they resolve with getString and never with
   * getQuantityString; any count goes in as a format argument.
   */
  public static final int midtripUgcVoteReportsCountTextCondensed =
      (R.string.MIDTRIP_UGC_VOTE_REPORTS_COUNT_TEXT_CONDENSED);
  public static final int midtripUgcVoteReportsExtendedCountText =
      (R.string.MIDTRIP_UGC_VOTE_REPORTS_EXTENDED_COUNT_TEXT);
  public static final int midtripUgcVoteCanYouSeeThis = (R.string.MIDTRIP_UGC_VOTE_CAN_YOU_SEE_THIS);
  public static final int midtripUgcVoteIsTheRoadClosed =
      (R.string.MIDTRIP_UGC_VOTE_IS_THE_ROAD_CLOSED);
  /**
   * Report age ids: an elapsed-time form, a just-now form and an extended elapsed-time form.
   */
  public static final int midtripUgcVoteReportsTimeAgoText =
      (R.string.MIDTRIP_UGC_VOTE_REPORTS_TIME_AGO_TEXT);
  public static final int midtripUgcVoteReportsTimeJustNowText =
      (R.string.MIDTRIP_UGC_VOTE_REPORTS_TIME_JUST_NOW_TEXT);
  public static final int midtripUgcVoteReportsExtendedTimeAgoText =
      (R.string.MIDTRIP_UGC_VOTE_REPORTS_EXTENDED_TIME_AGO_TEXT);
  /**
   * One vote question per incident type, ten in all: crash, construction, lane closure, police
   * presence, mobile speed camera, suspected road closure, snow, flood, fog and object on road.
   */
  public static final int midtripUgcVoteQuestionCrash = (R.string.MIDTRIP_UGC_VOTE_QUESTION_CRASH);
  public static final int midtripUgcVoteQuestionConstruction =
      (R.string.MIDTRIP_UGC_VOTE_QUESTION_CONSTRUCTION);
  public static final int midtripUgcVoteQuestionLaneClosure =
      (R.string.MIDTRIP_UGC_VOTE_QUESTION_LANE_CLOSURE);
  public static final int midtripUgcVoteQuestionPolicePresence =
      (R.string.MIDTRIP_UGC_VOTE_QUESTION_POLICE_PRESENCE);
  public static final int midtripUgcVoteQuestionMobileSpeedCamera =
      (R.string.MIDTRIP_UGC_VOTE_QUESTION_MOBILE_SPEED_CAMERA);
  public static final int midtripUgcVoteQuestionSuspectedRoadClosure =
      (R.string.MIDTRIP_UGC_VOTE_QUESTION_SUSPECTED_ROAD_CLOSURE);
  public static final int midtripUgcVoteQuestionSnow = (R.string.MIDTRIP_UGC_VOTE_QUESTION_SNOW);
  public static final int midtripUgcVoteQuestionFlood = (R.string.MIDTRIP_UGC_VOTE_QUESTION_FLOOD);
  public static final int midtripUgcVoteQuestionFog = (R.string.MIDTRIP_UGC_VOTE_QUESTION_FOG);
  public static final int midtripUgcVoteQuestionObjectOnRoad =
      (R.string.MIDTRIP_UGC_VOTE_QUESTION_OBJECT_ON_ROAD);
  /**
   * Safety note and sent-feedback confirmation shown around the vote prompt.
   */
  public static final int midtripUgcVoteSafetyText = (R.string.MIDTRIP_UGC_VOTE_SAFETY_TEXT);
  public static final int midtripUgcVoteSentFeedback = (R.string.MIDTRIP_UGC_VOTE_SENT_FEEDBACK);

  /**
   * Road closure reroute prompt and cooldown ids; they are written without parentheses, which
   * yields the same value as the other fields.
   */
  public static final int midtripUgcRoadClosureReroutePromptTitle =
      R.string.MIDTRIP_UGC_ROAD_CLOSURE_REROUTE_PROMPT_TITLE;
  public static final int midtripUgcRoadClosureRerouteConfirmationNoRoutesSubtitle =
      R.string.MIDTRIP_UGC_ROAD_CLOSURE_REROUTE_CONFIRMATION_NO_ROUTES_SUBTITLE;
  public static final int midtripUgcCooldownHeaderText =
      R.string.MIDTRIP_UGC_COOLDOWN_HEADER_TEXT;
  public static final int midtripUgcCooldownText = R.string.MIDTRIP_UGC_COOLDOWN_TEXT;

  /**
   * Generic dismiss and cancel labels shared by prompts.
   */
  public static final int promptDismiss = (R.string.PROMPT_DISMISS);
  public static final int promptCancel = (R.string.PROMPT_CANCEL);

  /**
   * Route-around-traffic ids: an action label, two default cue texts for reroute and decline, and
   * the matching reroute and decline buttons.
   */
  public static final int routeAroundTrafficAction = (R.string.ROUTE_AROUND_TRAFFIC_ACTION);
  public static final int routeAroundTrafficTakeActionCueDefaultReroute =
      (R.string.ROUTE_AROUND_TRAFFIC_TAKE_ACTION_CUE_DEFAULT_REROUTE);
  public static final int routeAroundTrafficTakeActionCueDefaultDecline =
      (R.string.ROUTE_AROUND_TRAFFIC_TAKE_ACTION_CUE_DEFAULT_DECLINE);
  public static final int routeAroundTrafficReroute = (R.string.ROUTE_AROUND_TRAFFIC_REROUTE);
  public static final int routeAroundTrafficDecline = (R.string.ROUTE_AROUND_TRAFFIC_DECLINE);

  /**
   * Speed labels: mph exists for both the speed limit and the speedometer, but kph exists only for
   * the speed limit, so a metric speedometer label cannot be resolved from this class.
   */
  public static final int speedLimitLabelMph = (R.string.SPEED_LIMIT_LABEL_MPH);
  public static final int speedLimitContentDescription =
      (R.string.SPEED_LIMIT_CONTENT_DESCRIPTION);
  public static final int speedometerLabelMph = (R.string.SPEEDOMETER_LABEL_MPH);
  public static final int speedometerContentDescription = (R.string.SPEEDOMETER_CONTENT_DESCRIPTION);
  public static final int speedLimitLabelKph = (R.string.SPEED_LIMIT_LABEL_KPH);
  public static final int recenterFollowMode = (R.string.RECENTER_FOLLOW_MODE);
  public static final int menuShowReportIncident = (R.string.MENU_SHOW_REPORT_INCIDENT);
  /**
   * Callout texts, one for the user's own report and one for a report already made.
   */
  public static final int incidentCalloutPromptSelfReportText =
      (R.string.INCIDENT_CALLOUT_PROMPT_SELF_REPORT_TEXT);
  public static final int incidentCalloutPromptReportedText =
      (R.string.INCIDENT_CALLOUT_PROMPT_REPORTED_TEXT);
  /**
   * In-progress texts for reporting, one for each of ten incident types: camera, construction,
   * disabled vehicle, object on road, accident, police, speed trap, mobile speed camera, lane
   * closure and jam.
   */
  public static final int reportIncidentPromptCameraReporting =
      (R.string.REPORT_INCIDENT_PROMPT_CAMERA_REPORTING);
  public static final int reportIncidentPromptConstructionReporting =
      (R.string.REPORT_INCIDENT_PROMPT_CONSTRUCTION_REPORTING);
  public static final int reportIncidentPromptDisabledVehicleReporting =
      (R.string.REPORT_INCIDENT_PROMPT_DISABLED_VEHICLE_REPORTING);
  public static final int reportIncidentPromptObjectOnRoadReporting =
      (R.string.REPORT_INCIDENT_PROMPT_OBJECT_ON_ROAD_REPORTING);
  public static final int reportIncidentPromptAccidentReporting =
      (R.string.REPORT_INCIDENT_PROMPT_ACCIDENT_REPORTING);
  public static final int reportIncidentPromptPoliceReporting =
      (R.string.REPORT_INCIDENT_PROMPT_POLICE_REPORTING);
  public static final int reportIncidentPromptSpeedTrapReporting =
      (R.string.REPORT_INCIDENT_PROMPT_SPEED_TRAP_REPORTING);
  public static final int reportIncidentPromptMobileSpeedCameraReporting =
      (R.string.REPORT_INCIDENT_PROMPT_MOBILE_SPEED_CAMERA_REPORTING);
  public static final int reportIncidentPromptLaneClosureReporting =
      (R.string.REPORT_INCIDENT_PROMPT_LANE_CLOSURE_REPORTING);
  public static final int reportIncidentPromptJamReporting =
      (R.string.REPORT_INCIDENT_PROMPT_JAM_REPORTING);
  /**
   * Confirmation texts for the same ten incident types, in the same order as the in-progress group
   * above.
   */
  public static final int reportIncidentPromptCameraReported =
      (R.string.REPORT_INCIDENT_PROMPT_CAMERA_REPORTED);
  public static final int reportIncidentPromptConstructionReported =
      (R.string.REPORT_INCIDENT_PROMPT_CONSTRUCTION_REPORTED);
  public static final int reportIncidentPromptDisabledVehicleReported =
      (R.string.REPORT_INCIDENT_PROMPT_DISABLED_VEHICLE_REPORTED);
  public static final int reportIncidentPromptObjectOnRoadReported =
      (R.string.REPORT_INCIDENT_PROMPT_OBJECT_ON_ROAD_REPORTED);
  public static final int reportIncidentPromptAccidentReported =
      (R.string.REPORT_INCIDENT_PROMPT_ACCIDENT_REPORTED);
  public static final int reportIncidentPromptPoliceReported =
      (R.string.REPORT_INCIDENT_PROMPT_POLICE_REPORTED);
  public static final int reportIncidentPromptSpeedTrapReported =
      (R.string.REPORT_INCIDENT_PROMPT_SPEED_TRAP_REPORTED);
  public static final int reportIncidentPromptMobileSpeedCameraReported =
      (R.string.REPORT_INCIDENT_PROMPT_MOBILE_SPEED_CAMERA_REPORTED);
  public static final int reportIncidentPromptLaneClosureReported =
      (R.string.REPORT_INCIDENT_PROMPT_LANE_CLOSURE_REPORTED);
  public static final int reportIncidentPromptJamReported =
      (R.string.REPORT_INCIDENT_PROMPT_JAM_REPORTED);
  /**
   * Report menu title and one option label per incident type; the jam label is declared after the
   * more, undo, thanks and safety ids, yet together they cover the same ten types as the groups
   * above.
   */
  public static final int reportIncidentPromptTitle = (R.string.REPORT_INCIDENT_PROMPT_TITLE);
  public static final int reportIncidentPromptCamera = (R.string.REPORT_INCIDENT_PROMPT_CAMERA);
  public static final int reportIncidentPromptConstruction =
      (R.string.REPORT_INCIDENT_PROMPT_CONSTRUCTION);
  public static final int reportIncidentPromptDisabledVehicle =
      (R.string.REPORT_INCIDENT_PROMPT_DISABLED_VEHICLE);
  public static final int reportIncidentPromptObjectOnRoad =
      (R.string.REPORT_INCIDENT_PROMPT_OBJECT_ON_ROAD);
  public static final int reportIncidentPromptAccident = (R.string.REPORT_INCIDENT_PROMPT_ACCIDENT);
  public static final int reportIncidentPromptPolice = (R.string.REPORT_INCIDENT_PROMPT_POLICE);
  public static final int reportIncidentPromptSpeedTrap =
      (R.string.REPORT_INCIDENT_PROMPT_SPEED_TRAP);
  public static final int reportIncidentPromptMobileSpeedCamera =
      (R.string.REPORT_INCIDENT_PROMPT_MOBILE_SPEED_CAMERA);
  public static final int reportIncidentPromptLaneClosure =
      (R.string.REPORT_INCIDENT_PROMPT_LANE_CLOSURE);
  public static final int reportIncidentPromptMore = (R.string.REPORT_INCIDENT_PROMPT_MORE);
  public static final int reportIncidentPromptUndo = (R.string.REPORT_INCIDENT_PROMPT_UNDO);
  public static final int reportIncidentPromptThanks = (R.string.REPORT_INCIDENT_PROMPT_THANKS);
  public static final int reportIncidentPromptSafetyText =
      (R.string.REPORT_INCIDENT_PROMPT_SAFETY_TEXT);
  public static final int reportIncidentPromptJam = (R.string.REPORT_INCIDENT_PROMPT_JAM);
  /**
   * Label for the report-incident button.
   */
  public static final int reportIncidentButtonLabelNavApi =
      (R.string.REPORT_INCIDENT_BUTTON_LABEL_NAV_API);
  /**
   * End-of-trip report ids: a title, three specific problem labels, a more label, and toast texts
   * for reporting in progress and reported.
   */
  public static final int reportEotIncidentPromptTitle =
      (R.string.REPORT_EOT_INCIDENT_PROMPT_TITLE);
  public static final int eotIncidentIncorrectNavigationEndPointButtonLabel =
      (R.string.EOT_INCIDENT_INCORRECT_NAVIGATION_END_POINT_BUTTON_LABEL);
  public static final int eotIncidentIncorrectDestinationButtonLabel =
      (R.string.EOT_INCIDENT_INCORRECT_DESTINATION_BUTTON_LABEL);
  public static final int eotIncidentIncorrectEntranceButtonLabel =
      (R.string.EOT_INCIDENT_INCORRECT_ENTRANCE_BUTTON_LABEL);
  public static final int eotIncidentMoreButtonLabel = (R.string.EOT_INCIDENT_MORE_BUTTON_LABEL);
  public static final int eotIncidentProblemReportedToastText =
      (R.string.EOT_INCIDENT_PROBLEM_REPORTED_TOAST_TEXT);
  public static final int eotIncidentReportingProblemToastText =
      (R.string.EOT_INCIDENT_REPORTING_PROBLEM_TOAST_TEXT);
  /**
   * Step-list id for the distance to the next step; the caller supplies the distance when
   * formatting.
   */
  public static final int navigationStepListDistanceToNextStep =
      (R.string.NAVIGATION_STEP_LIST_DISTANCE_TO_NEXT_STEP);

  /**
   * Subtitle id for the prompt that shows a traffic-updated arrival time.
   */
  public static final int trafficUpdateEtaPromptSubtitle =
      (R.string.TRAFFIC_UPDATE_ETA_PROMPT_SUBTITLE);

  /**
   * Place prompt ids come in pairs, a prompt text and an action label, for adding a stop and for
   * navigating there.
   */
  public static final int poiPromptAddStop = (R.string.POI_PROMPT_ADD_STOP);
  public static final int poiPromptAddStopAction = (R.string.POI_PROMPT_ADD_STOP_ACTION);
  public static final int poiPromptNavigate = (R.string.POI_PROMPT_NAVIGATE);
  public static final int poiPromptNavigateAction = (R.string.POI_PROMPT_NAVIGATE_ACTION);

  /**
   * Generic completion label.
   */
  public static final int done = R.string.DONE;
}
