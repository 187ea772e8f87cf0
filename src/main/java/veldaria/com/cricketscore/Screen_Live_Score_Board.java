/*
 * Shows a live cricket scoreboard for the match whose schedule id is stored under
 * SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID, filling it from four JSON endpoints: current
 * batsmen, current bowler, team total, and the list of batsmen already out. onCreate runs one
 * round of the four AsyncTasks at once, then a Handler reruns the same round every delay
 * milliseconds until onDestroy removes the pending callback. Each task downloads its body on a
 * background thread into its own responsestr field, then parses it on the UI thread in
 * onPostExecute and writes only its own views. The out-list task refills the shared data_wicket
 * list and installs a fresh CustomAdapter, which renders one row per entry. Any download or parse
 * failure is logged and leaves the affected views as they were.
 */
package veldaria.com.cricketscore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every task and the adapter are inner classes, so they reach this activity's views, data_wicket
 * and preferences directly.
 */
public class Screen_Live_Score_Board extends AppCompatActivity {
    /**
     * Replaced with a new instance after every out-list refresh; it holds no data of its own and
     * reads data_wicket.
     */
    CustomAdapter customAdapter;

    /**
     * Serves both as the wait before the first refresh and as the interval between refreshes. With
     * 5000 ms, the rounds run at creation, then at about 5 s, 10 s, 15 s and so on.
     */
    int delay = 5000; // delay for 5 sec.
    /**
     * Created in onCreate on the main thread, so the refresh Runnable runs on the UI thread.
     * AsyncTask.execute must be called from there.
     */
    Handler handler;

    ListView lv_wicket;

    TextView tv_playing_team_name, tv_player_run, tv_batsman_first, tv_batsman_sec, tv_bowler_name,
            tv_run_first_batsman, tv_run_sec_batsman, tv_bowler_over, tv_ball_first_batsman, tv_ball_sec_batsman,
            tv_bowler_run, tv_first_batsman_forth, tv_sec_batsman_forth, tv_bowler_wicket, tv_first_batsmen_six,
            tv_sec_batsmen_six;

