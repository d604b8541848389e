/*
 * Holds the app's shared constants: custom column names, date and time patterns, extra and
 * preference keys, logo colours, calendar provider URIs with their column projections and matching
 * cursor indices, fragment positions and map keys. The projection arrays and the integer indices
 * come in pairs: a cursor built from a projection is read by the matching indices, so each pair
 * must change together. The class has no methods or state of its own.
 */
package com.elrolin.kbs.core;

import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

public class KBSConst {

   /**
    * Classifies an event against the current time: PAST, INPROGRESS and FUTURE run 0 to 2 in time
    * order, and NEW at -1 sits outside that range so it can't be taken for any of them.
    */
   public class TimeState {
      public static final int NEW = -1;
      public static final int PAST = 0;
      public static final int INPROGRESS = 1;
      public static final int FUTURE = 2;
   }
   /**
    * Custom column names, all prefixed Ev, so they differ from the provider column names used
    * further down.
    */
   public static final String colEventType = "EvType";
   public static final String colEventInstanceDT = "EvInstanceDT";
   public static final String colEventLatitude = "EvLatitude";
   public static final String colEventLongitude = "EvLongitude";
   public static final String colEventReminder = "EvReminder";
   public static final String colEventPriority = "EvPriority";
   public static final String colEventCustomize = "EvCustomize";
   public static final String colEventFailed = "EvFailed";

   /**
    * Patterns in java.text.SimpleDateFormat syntax: weekday abbreviation, unpadded day of month,
    * month abbreviation, four-digit year, then 24-hour time.
    */
   public static final String LightEvent_DateTimeFormat = "EEE, d MMM yyyy HH:mm";
   /**
    * The trailing space means LightEvent_DateFormat + LightEvent_TimeFormat gives exactly
    * LightEvent_DateTimeFormat.
    */
   public static final String LightEvent_DateFormat = "EEE, d MMM yyyy ";
   public static final String LightEvent_TimeFormat = "HH:mm";
   /**
    * The time pattern with seconds added.
    */
   public static final String LightEvent_TimeFormat_SS = "HH:mm:ss";


   /**
    * Extra keys; the string values must stay identical wherever a value is put and read back.
    */
   public static final String KEY_EVENT = "event_Serializable";
   public static final String KEY_STORE = "store_Serializable";
   public static final String KEY_INSTANCE = "com.elrolin.grom.instance";

   public static final String KEY_ROTATE_STYLE= "com.elrolin.grom.rorate_style";
   public static final String KEY_CALENDAR = "com.elrolin.grom.calendar";

   /**
    * Four grant flags: write and delete, each for past and for failed events.
    */
   public static final String KEY_WRITE_PAST = "checkboxGrantWritePast";
   public static final String KEY_WRITE_FAIL = "checkboxGrantWriteFail";
   public static final String KEY_DELETE_PAST = "checkboxGrantDeletePast";
   public static final String KEY_DELETE_FAIL = "checkboxGrantDeleteFail";
   public static final String KEY_EVENT_ID = "event_id";
   public static final String KEY_START_DT = "start_dt";
   public static final String KEY_END_DT = "end_dt";

   public static final String KEY_REPORT_ON_MAP  = "com.elrolin.grom.activity.Report";
   public static final String KEY_GET_REMINDER = "com.elrolin.grom.activity.Reminder";

   /**
    * Colours as #RRGGBB hex strings, one per part of the logo drawing.
    */
   public static final String LOGO_LEFT_ARROW = "#577A9E";
   public static final String LOGO_RIGHT_ARROW = "#CC3366";
   public static final String LOGO_AIRPLANE = "#99CCCC";
   public static final String LOGO_CENTRAL_LINE = "#C3C3C3";

   // The columns we want to retrieve on requesting the calendar
   public static final Uri ANDROID_CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");
   /**
    * Column names are taken from CalendarContract rather than typed as literals, so the projection
    * below uses the platform's exact names.
    */
   public static final String ANDROID_CALENDARS_ID = CalendarContract.Calendars._ID;
   public static final String ANDROID_CALENDARS_ACCOUNT_NAME = CalendarContract.Calendars.ACCOUNT_NAME;
   public static final String ANDROID_CALENDARS_DISPLAY_NAME = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME;
   public static final String ANDROID_CALENDARS_ACCESS_LEVEL = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL;
   public static final String ANDROID_CALENDARS_COLOR = CalendarContract.Calendars.CALENDAR_COLOR;

   /**
    * Five columns; the I_ constants below give each one's position, so a cursor from this
    * projection is read by index rather than by name.
    */
   public static final String[] ANDROID_CALENDAR_PROJECTION_11 = new String[] {
      ANDROID_CALENDARS_ID,
      ANDROID_CALENDARS_ACCOUNT_NAME,
      ANDROID_CALENDARS_DISPLAY_NAME,
      ANDROID_CALENDARS_ACCESS_LEVEL,
      ANDROID_CALENDARS_COLOR
   };

   // What we get from request the calendar
   public static final int I_ANDROID_CALENDARS_ID = 0;
   public static final int I_ANDROID_CALENDARS_ACCOUNT_NAME = 1;
   public static final int I_ANDROID_CALENDARS_DISPLAY_NAME = 2;
   public static final int I_ANDROID_CALENDARS_ACCESS_LEVEL = 3;
   public static final int I_ANDROID_CALENDARS_COLOR = 4;

