/*
 * Shows a scorecard as two lists, batsmen and bowlers, fetched from the score server. onCreateView
 * inflates the layout, then initView binds both ListViews and starts two AsyncTasks. Each task
 * reads the match id and a team id from SharedPreferenceManager on a background thread and
 * downloads a JSON array over OkHttp. Back on the UI thread, it parses the array into its list
 * field and attaches a new adapter. The adapters read those same list fields, so each list is
 * filled before its adapter is set.
 */
package veldaria.com.cricketscore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class Fragment_Team_Second extends Fragment {
    View rootview;
    ListView lv_batsman, lv_bowler;
    CustomAdapter customAdapter;

    CustomAdapter_Bowler customAdapter_bowler;
    /**
     * Filled by the tasks and read by the adapters by position; both run on the UI thread.
     */
    ArrayList<Pkg_second_batsman> data_team_second_batsman = new ArrayList<Pkg_second_batsman>();
    ArrayList<Pkg_second_bowler> data_team_second_bowler = new ArrayList<Pkg_second_bowler>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.screen_team_score_board, container, false);
        initView();
        return rootview;
    }

    /**
     * Must run after rootview is inflated, because it looks views up in it; each call to
     * onCreateView starts both downloads again.
     */
    private void initView() {
        lv_batsman = rootview.findViewById(R.id.lv_batsman);
        lv_bowler = rootview.findViewById(R.id.lv_bowler);
        // AsyncTask.execute runs tasks one after another on a single background thread, so the
        // bowler request starts only after the batsman request ends.
        new team_two_bets_man().execute();
        new team_two_bowler().execute();

    }

    private class team_two_bets_man extends AsyncTask<String, String, String> {
        /**
         * Carries the response from doInBackground to onPostExecute; if the request throws, it
         * stays empty and parsing fails.
         */
        String responsestr = "";
        KProgressHUD dialog;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread, so the HUD can be shown here with the activity
            // as its context.
            dialog = KProgressHUD.create(getActivity());
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getActivity());

            String match_id = sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);
            // With a second-team id of 7 and a match id of 12, this gives PROD_BASE_URL +
            // "/today_tournament_team_member_batsman?team_id=7&match_schedule_id=12".
            String url = Config.PROD_BASE_URL + "/today_tournament_team_member_batsman" + "?" + "team_id=" + sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_SEC_TEAM_ID) + "&match_schedule_id=" + match_id;

            Log.e("url_product : ", url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
                // A blocking call, allowed here because doInBackground is off the main thread; an
                // HTTP error status does not throw, so its body is kept and parsed.
                Response response = client.newCall(request).execute();
                responsestr = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result goes through responsestr, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("res_product", "res_product : " + responsestr);
            // Once the fragment is detached (its screen left), getActivity() is null and there
            // is nothing to show the list in.
            if (getActivity() == null) return;
            try {
                // The array is parsed before the list is cleared; if parsing fails, the previous
                // rows are kept (none on the first load).
                JSONArray json = new JSONArray(responsestr);
                data_team_second_batsman.clear();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jobj = (JSONObject) json.get(i);

                    // getString throws JSONException on a missing key, which ends the loop and
                    // keeps only the rows added before the bad element.
                    String team_member_name = jobj.getString("team_member_name");
                    String team_member_bating_run = jobj.getString("team_member_bating_run");
                    String team_member_batsman_bowl = jobj.getString("team_member_batsman_bowl");
                    String team_member_4s = jobj.getString("team_member_4s");
                    String team_member_6s = jobj.getString("team_member_6s");
                    String team_member_role = jobj.getString("team_member_role");

                    Pkg_second_batsman batsman = new Pkg_second_batsman();
                    batsman.team_member_name = team_member_name;
                    batsman.team_member_bating_run = team_member_bating_run;
                    batsman.team_member_batsman_bowl = team_member_batsman_bowl;
                    batsman.team_member_4s = team_member_4s;
                    batsman.team_member_6s = team_member_6s;
                    batsman.team_member_role = team_member_role;
                    data_team_second_batsman.add(batsman);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whether or not parsing succeeded, so the HUD closes on an empty or bad response
            // too.
            dialog.dismiss();

            // A new adapter is attached on each load instead of notifying the old one.
            customAdapter = new CustomAdapter();
            lv_batsman.setAdapter(customAdapter);


        }

    }

    public class CustomAdapter extends BaseAdapter {
        /**
         * Taken when the adapter is built; adapters are built only in onPostExecute after the
         * null-activity check, so getActivity returns a value here.
         */
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return data_team_second_batsman.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row object; ids are positions too.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView tv_bats_men, tv_run, tv_ball, tv_forth, tv_six;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView; the Holder only groups
            // this call's view lookups and is not kept on the row.
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.item_detail_batsman, null);
            Pkg_second_batsman pkg_team_member = data_team_second_batsman.get(position);
            holder.tv_bats_men = rowView.findViewById(R.id.tv_bats_men);
            holder.tv_run = rowView.findViewById(R.id.tv_run);
            holder.tv_ball = rowView.findViewById(R.id.tv_ball);
            holder.tv_forth = rowView.findViewById(R.id.tv_forth);
            holder.tv_six = rowView.findViewById(R.id.tv_six);
            // Values are shown as the server sent them: runs, balls (team_member_batsman_bowl),
            // fours in tv_forth and sixes in tv_six.
            holder.tv_bats_men.setText(pkg_team_member.team_member_name);
            holder.tv_run.setText(pkg_team_member.team_member_bating_run);
            holder.tv_ball.setText(pkg_team_member.team_member_batsman_bowl);
            holder.tv_forth.setText(pkg_team_member.team_member_4s);
            holder.tv_six.setText(pkg_team_member.team_member_6s);


            return rowView;
        }

    }

    /**
     * Same pattern as CustomAdapter, over the bowler list and the bowler row layout.
     */
    public class CustomAdapter_Bowler extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return data_team_second_bowler.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView tv_bowler_name, tv_bowl_over, tv_bawl_run, tv_bawl_wicket;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.item_detail_bowler, null);
            Pkg_second_bowler pkg_team_member = data_team_second_bowler.get(position);
            holder.tv_bowler_name = rowView.findViewById(R.id.tv_bowler_name);
            holder.tv_bowl_over = rowView.findViewById(R.id.tv_bowl_over);
            holder.tv_bawl_run = rowView.findViewById(R.id.tv_bawl_run);
            holder.tv_bawl_wicket = rowView.findViewById(R.id.tv_bawl_wicket);

            holder.tv_bowler_name.setText(pkg_team_member.team_member_name);
            // Overs, runs and wickets are shown as raw strings, with no conversion to numbers.
            holder.tv_bowl_over.setText(pkg_team_member.team_member_bowling_over);
            holder.tv_bawl_run.setText(pkg_team_member.team_member_bowling_run);
            holder.tv_bawl_wicket.setText(pkg_team_member.team_member_wicket);
            return rowView;
        }

    }


    /**
     * One batsman row; every field holds the JSON string exactly as received.
     */
    public class Pkg_second_batsman {

        public String team_member_name;
        public String team_member_bating_run;
        public String team_member_batsman_bowl;
        public String team_member_4s;
        public String team_member_6s;
        public String team_member_role;

    }

    /**
     * One bowler row, filled by team_two_bowler.
     */
    public class Pkg_second_bowler {

        public String team_member_name;
        public String team_member_bowling_over;
        public String team_member_bowling_run;
        public String team_member_wicket;


    }

    /**
     * Same flow as team_two_bets_man, but against the bowler endpoint and filling
     * data_team_second_bowler.
     */
    private class team_two_bowler extends AsyncTask<String, String, String> {
        String responsestr = "";
        KProgressHUD dialog;

        @Override
        protected void onPreExecute() {
            dialog = KProgressHUD.create(getActivity());
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getActivity());
            String match_id = sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);
            // The team id here comes from KEY_TEAM_ID, not from KEY_SEC_TEAM_ID as in the batsman
            // request; with ids 3 and 12 the query is "?team_id=3&match_schedule_id=12".
            String url = Config.PROD_BASE_URL + "/today_tournament_team_member_bowler" + "?" + "team_id=" + sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_TEAM_ID) + "&match_schedule_id=" + match_id;

            Log.e("url_bowler : ", url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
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
            Log.i("res_bowler", "res_bowler : " + responsestr);
            // Same detach check as in the batsman task.
            if (getActivity() == null) return;
            try {
                JSONArray json = new JSONArray(responsestr);
                // Cleared only after the array parses, so a failed response leaves the earlier
                // bowler rows in place.
                data_team_second_bowler.clear();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject jobj = (JSONObject) json.get(i);

                    String team_member_name = jobj.getString("team_member_name");
                    String team_member_bowling_over = jobj.getString("team_member_bowling_over");
                    String team_member_bowling_run = jobj.getString("team_member_bowling_run");
                    String team_member_wicket = jobj.getString("team_member_wicket");


                    Pkg_second_bowler bowler = new Pkg_second_bowler();
                    bowler.team_member_name = team_member_name;
                    bowler.team_member_bowling_over = team_member_bowling_over;

                    bowler.team_member_bowling_run = team_member_bowling_run;
                    bowler.team_member_wicket = team_member_wicket;

                    data_team_second_bowler.add(bowler);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each task closes only its own HUD, so one may stay up while the other task is still
            // running.
            dialog.dismiss();

            customAdapter_bowler = new CustomAdapter_Bowler();
            lv_bowler.setAdapter(customAdapter_bowler);

        }

    }
}
