/*
 * Constants shared across the app: console settings, durations in milliseconds, broadcast actions,
 * widget and column keys, table names with their CREATE statements, shared-preference keys and
 * values, and screen, tutorial and parcelable names. Several constants share one string value; for
 * example, KEY_TYPE and PARCELABLE_TYPE are both "Type", and SCREEN_START and
 * PREFERENCES_ACTIVATOR_STATE_START are both "Start". A comparison by value cannot tell such
 * constants apart. The CREATE strings are built by concatenating the KEY_ and DB_ constants, so
 * renaming one of those changes the schema text.
 */
package edu.tellelio.aas.android.core.util;

public class Symbolic_Names {
    /*
        Settings for the administration console
    */
    public static final String CONSOLE_DOWNLOAD_URL = "http://console.example/it/devel/experiencesampling/Select_Tables.php";
    public static final String CONSOLE_UPLOAD_URL = "http://console.example/it/devel/experiencesampling/Insert_Tables.php";
    /**
     * Indices are held as strings, not numbers. CONSOLE_BLOCK_IDX packs three block indices into
     * one comma-separated string, so code that reads it must split on ','.
     */
    public static final String CONSOLE_STUDY_IDX = "15";
    public static final String CONSOLE_QUESTIONNAIRE_IDX = "15";
    public static final String CONSOLE_BLOCK_IDX = "40,41,42";
    public static final long CONSOLE_NOTIFICATION_DURATION = 600000L;   // 10 minutes
    public static final long CONSOLE_QUESTIONNAIRE_DURATION = 1800000L; // 30 minutes
    public static final int CONSOLE_REQUIRED_QUESTIONNAIRES_FOR_EVALUATION = 6;
    /**
     * Notifications_Broadcast_Receiver shows a notification only while its stored counter is below
     * this value, so 1 allows one notification before it schedules the next-day alarm.
     */
    public static final int CONSOLE_NOTIFICATION_COUNTER = 1;       // Possible notification episodes
    /**
     * Stored as fractions of 1, so 0.33 means 33 percent and 0.50 means 50 percent.
     */
    public static final double CONSOLE_QUIT_PERCENTAGE = 0.33;      // Allowed quit rate
    public static final double CONSOLE_WARNING_PERCENTAGE = 0.50;   // Allowed average missing rate
    public static final boolean CONSOLE_ALLOW_TABS = true;
    public static final boolean CONSOLE_ALLOW_RETURN = false;
    /**
     * 36000000 ms is 10 hours.
     */
    public static final long CONSOLE_NWD_INTERVAL = 36000000L;

    // Time interval for the widget refresh and the onscreen duration
    public static final long CONSOLE_WIDGET_DURATION = 600000L;
    public static final long CONSOLE_MAX_DURATION = -60000L;

    /*
        Durations in milliseconds
     */
    public static final long ONE_DAY = 86400000L;
    /**
     * TEN_MINUTES has the same value as CONSOLE_NOTIFICATION_DURATION and CONSOLE_WIDGET_DURATION.
     */
    public static final long TEN_MINUTES = 600000L;
    public static final long ONE_MINUTE = 60000L;

    /*
        Broadcast action names
     */
    public static final String ACTION_START_STUDY = "ACTION_START_STUDY";
    public static final String ACTION_TOUCH = "ACTION_TOUCH";
    public static final String ACTION_TABLES_PUSHED = "ACTION_TABLES_PUSHED";
    public static final String ACTION_START_NOTIFICATION_TIMER = "ACTION_START_NOTIFICATION_TIMER";
    public static final String ACTION_START_FINISH_NOTIFICATION = "ACTION_START_FINISH_NOTIFICATION";
    public static final String ACTION_CANCEL_NOTIFICATION_TIMER = "ACTION_CANCEL_NOTIFICATION_TIMER";
    public static final String ACTION_CLOSE_QUESTIONNAIRE = "ACTION_CLOSE_QUESTIONNAIRE";
    /**
     * Unlike the actions above, these two values differ from their constant names.
     */
    public static final String ACTION_QUESTIONNAIRE_FILLED_COUNT = "Questionnaire_Filled_Counter";
    public static final String ACTION_QUESTIONNAIRE_OPENED_COUNT = "Questionnaire_Opened_Counter";

