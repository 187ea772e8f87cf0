/*
 * Builds request parameter maps for device sign-up through one lazily created instance:
 * getInstance makes it on first call and returns that object afterwards.
 */
package veldaria.com.cricketscore;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RequestMapGenerator {
    private static RequestMapGenerator instance;
    public static RequestMapGenerator getInstance(){
        if(instance == null){
            instance = new RequestMapGenerator();
        }
        return instance;
    }
    public Map<String,String> getSignUpRequestBody(String device_id,String device_token){
        // A new map per call, keyed by Config's field names, so callers may change it freely.
        Map<String, String> signUpData = new HashMap<>();
        signUpData.put(Config.API_DEVICE_ID,device_id);
        signUpData.put(Config.API_DEVICE_TOKEN,device_token);
        // The device token is not written to the log
        Log.e("SignUpData","device_id=" + device_id);
        return signUpData;
    }
}