    /**
     * Shared state: Wicket_Team clears and refills it in onPostExecute, and CustomAdapter reads it
     * for its count and rows. Both run on the UI thread, so they never touch it at the same time.
     */
    ArrayList<Pkg_Wicket> data_wicket = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.screen_live_score_board);

        tv_playing_team_name = (TextView) findViewById(R.id.tv_playing_team_name);
        tv_player_run = (TextView) findViewById(R.id.tv_player_run);
        tv_batsman_first = (TextView) findViewById(R.id.tv_batsman_first);
        tv_batsman_sec = (TextView) findViewById(R.id.tv_batsman_sec);
        tv_bowler_name = (TextView) findViewById(R.id.tv_bowler_name);
        tv_run_first_batsman = (TextView) findViewById(R.id.tv_run_first_batsman);
        tv_run_sec_batsman = (TextView) findViewById(R.id.tv_run_sec_batsman);
        tv_bowler_over = (TextView) findViewById(R.id.tv_bowler_over);
        lv_wicket = (ListView) findViewById(R.id.lv_wicket);

        tv_ball_first_batsman = (TextView) findViewById(R.id.tv_ball_first_batsman);
        tv_ball_sec_batsman = (TextView) findViewById(R.id.tv_ball_sec_batsman);
        tv_bowler_run = (TextView) findViewById(R.id.tv_bowler_run);
        tv_first_batsman_forth = (TextView) findViewById(R.id.tv_first_batsman_forth);
        tv_sec_batsman_forth = (TextView) findViewById(R.id.tv_sec_batsman_forth);
        tv_bowler_wicket = (TextView) findViewById(R.id.tv_bowler_wicket);

        tv_first_batsmen_six = (TextView) findViewById(R.id.tv_first_batsmen_six);
        tv_sec_batsmen_six = (TextView) findViewById(R.id.tv_sec_batsmen_six);

        TextView tv_score_card = (TextView) findViewById(R.id.tv_score_card);

        // Opens the Screen_Score_Board activity on top of this one. The refresh Handler keeps
        // running here, because it is only stopped in onDestroy.
        tv_score_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Screen_Live_Score_Board.this,Screen_Score_Board.class);
                startActivity(i);
            }
        });


        // First round of fetches, without waiting for the Handler. The Handler's first run comes
        // only after delay.
        new Get_Live_Run().execute();
        new Get_Live_Bawling().execute();
        new Get_Live_Score().execute();
        new Wicket_Team().execute();

        // Refresh all live data periodically
        handler = new Handler();
        // The Runnable schedules itself again each time, which makes the refresh repeat rather
        // than run once.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Reposting happens before the tasks start, so the next round is already queued
                // even if starting a task throws.
                handler.postDelayed(this, delay);
                new Get_Live_Run().execute();
                new Get_Live_Bawling().execute();
                new Get_Live_Score().execute();
                new Wicket_Team().execute();
            }
        }, delay);
    }

    @Override
    public void onBackPressed() {
        // Finishing leads to onDestroy, which is where the pending refresh is cancelled.
        finish();

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // self-reposting refresh Runnable. Without it the refresh would keep running after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * One dismissed batsman's figures, kept exactly as the strings returned by the server, with no
     * numeric conversion.
     */
    public class Pkg_Wicket {
        public String team_member_name,team_member_4s,team_member_6s,team_member_bating_run,team_member_batsman_bowl;
    }

    /**
     * Fills the two current-batsman rows and the team name from the batsman-score endpoint. The
     * response must be a JSON array whose first two elements are the two batsmen.
     */
    private class Get_Live_Run extends AsyncTask<String, String, String> {
        KProgressHUD dialog;
        /**
         * Carries the raw response body from doInBackground to onPostExecute. The task's declared
         * String result is not used; doInBackground returns null.
         */
        String responsestr = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // The schedule id is read fresh on every run, so a different stored id takes effect on
            // the next poll.
            String url = "http://cricket-api.example/sport/json_api/today_tournament_match_live_batsman_score?match_schedule_id=" + SharedPreferenceManager.getInstance(Screen_Live_Score_Board.this).getValueFromPref
                    (SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);
            Log.e("url_match_schedule : ", url);

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // Any network or I/O failure is only logged and leaves responsestr empty, so
                // parsing it fails below.
                responsestr = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("res_match_schedule", "res_match_schedule : " + responsestr);

            try {
                // A JSONException at any point, such as an empty body, a missing key or an array
                // shorter than two, skips the rest of this block. Views already updated earlier in
                // the block keep their new values.
                JSONArray main_obj = new JSONArray(responsestr);

                // Element 0 fills the first batsman's row and also supplies the team name shown in
                // the header.
                JSONObject first_obj = main_obj.getJSONObject(0);
                String team_name = first_obj.getString("team_name");
                String team_member_name = first_obj.getString("team_member_name");
                String team_member_4s = first_obj.getString("team_member_4s");
                String team_member_6s = first_obj.getString("team_member_6s");
                String team_member_current_bating_status = first_obj.getString("team_member_current_bating_status");
                String team_member_bating_run = first_obj.getString("team_member_bating_run");
                String team_member_batsman_bowl = first_obj.getString("team_member_batsman_bowl");
                tv_playing_team_name.setText(team_name);
                // The strike marker " *" is appended when the status string equals "1". For
                // example, name "Ravi" with status "1" shows "Ravi *", and any other status shows
                // "Ravi".
                if (team_member_current_bating_status.equals(1) || team_member_current_bating_status.equals("1")) {
                    tv_batsman_first.setText(team_member_name + " *");
                } else {
                    tv_batsman_first.setText(team_member_name);
                }

                tv_first_batsman_forth.setText(team_member_4s);
                tv_first_batsmen_six.setText(team_member_6s);
                tv_run_first_batsman.setText(team_member_bating_run);
                tv_ball_first_batsman.setText(team_member_batsman_bowl);


                // Element 1 fills the second row. Because the first row is already written, a
                // response with a single element updates only the first batsman.
                JSONObject sec_obj = main_obj.getJSONObject(1);
                String team_sec_member_name = sec_obj.getString("team_member_name");
                String team_sec_member_4s = sec_obj.getString("team_member_4s");
                String team_sec_member_6s = sec_obj.getString("team_member_6s");
                String team_sec_member_current_bating_status = sec_obj.getString("team_member_current_bating_status");
                String team_sec_member_bating_run = sec_obj.getString("team_member_bating_run");
                String team_sec_member_batsman_bowl = sec_obj.getString("team_member_batsman_bowl");

                if (team_sec_member_current_bating_status.equals(1) || team_sec_member_current_bating_status.equals("1")) {
                    tv_batsman_sec.setText(team_sec_member_name + " *");
                } else {
                    tv_batsman_sec.setText(team_sec_member_name);
                }

                tv_sec_batsman_forth.setText(team_sec_member_4s);
                tv_sec_batsmen_six.setText(team_sec_member_6s);
                tv_run_sec_batsman.setText(team_sec_member_bating_run);
                tv_ball_sec_batsman.setText(team_sec_member_batsman_bowl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fills the bowler row from the bowler-score endpoint, using only the first element of the
     * returned array.
     */
    private class Get_Live_Bawling extends AsyncTask<String, String, String> {
        KProgressHUD dialog;
        String responsestr = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "http://cricket-api.example/sport/json_api/today_tournament_match_live_bowler_score?match_schedule_id=" + SharedPreferenceManager.getInstance(Screen_Live_Score_Board.this).getValueFromPref
                    (SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);
            Log.e("url_match_ball : ", url);
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                responsestr = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("res_match_schedule", "res_match_schedule : " + responsestr);

            try {
                // Any further elements are ignored. team_name is read but not shown, though
                // getString still makes the key required, so a missing key skips every view update
                // here.
                JSONArray msgObj = new JSONArray(responsestr);
                JSONObject first_obj = msgObj.getJSONObject(0);
                String team_name = first_obj.getString("team_name");
                String team_member_name = first_obj.getString("team_member_name");
                String team_member_bowling_over = first_obj.getString("team_member_bowling_over");
                String team_member_bowling_run = first_obj.getString("team_member_bowling_run");
                String team_member_wicket = first_obj.getString("team_member_wicket");

                tv_bowler_name.setText(team_member_name);
                tv_bowler_over.setText(team_member_bowling_over);
                tv_bowler_run.setText(team_member_bowling_run);
                tv_bowler_wicket.setText(team_member_wicket);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the header total, in the form runs/wickets(overs), from the team-score endpoint.
     */
    private class Get_Live_Score extends AsyncTask<String, String, String> {
        KProgressHUD dialog;
        String responsestr = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = "http://cricket-api.example/sport/json_api/today_tournament_match_live_team_score?match_schedule_id=" + SharedPreferenceManager.getInstance(Screen_Live_Score_Board.this).getValueFromPref
                    (SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);
            Log.e("url_live_run_score : ", url);

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                responsestr = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("res_live_score", "res_live_score : " + responsestr);
            try {
                JSONArray main_obj = new JSONArray(responsestr);
                JSONObject first_obj = main_obj.getJSONObject(0);
                // optString gives "" for a missing key instead of throwing, so absent totals never
                // abort the update.
                String match_team_id2_total_runs = first_obj.optString("match_team_id2_total_runs");
                String match_team_id2_total_wicket = first_obj.optString("match_team_id2_total_wicket");
                String match_team_id2_total_over = first_obj.optString("match_team_id2_total_over");

                String match_team_id1_total_runs = first_obj.optString("match_team_id1_total_runs");
                String match_team_id1_total_wicket = first_obj.optString("match_team_id1_total_wicket");
                String match_team_id1_total_over = first_obj.optString("match_team_id1_total_over");

                // An empty second-team run total means that side has not batted yet, so the first
                // team's totals are shown. For example, an empty id2 runs with id1 values 120, 3
                // and 15.2 gives "120/3(15.2)". Once id2 runs is non-empty, the id2 values are
                // shown instead.
                if (TextUtils.isEmpty(match_team_id2_total_runs)) {
                    tv_player_run.setText(match_team_id1_total_runs + "/" + match_team_id1_total_wicket + "(" + match_team_id1_total_over + ")");
                } else {
                    tv_player_run.setText(match_team_id2_total_runs + "/" + match_team_id2_total_wicket + "(" + match_team_id2_total_over + ")");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the out-batsmen list from the out-list endpoint and rebinds the ListView on every
     * poll.
     */
    private class Wicket_Team extends AsyncTask<String, String, String> {
        KProgressHUD dialog;
        String responsestr = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            String url = "http://cricket-api.example/sport/json_api/today_tournament_match_live_batsman_out_list?match_schedule_id=" + SharedPreferenceManager.getInstance(Screen_Live_Score_Board.this).getValueFromPref
                    (SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);
            Log.e("url_wicket : ", url);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                responsestr = response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("res_wicket", "res_wicket : " + responsestr);

            try {
                JSONArray result_array = new JSONArray(responsestr);
                // The clear runs only after the body parses as an array, so a failed download
                // keeps the previous list. If a later element lacks a key, the list holds only the
                // entries before it.
                data_wicket.clear();
                for (int i = 0; i < result_array.length(); i++) {


                    // The cast assumes every array element is an object. Any other element type
                    // throws ClassCastException, which this catch block does not handle.
                    JSONObject obj = (JSONObject) result_array.get(i);
                    String team_member_name = obj.getString("team_member_name");
                    String team_member_4s = obj.getString("team_member_4s");
                    String team_member_6s = obj.getString("team_member_6s");
                    String team_member_bating_run = obj.getString("team_member_bating_run");
                    String team_member_batsman_bowl = obj.getString("team_member_batsman_bowl");


                    Pkg_Wicket pkg_wicket = new Pkg_Wicket();

                    pkg_wicket.team_member_name = team_member_name;
                    pkg_wicket.team_member_4s = team_member_4s;
                    pkg_wicket.team_member_6s = team_member_6s;
                    pkg_wicket.team_member_bating_run = team_member_bating_run;
                    pkg_wicket.team_member_batsman_bowl = team_member_batsman_bowl;

                    data_wicket.add(pkg_wicket);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new adapter is set even when parsing failed, so the list always redraws from
            // whatever data_wicket holds at that moment.
            customAdapter = new CustomAdapter();
            lv_wicket.setAdapter(customAdapter);
        }
    }

    /**
     * Adapts data_wicket to the ListView, with one out batsman per row in list order.
     */
    public class CustomAdapter extends BaseAdapter {
        /**
         * Initialized when the adapter is constructed. Because that happens in onPostExecute, the
         * activity's system services are already available.
         */
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Reads the live size of data_wicket, so the count follows any clear or add made before
         * the ListView asks.
         */
        public int getCount() {
            return data_wicket.size();
        }

        /**
         * Returns the index as an Integer, not the Pkg_Wicket. Row data is read straight from
         * data_wicket.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView tv_wicket_name, tv_run, tv_ball, tv4s, tv_6s;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so the Holder only groups the
            // view lookups for this one row.
            Holder holder = new Holder();
            convertView = inflater.inflate(R.layout.screen_item_wicket_list, null);
            // The position is valid only while data_wicket still has the size that getCount
            // reported. Both are read on the UI thread.
            Pkg_Wicket tempValues = data_wicket.get(position);

            holder.tv_wicket_name = (TextView) convertView.findViewById(R.id.tv_wicket_name);
            holder.tv_run = (TextView) convertView.findViewById(R.id.tv_run);
            holder.tv_ball = (TextView) convertView.findViewById(R.id.tv_ball);
            holder.tv4s = (TextView) convertView.findViewById(R.id.tv4s);
            holder.tv_6s = (TextView) convertView.findViewById(R.id.tv_6s);

            holder.tv_wicket_name.setText(tempValues.team_member_name);
            holder.tv_run.setText(tempValues.team_member_bating_run);
            holder.tv_ball.setText(tempValues.team_member_batsman_bowl);
            holder.tv4s.setText(tempValues.team_member_4s);
            holder.tv_6s.setText(tempValues.team_member_6s);
            return convertView;
        }
    }
}