    /*
        Simple keys as type
     */
    public static final String WIDGET_SLIDER = "Slider";
    public static final String WIDGET_CHECKBOX = "CheckBox";
    public static final String WIDGET_BUTTON = "Button";
    public static final String WIDGET_EDITTEXT = "EditText";
    public static final String WIDGET_JS = "Javascript";
    public static final String WIDGET_SCREEN = "Screen";

    /*
        Other symbolic names
     */
    public static final String KEY_TYPE = "Type";
    public static final String KEY_INDICATOR = "Indicator";
    public static final String KEY_IDX = "Idx";
    public static final String KEY_WIDGET = "Widget";
    public static final String KEY_ARGUMENTS = "Arguments";
    public static final String KEY_DEVICE = "Device";
    public static final String KEY_AGE = "Age";
    public static final String KEY_GENDER = "Gender";
    public static final String KEY_KEY = "Key";
    public static final String KEY_VALUE = "Value";
    public static final String KEY_RESULT = "Result";
    public static final String KEY_REF_PARTICIPANT = "Ref_Participant";
    public static final String KEY_REF_QUESTIONNAIRE = "Ref_Questionnaire";
    public static final String KEY_REF_BLOCK = "Ref_Block";
    public static final String KEY_REF_QUESTION = "Ref_Question";
    public static final String KEY_REF_TRIAL = "Ref_Trial";
    public static final String KEY_REF_STUDY = "Ref_Study";
    public static final String KEY_TIMESTAMP = "Timestamp";
    public static final String KEY_OPEN_TIMESTAMP = "Open_Timestamp";
    public static final String KEY_JAVASCRIPT = "Javascript";
    public static final String KEY_HEAD = "Head";
    public static final String KEY_EMAIL = "Email";
    public static final String KEY_STREET = "Street";
    public static final String KEY_COUNTRY = "Country";
    public static final String KEY_SEAT = "Seat";
    public static final String KEY_POSTCODE = "Postcode";
    public static final String KEY_DESCRIPTION = "Description";
    public static final String KEY_UPLOAD = "Upload";
    public static final String KEY_HEADER = "Header";
    public static final String KEY_BODY = "Body";
    public static final String KEY_CODE = "Code";

    /*
        Keys for JSON request
     */
    public final static String TAG = "Tag";
    public final static String TAG_MESSAGE = "Message";
    public final static String TAG_SUCCESS = "Success";

    /*
        Keys for the table names
     */
    public static final String DB_STUDIES = "Studies";
    public static final String DB_QUESTIONNAIRES = "Questionnaires";
    public static final String DB_BLOCKS = "Blocks";
    public static final String DB_QUESTIONS = "Questions";
    public static final String DB_INFORMATION = "Information";
    public static final String DB_SCREENS = "Screens";
    public static final String DB_ACTIVATORS = "Activators";
    public static final String DB_PARTICIPANTS = "Participants";
    public static final String DB_TRIALS = "Trials";
    public static final String DB_RESULTS = "Results";
    public static final String DB_APP_DATA = "App_Data";

    /*
        Keys for the database
     */
    public static final int DB_VERSION = 2;
    public static final String DB_NAME = "Android_AAS_DB";

    /*
        Keys for the downloading components
     */
    public static final String DOWNLOAD_STUDY = "Select_Study";
    public static final String DOWNLOAD_INFORMATION = "Select_Information";
    public static final String DOWNLOAD_BLOCKS = "Select_Blocks";
    public static final String DOWNLOAD_QUESTIONNAIRE = "Select_Questionnaire";
    public static final String DOWNLOAD_QUESTIONS = "Select_Questions";
    public static final String DOWNLOAD_SCREENS = "Select_Screens";
    public static final String DOWNLOAD_ACTIVATOR = "Select_Activator";

    /*
        Upload components
     */
    public static final String UPLOAD_PARTICIPANT = "Insert_Participant";
    public static final String UPLOAD_TRIAL = "Insert_Trial";
    public static final String UPLOAD_RESULT = "Insert_Result";

