/*
 * Wraps one private SharedPreferences file, named by MyPREFERENCES, behind a lazily created
 * singleton that offers string put, get and remove by key. The KEY_ constants name the stored team
 * ids, team names and match schedule id.
 */
package veldaria.com.cricketscore;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private static SharedPreferenceManager sharedPreferenceManager;
    private SharedPreferences sharedpreferences;

    public static String MyPREFERENCES = "MyPref";
    public static String KEY_TEAM_ID = "team_id";
    public static String KEY_SEC_TEAM_ID = "sec_team_id";
    public static String KEY_FIRST_TEAM_NAME = "first_team_name";
    public static String KEY_SEC_TEAM_NAME = "sec_team_name";
    public static String KEY_MATCH_SCHEDULE_ID = "match_schedule_id";


    /**
     * Uses the application context, so the singleton does not keep the Activity or other context
     * passed in.
     */
    private SharedPreferenceManager(Context context) {
        sharedpreferences = context.getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        if (sharedPreferenceManager == null)
            sharedPreferenceManager = new SharedPreferenceManager(context);
        return sharedPreferenceManager;
    }

    public void setValueInPref(String key, String value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public String getValueFromPref(String key) {
        // Returns null for a key that was never set or has been removed.
        return sharedpreferences.getString(key, null);
    }


    public void remove_value(String key) {
        sharedpreferences.edit().remove(key).commit();
    }

}
