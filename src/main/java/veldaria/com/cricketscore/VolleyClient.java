/*
 * Sends form-encoded POST requests through Volley. A call joins path to the API base URL, wraps
 * hashMap as the request parameters, sets a timeout with no retries, tags the request with path
 * and adds it to one shared queue. The caller's listeners receive the response string or the
 * error.
 */
package veldaria.com.cricketscore;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class VolleyClient {

    // One queue for the app, started on first use, so each request does not start new dispatcher threads.
    private static RequestQueue requestQueue;


    public void sendPostRequestWithHasMap(Context context, String path, final Map hashMap, Response.Listener<String> onResponseListener, Response.ErrorListener errorListener) {

        String URL = "";

        if (AppConstatnt.IS_PRODUCTION_ENABLE) {
            // path is joined with no separator, so it needs a leading slash; /x gives the json_api
            // base followed by /x.
            URL = "http://cricket-api.example/sport/json_api" + path;
        }else {
            URL = "http://cricket-api.example/sport/json_api" + path;
        }


        StringRequest request = new StringRequest(Request.Method.POST, URL, onResponseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body and form-encodes these pairs, so
                // the map is read at send time, not when the request is created.
                return hashMap;
            }
        };

        // A 25000 ms timeout with 0 retries, so a slow call reaches errorListener once, after
        // about 25 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is the path, which groups requests on the queue by endpoint.
        request.setTag(path);

        if (requestQueue == null) {
            // Built from the application context, so the shared queue does not keep the caller's
            // Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(request);

    }

}