   /**
    * Base path for the provider's instances-by-time query; the trailing slash leaves room for the
    * begin and end time segments that path takes.
    */
   public static final String ANDROID_CALENDAR_INSTANCES_URI = "content://com.android.calendar/instances/when/";

   /**
    * One row per occurrence of an event: the instance row id, the parent event id, and that
    * occurrence's begin and end times.
    */
   public static final String[] ANDROID_CALENDAR_INSTANCES_PROJECTION = new String[] {
      Instances._ID,
      Instances.EVENT_ID,
      Instances.BEGIN,
      Instances.END
   };

   // The indices for the projection array above.
   public static final int ANDROID_CALENDAR_INSTANCES_RECORD_ID = 0;
   public static final int ANDROID_CALENDAR_INSTANCES_EVENT_ID = 1;
   public static final int ANDROID_CALENDAR_INSTANCES_BEGIN = 2;
   public static final int ANDROID_CALENDAR_INSTANCES_END = 3;

   public static final Uri ANDROID_CALENDAR_EVENTS_URI = Uri.parse("content://com.android.calendar/events");

   /**
    * Twenty event columns at positions 0 to 19; the constants after the array must match these
    * positions one for one.
    */
   public static final String[] ANDROID_CALENDAR_EVENT_PROJECTION_11_ = new String[] {
      Events.CALENDAR_ID,
      Events.TITLE,
      Events.DESCRIPTION,
      Events.EVENT_LOCATION,
      Events.EVENT_COLOR,
      Events.STATUS,
      Events.DTSTART,
      Events.DTEND,
      Events.DURATION,
      Events.EVENT_TIMEZONE,
      Events.EVENT_END_TIMEZONE,
      Events.ALL_DAY,
      Events.ACCESS_LEVEL,
      Events.AVAILABILITY,
      Events.HAS_ALARM,
      Events.RRULE,
      Events.RDATE,
      Events.EXRULE,
      Events.EXDATE,
      Events.LAST_DATE
   };

   /**
    * ANDROID_CALENDAR_EVENT_NAME is 1, which is Events.TITLE in the array; inserting a column
    * before TITLE would shift every later index by one.
    */
   public static final int ANDROID_CALENDAR_EVENT_CALENDAR_ID = 0;
   public static final int ANDROID_CALENDAR_EVENT_NAME = 1;
   public static final int ANDROID_CALENDAR_EVENT_DESCRIPTION = 2;
   public static final int ANDROID_CALENDAR_EVENT_LOCATION = 3;
   public static final int ANDROID_CALENDAR_EVENT_STATUS = 5;
   public static final int ANDROID_CALENDAR_EVENT_DTSTART = 6;
   public static final int ANDROID_CALENDAR_EVENT_DTEND = 7;
   public static final int ANDROID_CALENDAR_EVENT_DURATION = 8;
   public static final int ANDROID_CALENDAR_EVENT_TZ_START = 9;
   public static final int ANDROID_CALENDAR_EVENT_TZ_END = 10;
   public static final int ANDROID_CALENDAR_EVENT_ALL_DAY = 11;
   public static final int ANDROID_CALENDAR_EVENT_AccessLevel = 12;
   public static final int ANDROID_CALENDAR_EVENT_Availability = 13;
   public static final int ANDROID_CALENDAR_EVENT_hasAlarm = 14;
   public static final int ANDROID_CALENDAR_EVENT_RRULE = 15;
   public static final int ANDROID_CALENDAR_EVENT_rdate = 16;
   public static final int ANDROID_CALENDAR_EVENT_exrule = 17;
   public static final int ANDROID_CALENDAR_EVENT_exdate = 18;
   public static final int ANDROID_CALENDAR_EVENT_lastDate = 19;


   /**
    * Seven positions ordered by time window, from 30 days back through today at 3 to 30 days
    * ahead, so today sits in the middle.
    */
   public static final int FRAGMENT_PREV_30_DAYS_ID = 0;
   public static final int FRAGMENT_PREV_5_DAYS_ID = 1;
   public static final int FRAGMENT_PREV_DAY_ID = 2;
   public static final int FRAGMENT_TODAY_ID = 3;
   public static final int FRAGMENT_NEXT_DAY_ID = 4;
   public static final int FRAGMENT_NEXT_5_DAYS_ID = 5;
   public static final int FRAGMENT_NEXT_30_DAYS_ID = 6;


   /**
    * Keys for passing map data; MAP_KEY_POI_START and MAP_KEY_POI_END are the keys the route task
    * reads its start and end points from.
    */
   public static final String MAP_KEY_LOCATION = "com.elrolin.grom.activity.Loc";
   public static final String MAP_KEY_LAT = "com.elrolin.grom.activity.Lat";
   public static final String MAP_KEY_LNG = "com.elrolin.grom.activity.Lng";
   public static final String MAP_KEY_ROUTE_EXEC = "elrolin.map.route.exec";
   public static final String MAP_KEY_POI_START = "elrolin.map.poi.start";
   public static final String MAP_KEY_POI_END = "elrolin.map.poi.end";
   public static final String MAP_KEY_SHELTERTYPE = "elrolin.map.poi.shelter.type";

}