    /*
        Commands for creation of the database
    */
    public static final String CREATE_STUDIES =
            "CREATE TABLE " + DB_STUDIES + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_INDICATOR + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT  " +
                    ");";

    public static final String CREATE_QUESTIONNAIRES =
            "CREATE TABLE " + DB_QUESTIONNAIRES + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_STUDY + " INTEGER NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT  " +
                    ");";

    /**
     * A block row holds both Ref_Questionnaire and Ref_Block, plus the block's JavaScript text.
     */
    public static final String CREATE_BLOCKS =
            "CREATE TABLE " + DB_BLOCKS + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_QUESTIONNAIRE + " INTEGER NOT NULL," +
                    " " + KEY_REF_BLOCK + " INTEGER NOT NULL," +
                    " " + KEY_INDICATOR + " TEXT NOT NULL," +
                    " " + KEY_TYPE + " TEXT NOT NULL," +
                    " " + KEY_JAVASCRIPT + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT  " +
                    ");";

    public static final String CREATE_QUESTIONS =
            "CREATE TABLE " + DB_QUESTIONS + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_BLOCK + " INTEGER NOT NULL," +
                    " " + KEY_WIDGET + " TEXT NOT NULL," +
                    " " + KEY_INDICATOR + " TEXT NOT NULL," +
                    " " + KEY_ARGUMENTS + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT  " +
                    ");";

    public static final String CREATE_INFORMATION =
            "CREATE TABLE " + DB_INFORMATION + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_STUDY + " INTEGER NOT NULL," +
                    " " + KEY_HEAD + " TEXT NOT NULL," +
                    " " + KEY_EMAIL + " TEXT NOT NULL," +
                    " " + KEY_DESCRIPTION + " TEXT NOT NULL," +
                    " " + KEY_STREET + " TEXT NOT NULL," +
                    " " + KEY_COUNTRY + " TEXT NOT NULL," +
                    " " + KEY_POSTCODE + " INTEGER NOT NULL," +
                    " " + KEY_SEAT + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT  " +
                    ");";

    public static final String CREATE_SCREENS =
            "CREATE TABLE " + DB_SCREENS + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_STUDY + " INTEGER NOT NULL," +
                    " " + KEY_TYPE + " TEXT NOT NULL," +
                    " " + KEY_HEADER + " TEXT NOT NULL," +
                    " " + KEY_BODY + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT  " +
                    ");";

    /**
     * One row per piece of activator JavaScript, tied to a study by Ref_Study.
     */
    public static final String CREATE_ACTIVATORS =
            "CREATE TABLE " + DB_ACTIVATORS + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_STUDY + " INTEGER NOT NULL," +
                    " " + KEY_JAVASCRIPT + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT  " +
                    ");";

    /**
     * Code, Age and Gender may be null, while Device and Timestamp may not.
     */
    public static final String CREATE_PARTICIPANTS =
            "CREATE TABLE " + DB_PARTICIPANTS + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_STUDY + " INTEGER NOT NULL," +
                    " " + KEY_DEVICE + " TEXT NOT NULL," +
                    " " + KEY_CODE + " TEXT," +
                    " " + KEY_AGE + " INTEGER," +
                    " " + KEY_GENDER + " TEXT," +
                    " " + KEY_TIMESTAMP + " TEXT NOT NULL," +
                    " " + KEY_UPLOAD + " INTEGER  " +
                    ");";

    /**
     * Each trial row links one participant to one questionnaire, and result rows point back to a
     * trial through Ref_Trial.
     */
    public static final String CREATE_TRIALS =
            "CREATE TABLE " + DB_TRIALS + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY," +
                    " " + KEY_REF_PARTICIPANT + " INTEGER NOT NULL," +
                    " " + KEY_REF_QUESTIONNAIRE + " INTEGER NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT NOT NULL," +
                    " " + KEY_UPLOAD + " INTEGER  " +
                    ");";

