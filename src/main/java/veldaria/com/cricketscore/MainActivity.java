/*
 * Home screen that shows the current match's two team names, scores, overs and logos, and opens
 * the other screens. A Handler starts a new live fetch every five seconds. Each fetch parses a
 * two-element array: element 0 is the first team and element 1 the second team. It writes the
 * match and team ids to shared preferences, where the scorecard fragment reads them. Navigation
 * tiles show a loaded interstitial ad before opening their screen, and otherwise start the screen
 * directly.
 */
package veldaria.com.cricketscore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    TextView tv_first_run, tv_second_run, tv_total_over, tv_team_first_name, tv_team_second_name;
    LinearLayout ll_team, ll_live_score, ll_upcoming, ll_old_matches, ll_point_table;
    ImageView imv_first_team, imv_sec_team;
    Handler handler;
    /**
     * In milliseconds; 5000 gives one refresh every five seconds.
     */
    int delay = 5000; // Interval between each live refresh

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        /* Calling View Id */
        tv_team_first_name = (TextView) findViewById(R.id.tv_team_first_name);
        tv_first_run = (TextView) findViewById(R.id.tv_first_run);
        tv_team_second_name = (TextView) findViewById(R.id.tv_team_second_name);
        tv_second_run = (TextView) findViewById(R.id.tv_second_run);
        tv_total_over = (TextView) findViewById(R.id.tv_total_over);
        imv_first_team = (ImageView) findViewById(R.id.imv_first_team);
        imv_sec_team = (ImageView) findViewById(R.id.imv_sec_team);
        ll_upcoming = (LinearLayout) findViewById(R.id.ll_upcoming);
        ll_live_score = (LinearLayout) findViewById(R.id.ll_live_score);
        ll_old_matches = (LinearLayout) findViewById(R.id.ll_old_matches);
        ll_point_table = (LinearLayout) findViewById(R.id.ll_point_table);
        ll_team = (LinearLayout) findViewById(R.id.ll_team);

        loadInterstitialAd(1);

        // The upcoming, live, old and team tiles follow the same rule: if the BaseActivity
        // interstitial exists and is loaded, it is shown with the intent; otherwise the intent
        // starts at once.
        ll_upcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Screen_Upcoming.class);
                if (interstitialAdsForAdmob!= null&& interstitialAdsForAdmob.isLoaded()){
                    interstitialAdsForAdmob.showInterstitial(i, 1, true, false);
                } else {
                    startActivity(i);
                }
            }
        });

        ll_live_score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Screen_Live_Score_Board.class);
                if (interstitialAdsForAdmob!= null&& interstitialAdsForAdmob.isLoaded()){
                    interstitialAdsForAdmob.showInterstitial(i, 1, true, false);
                } else {
                    startActivity(i);
                }
            }
        });

        ll_old_matches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Screen_Old.class);
                if (interstitialAdsForAdmob!= null&& interstitialAdsForAdmob.isLoaded()){
                    interstitialAdsForAdmob.showInterstitial(i, 1, true, false);
                } else {
                    startActivity(i);
                }
            }
        });

        ll_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Screen_Team.class);
                if (interstitialAdsForAdmob!= null&& interstitialAdsForAdmob.isLoaded()){
                    interstitialAdsForAdmob.showInterstitial(i, 1, true, false);
                } else {
                    startActivity(i);
                }
            }
        });

        // The point table opens directly, with no ad check.
        ll_point_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Screen_Point_Table.class);
                startActivity(i);
            }
        });


        //calling web service to get run
        new Get_Live_Run().execute();
        handler = new Handler();
        // The runnable posts itself again before starting the task, so the period does not wait
        // for the request, and tasks can overlap if one takes longer than five seconds.
        handler.postDelayed(new Runnable() { // Do function after the particular millisecond
            public void run() {
                handler.postDelayed(this, delay);// Continue the handler
                new Get_Live_Run().execute(); // call the Async Task
            }
        }, delay);

    }

    @Override
    protected void onDestroy() {
        // Removes the self-posting runnable so no further refreshes start after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes this activity instead of using the default back handling.
        finish();
    }

    //To Get live run etc
    private class Get_Live_Run extends AsyncTask<String, String, String> {
        KProgressHUD dialog;
        String responsestr = "";

        @Override
        protected void onPreExecute() {
           //Show no progress
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Takes no parameters; the same address is polled each time.
            String url_live_run = "http://scores-backend.example/sport/json_api/today_tournament_match";
            Log.e("url_live_run : ", url_live_run);
            OkHttpClient client = new OkHttpClient();
            Request request_live_run = new Request.Builder().url(url_live_run).build();

            try {
                Response response_live_run = client.newCall(request_live_run).execute();
                responsestr = response_live_run.body().string();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // onPostExecute ignores this result and parses the responsestr field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.i("res_live_run", "res_live_run : " + responsestr);

            try {
                //Parsing data from the "responsestr"
                JSONArray js = new JSONArray(responsestr);

                // Element 0 supplies the first team and the match_team_id1_* totals; an empty or
                // failed response throws here, and nothing is updated.
                JSONObject jsonObject = js.getJSONObject(0);
                // Get data from the Web service
                String team_name = jsonObject.getString("team_name");
                String team_img = jsonObject.getString("team_img");
                String match_team_id1_total_runs = jsonObject.getString("match_team_id1_total_runs");
                String match_team_id1_total_wicket = jsonObject.getString("match_team_id1_total_wicket");
                String match_team_id1_total_over = jsonObject.getString("match_team_id1_total_over");
                String match_over = jsonObject.getString("match_over");
                String match_schedule_id = jsonObject.getString("match_schedule_id");
                String team_id = jsonObject.getString("team_id");


                //To store the particular value
                SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(MainActivity.this);
                // Written on every refresh, so the fragment reads the ids from the latest
                // successful poll.
                sharedPreferenceManager.setValueInPref(SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID,match_schedule_id);
                sharedPreferenceManager.setValueInPref(SharedPreferenceManager.KEY_TEAM_ID,team_id);
                sharedPreferenceManager.setValueInPref(SharedPreferenceManager.KEY_FIRST_TEAM_NAME,team_name);


                //Set data for the View
                tv_team_first_name.setText(team_name);
                // For example, runs 145, wickets 3 and overs 18.2 show as "145/3(18.2)".
                tv_first_run.setText(match_team_id1_total_runs+"/"+match_team_id1_total_wicket+"("+match_team_id1_total_over+")");
                tv_total_over.setText("Total Over : "+match_over);

                //Image for the First Team
                String first_team_img_url ="http://scores-backend.example/sport/assets/site_images/team_img/"+team_img;

                //Picasso to display Image
                Picasso.with(MainActivity.this).load(first_team_img_url).into(imv_first_team);

                /******************************************Team Second Start***********************************************/

                //Parsing data for the Second Team
                JSONObject jsonObject1 = js.getJSONObject(1);

                // Element 1 supplies the second team and the match_team_id2_* totals; with only
                // one element, the call above throws after the first team is already shown and
                // stored.
                String team2_name = jsonObject1.getString("team_name");
                String team2_img = jsonObject1.getString("team_img");
                String match_team_id2_total_runs = jsonObject1.getString("match_team_id2_total_runs");
                String match_team_id2_total_wicket = jsonObject1.getString("match_team_id2_total_wicket");
                String match_team_id2_total_over = jsonObject1.getString("match_team_id2_total_over");
                String team_id_2nd_team_value = jsonObject1.getString("team_id");



                //To store the particular value
                sharedPreferenceManager.setValueInPref(SharedPreferenceManager.KEY_SEC_TEAM_ID,team_id_2nd_team_value);
                sharedPreferenceManager.setValueInPref(SharedPreferenceManager.KEY_SEC_TEAM_NAME,team2_name);



                //Set VAlue for the textview
                tv_team_second_name.setText(team2_name);
                // Uses the same runs/wickets(overs) format as the first team.
                tv_second_run.setText(match_team_id2_total_runs+"/"+match_team_id2_total_wicket+"("+match_team_id2_total_over+")");


                //Image of the Second Team

                String second_team_img_url = "http://scores-backend.example/sport/assets/site_images/team_img/"+team2_img;
                Picasso.with(MainActivity.this).load(second_team_img_url).into(imv_sec_team);

            } catch (JSONException e) {
                // On any parse failure the views keep their last values, and the next tick tries
                // again.
                e.printStackTrace();
            }

        }
    }

}
