/*
 * Shared constants: numeric codes for fragments and actions, and string keys for intent extras,
 * push payloads and the push token.
 */
package veldaria.com.cricketscore;

public class AppConstatnt {

    /**
     * The fragment codes are the distinct integers 1 to 4, so they can be compared with == or used
     * as switch cases.
     */
    public static final int FRAGMENT_LOGIN = 1;
    public static final int FRAGMENT_SIGN_UP = 2;
    public static final int FRAGMENT_GEN = 3;
    public static final int FRAGMENT_FORGOT = 4;


    /**
     * Action codes start at 90, which keeps them apart from the fragment codes 1 to 4.
     */
    public static final int ACTION_SEARCH_PAPER = 90;

    public static final int ACTION_CHOOSE_COURSE = 91;
    public static final int ACTION_CHOOSE_PROFILE = 92;
    public static final int ACTION_SEARCH = 92;

    public static final int ACTION_POST_QUESTION = 93;

    /**
     * Not final, so it can be changed at run time and every reader sees the current value.
     */
    public static boolean IS_PRODUCTION_ENABLE = false;
    public static final String GCM_REGISTRATION_METHOD = "";
    public static final String INTENT_IS_PROFILE_CHANGED = "is_profile_changed";
    /**
     * These String keys are not final; the code that puts an extra and the code that reads it must
     * use the same field for the lookup to match.
     */
    public static String INTENT_DATA = "data";
    public static int MAX_RESTAURANT_SELECTION = 5;
    public static String INTENT_IS_FROM_FB = "is_from_fb";

    public static String INTENT_KEY_USER_ID = "user_id";
    public static String INTENT_KEY_USER_NAME = "user_name";

    public static String INTENT_KEY_QUESTION_PAGE = "question_page_number";
    public static String INTENT_KEY_IS_EDIT_MODE = "is_edit_mode_profile";
    public static String INTENT_KEY_PROFILE_OBJ = "profile_obj";
    public static String INTENT_KEY_QUESTION_DETAIL = "question_detail";
    public static String INTENT_KEY_ANSWER = "answer";
    public static String INTENT_KEY_QUESTION_ID = "question_id";
    public static String INTENT_KEY_IS_REFERENCE = "is_reference";
    public static String INTENT_KEY_EMAIL = "user_email";
    public static String INTENT_KEY_IS_JUST = "is_just";
    public static String INTENT_KEY_USER_OBJ = "user_obj";

    public static String KEY_PUSH_MESSAGE = "message";
    public static String KEY_PUSH_TITEL = "titel";
    public static String INTENT_MESSAGE = "message";
    public static String RECEIVE_PUSH = "receive_push";
    public static final String PUSH_TOKEN = "token";


}