    /**
     * AUTOINCREMENT makes SQLite never reuse an Idx, even after the row with the highest Idx is
     * deleted. Ref_Question is an INTEGER, which is why JS_Object.Get_Value compares
     * String.valueOf of it with the question index text.
     */
    public static final String CREATE_RESULTS =
            "CREATE TABLE " + DB_RESULTS + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " " + KEY_REF_TRIAL + " INTEGER NOT NULL," +
                    " " + KEY_REF_QUESTION + " INTEGER NOT NULL," +
                    " " + KEY_RESULT + " TEXT NOT NULL," +
                    " " + KEY_OPEN_TIMESTAMP + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT NOT NULL," +
                    " " + KEY_UPLOAD + " INTEGER  " +
                    ");";

    /**
     * Key/value rows per study and participant. These also use AUTOINCREMENT, so their ids are
     * never reused.
     */
    public static final String CREATE_APP_DATA =
            "CREATE TABLE " + DB_APP_DATA + " (" +
                    " " + KEY_IDX + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " " + KEY_REF_STUDY + " INTEGER NOT NULL," +
                    " " + KEY_REF_PARTICIPANT + " INTEGER NOT NULL," +
                    " " + KEY_KEY + " TEXT NOT NULL," +
                    " " + KEY_VALUE + " TEXT NOT NULL," +
                    " " + KEY_TIMESTAMP + " TEXT NOT NULL," +
                    " " + KEY_UPLOAD + " INTEGER  " +
                    ");";

    public static final String DROP_DB =
            "DROP TABLE IF EXISTS " +
                    DB_STUDIES + "," +
                    DB_QUESTIONNAIRES + "," +
                    DB_BLOCKS + "," +
                    DB_QUESTIONS + "," +
                    DB_INFORMATION + "," +
                    DB_SCREENS + "," +
                    DB_ACTIVATORS + "," +
                    DB_PARTICIPANTS + "," +
                    DB_TRIALS + "," +
                    DB_RESULTS + "," +
                    DB_APP_DATA +
                    ";";

    /*
        JavaScript itself
    */
    public static final String JS_OBJECT = "JS_Object";
    public static final String JS_INTERFACE = "App";
    /**
     * Name of the shared-preferences file that JS_Object and Notifications_Broadcast_Receiver both
     * open in MODE_PRIVATE. The keys below are stored in it.
     */
    public static final String PREFERENCES_HELPER = "Helper";
    public static final String PREFERENCES_ACTIVATOR_STATE = "Activator_State";
    /**
     * Holds a long in epoch milliseconds, written by Set_Next_Day_Timer.
     */
    public static final String PREFERENCES_NEXT_QUESTIONNAIRE = "Next_Questionnaire";
    /**
     * Holds an int, which the notification receiver reads with a default of 0 and raises by one
     * per shown notification.
     */
    public static final String PREFERENCES_NOTIFICATION_COUNTER = "Notification_Counter";
    public static final String PREFERENCES_ACTIVATOR_MANUAL = "Activator_Manual";
    /**
     * Holds a time string that is split on ':' into hour and minute when the next-day alarm is
     * computed. It is read with the default "12:00".
     */
    public static final String PREFERENCES_QUESTIONNAIRE_TIME = "Questionnaire_Time";
    public static final String PREFERENCES_QUESTIONNAIRE_FILLED_OUT = "Questionnaire_Filled_Out";
    /**
     * The two values of PREFERENCES_ACTIVATOR_STATE. JS_Object.Get_Activator_State returns the
     * START value when none is stored.
     */
    public static final String PREFERENCES_ACTIVATOR_STATE_RUNNING = "Running";
    public static final String PREFERENCES_ACTIVATOR_STATE_START = "Start";
    public static final String PREFERENCES_STUDY_STARTED = "Study_Started";
    public static final String PREFERENCES_STUDY_DOWNLOADED = "Study_Downloaded";
    public static final String PREFERENCES_EPISODES = "Episodes";
    public static final String PREFERENCES_EPISODES_COUNTER = "Episodes_Counter";

    /*
        Access to the web views
    */
    public static final String TYPE = "text/html";
    public static final String CHARSET = "UTF-8";
    public static final String WEBSITE_INFORMATION = "http://www.google.com";
    public static final String WEBSITE_HELP = "http://www.google.com";

    /*
        Screen references
    */
    public static final String SCREEN_START = "Start";
    public static final String SCREEN_WARNING = "Warning";
    public static final String SCREEN_QUIT = "Quit";
    public static final String SCREEN_END = "End";

    /*
        Tutorial references
    */
    public static final String TUTORIAL_QUESTIONNAIRE = "Tutorial_Questionnaire";
    public static final String TUTORIAL_APP_DATA = "Tutorial_App_Data";
    public static final String TUTORIAL_IMAGE = "Questionnaire_Image_1";
    public static final String TUTORIAL_IMAGE_QUESTIONNAIRE_1 = "Questionnaire_Tutorial_1";
    public static final String TUTORIAL_IMAGE_QUESTIONNAIRE_2 = "Questionnaire_Tutorial_2";
    public static final String TUTORIAL_IMAGE_QUESTIONNAIRE_3 = "Questionnaire_Tutorial_3";
    public static final String TUTORIAL_IMAGE_QUESTIONNAIRE_4 = "Questionnaire_Tutorial_4";
    public static final String TUTORIAL_IMAGE_QUESTIONNAIRE_5 = "Questionnaire_Tutorial_5";
    public static final String TUTORIAL_IMAGE_QUESTIONNAIRE_6 = "Questionnaire_Tutorial_6";
    public static final String TUTORIAL_IMAGE_APP_DATA_1 = "App_Data_Tutorial_1";
    public static final String TUTORIAL_IMAGE_APP_DATA_2 = "App_Data_Tutorial_2";
    public static final String TUTORIAL_IMAGE_APP_DATA_3 = "App_Data_Tutorial_3";
    public static final String TUTORIAL_IMAGE_APP_DATA_4 = "App_Data_Tutorial_4";

    /*
        Information about the system itself
     */
    public static final String SYSTEM_NAME = "Ambulatory Assessment System";
    public static final String SYSTEM_SHORTCUT = "AAS";
    public static final String SYSTEM_OS = "Android";

    /*
        Keys for the application data
     */
    public static final String APP_DATA_WD  = "Working Day";
    public static final String APP_DATA_NWD = "Non-Working Day";
    public static final String APP_DATA_WD_SHORT  = "WD";
    public static final String APP_DATA_NWD_SHORT = "NWD";
    public static final String APP_DATA_MANUAL = "Manual";
    public static final String APP_DATA_STATIC = "Static";
    public static final String APP_DATA_RANDOM = "Random";
    public static final String APP_DATA_INTERVAL = "Interval";
    public static final String APP_DATA_ALL = "All";
    public static final String APP_DATA_KEY_ACTIVATOR = "Activator";

    /**
     * These are boxed Long values, so compare them with equals or after unboxing. Using ==
     * compares references outside the small cached range.
     */
    public static final Long APP_DATA_MAXIMUM = 999999999999999L;
    public static final Long APP_DATA_MINIMUM = 0L;

    public static final int SPLASH_TIME_OUT = 2000;

    /*
    Database ids
    */
    public static final String NONE  = "None";
    public static final String OTHERS  = "Others";
    /**
     * Notifications_Broadcast_Receiver uses this id for every questionnaire notification, so each
     * new one replaces the one before.
     */
    public static final int NOTIFICATION_ID = 123456;

    /*
    Tutorial ids
    */
    public static final String TUTORIAL = "Tutorial";
    public static final String NUMBER = "Number";
    public static final String SINGLE_SELECTION = "Single_Selection";

    /*
        Parcelable names
     */
    public static final String PARCELABLE_TYPE = "Type";
    public static final String PARCELABLE_DAY = "Day";
    public static final String PARCELABLE_POSITION = "Position";
    public static final String PARCELABLE_VALUE_1 = "Value_1";
    public static final String PARCELABLE_VALUE_2 = "Value_2";
    public static final String PARCELABLE_VALUE_3 = "Value_3";
    public static final String PARCELABLE_VALUE_4 = "Value_4";

    /*
        Manual queries
     */
    public static final String MANUAL_QUERY = "Manual_Query";
}
