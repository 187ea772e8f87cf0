/*
 * Lists finished matches from a single JSON endpoint, reusing the upcoming-matches layout with its
 * title changed. onCreate starts one AsyncTask, which shows a progress HUD, downloads the body in
 * the background, and in onPostExecute parses each match and its teams into Pkg_Upcoming_Match and
 * Pkg_Team objects stored in data_Pkg_upcoming_matches. It then hides the HUD and sets a
 * CustomAdapter, whose rows show venue, date, series, both team names, each side's score and
 * overs, and team logos that Picasso loads by URL. The list is filled once per activity creation
 * and is not refreshed.
 */
package veldaria.com.cricketscore;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fetch task and the adapter are inner classes sharing data_Pkg_upcoming_matches with this
 * activity.
 */
public class Screen_Old extends AppCompatActivity {
    CustomAdapter customAdapter;

    /**
     * Filled by old_match and read by CustomAdapter. It is never cleared, which holds up only
     * because the task runs once per activity instance.
     */
    ArrayList<Pkg_Upcoming_Match> data_Pkg_upcoming_matches = new ArrayList<>();

    ListView lv_upcoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_upcoming_matches);

        lv_upcoming = (ListView) findViewById(R.id.lv_upcoming);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The layout is shared with the upcoming-matches screen, so only this title tells the two
        // apart.
        tv_title.setText("Old Matches");

        // The only fetch, with no periodic refresh.
        new old_match().execute();
    }



    /**
     * Downloads every match's detail and turns it into the in-memory list the adapter shows.
     */
    private class old_match extends AsyncTask<String, String, String> {
        KProgressHUD dialog;
        String responsestr = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD appears before the request starts and blocks nothing; it is dismissed in
            // onPostExecute.
            dialog = KProgressHUD.create(Screen_Old.this);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A fixed URL with no parameters; all filtering of old matches is left to the server.
            String url = "http://cricket-api.example/sport/json_api/tournament_match_all_detail";
            Log.e("url_old : ", url);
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
            Log.i("res_product", "res_product : " + responsestr);

            try {
                // Expects an object whose "match_list" array holds matches, each carrying its own
                // "team" array. An empty or non-object body throws here, and the list is left
                // empty.
                JSONObject msgObj = new JSONObject(responsestr);
                JSONArray result_array = msgObj.getJSONArray("match_list");

                // A missing required key in any match stops the loop there. Matches already added
                // stay in the list and are shown.
                for (int i = 0; i < result_array.length(); i++) {

                    JSONObject obj = (JSONObject) result_array.get(i);
                    String match_name = obj.getString("match_name");
                    String series_name = obj.getString("series_name");
                    String match_date = obj.getString("match_date");
                    String match_time = obj.getString("match_time");
                    String match_venue = obj.getString("match_venue");
                    String match_city = obj.getString("match_city");
                    String match_over = obj.getString("match_over");

                    // A new list per match, so each match owns its own team objects.
                    ArrayList<Pkg_Team> data_Pkg_team = new ArrayList<>();
                    JSONArray array_team = obj.getJSONArray("team");
                    for (int j = 0; j < array_team.length(); j++) {
                        JSONObject obj_team = (JSONObject) array_team.get(j);
                        String team_name = obj_team.getString("team_name");
                        String team_img = obj_team.getString("team_img");
                        // The score fields use optString, so a team without totals gets "" rather
                        // than aborting the whole parse.
                        String match_team_id1_total_runs = obj_team.optString("match_team_id1_total_runs");
                        String match_team_id1_total_wicket = obj_team.optString("match_team_id1_total_wicket");
                        String match_team_id1_total_over = obj_team.optString("match_team_id1_total_over");
                        String match_team_id2_total_runs = obj_team.optString("match_team_id2_total_runs");
                        String match_team_id2_total_wicket = obj_team.optString("match_team_id2_total_wicket");
                        String match_team_id2_total_over = obj_team.optString("match_team_id2_total_over");

                        Pkg_Team pkg_team = new Pkg_Team();
                        pkg_team.team_name = team_name;
                        pkg_team.team_img = team_img;
                        pkg_team.match_team_id1_total_runs = match_team_id1_total_runs;
                        pkg_team.match_team_id1_total_wicket = match_team_id1_total_wicket;
                        pkg_team.match_team_id1_total_over = match_team_id1_total_over;
                        pkg_team.match_team_id2_total_runs = match_team_id2_total_runs;
                        pkg_team.match_team_id2_total_wicket = match_team_id2_total_wicket;
                        pkg_team.match_team_id2_total_over = match_team_id2_total_over;
                        data_Pkg_team.add(pkg_team);
                    }

                    Pkg_Upcoming_Match pkg_upcoming_match = new Pkg_Upcoming_Match();
                    pkg_upcoming_match.match_name = match_name;
                    pkg_upcoming_match.series_name = series_name;
                    pkg_upcoming_match.match_date = match_date;
                    pkg_upcoming_match.match_time = match_time;
                    pkg_upcoming_match.match_venue = match_venue;
                    pkg_upcoming_match.match_city = match_city;
                    pkg_upcoming_match.match_over = match_over;
                    pkg_upcoming_match.data_Pkg_team = data_Pkg_team;
                    data_Pkg_upcoming_matches.add(pkg_upcoming_match);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the catch, so the HUD is dismissed whether or not parsing succeeded.
            dialog.dismiss();
            // A fresh adapter is set even when parsing failed, which then shows whatever matches
            // were added before the failure.
            customAdapter = new CustomAdapter();
            lv_upcoming.setAdapter(customAdapter);
        }
    }

    /**
     * One match as parsed. The team list starts empty and is replaced by the parsed list during
     * parsing.
     */
    public class Pkg_Upcoming_Match {
        public String match_name, series_name, match_date, match_time, match_venue, match_city, match_over;
        public ArrayList<Pkg_Team> data_Pkg_team = new ArrayList<>();
    }

    /**
     * One team entry from a match, holding all six score fields as strings, "" when absent.
     */
    public class Pkg_Team {
        public String team_name, team_img, match_team_id1_total_runs, match_team_id1_total_wicket, match_team_id1_total_over,
                match_team_id2_total_runs, match_team_id2_total_wicket, match_team_id2_total_over;
    }

    /**
     * Renders each parsed match as one row, using the first two entries of its team list.
     */
    public class CustomAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public int getCount() {
            return data_Pkg_upcoming_matches.size();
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
            TextView tv_venue, tv_team_first, tv_date, tv_first_over, tv_team_sec, tv_series, tv_match_name, tv_first_run_wicket,
                    tv_sec_over, tv_sec_run_wicket;
            ImageView imv_team_first, imv_team_sec;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            // Every call inflates a new row and does not reuse convertView.
            convertView = inflater.inflate(R.layout.screen_item_old_matches, null);
            Pkg_Upcoming_Match tempValues = data_Pkg_upcoming_matches.get(position);
            // Each match must have at least two team entries; with fewer, get(1) throws
            // IndexOutOfBoundsException while the row is being drawn.
            Pkg_Team first_team_Values = tempValues.data_Pkg_team.get(0);
            Pkg_Team second_team_Values = tempValues.data_Pkg_team.get(1);

            holder.tv_venue = (TextView) convertView.findViewById(R.id.tv_venue);
            holder.tv_team_first = (TextView) convertView.findViewById(R.id.tv_team_first);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_first_over = (TextView) convertView.findViewById(R.id.tv_first_over);
            holder.tv_team_sec = (TextView) convertView.findViewById(R.id.tv_team_sec);
            holder.tv_series = (TextView) convertView.findViewById(R.id.tv_series);
            holder.tv_match_name = (TextView) convertView.findViewById(R.id.tv_match_name);
            holder.tv_first_run_wicket = (TextView) convertView.findViewById(R.id.tv_first_run_wicket);
            holder.tv_sec_over = (TextView) convertView.findViewById(R.id.tv_sec_over);
            holder.tv_sec_run_wicket = (TextView) convertView.findViewById(R.id.tv_sec_run_wicket);
            holder.imv_team_first = (ImageView) convertView.findViewById(R.id.imv_team_first);
            holder.imv_team_sec = (ImageView) convertView.findViewById(R.id.imv_team_sec);

            holder.tv_venue.setText(tempValues.match_venue + ", " + tempValues.match_city);
            holder.tv_date.setText(tempValues.match_date);
            holder.tv_series.setText("Series : " + tempValues.series_name);
            holder.tv_match_name.setText("Match : " + tempValues.match_name);
            holder.tv_team_first.setText(first_team_Values.team_name);
            holder.tv_team_sec.setText(second_team_Values.team_name);


            // The first team shows the id1 totals and the second team the id2 totals, each read
            // from that team's own object. For example, runs "150" and wickets "6" show "150/6";
            // if both are missing the text is just "/".
            holder.tv_first_run_wicket.setText(first_team_Values.match_team_id1_total_runs + "/" + first_team_Values.match_team_id1_total_wicket);
            holder.tv_first_over.setText(first_team_Values.match_team_id1_total_over);

            holder.tv_sec_run_wicket.setText(second_team_Values.match_team_id2_total_runs + "/" + second_team_Values.match_team_id2_total_wicket);
            holder.tv_sec_over.setText(second_team_Values.match_team_id2_total_over);

            // The logo URL is the fixed team-image folder followed by the team_img value from the
            // JSON.
            String first_team_img_url = "http://cricket-api.example/sport/assets/site_images/team_img/" + first_team_Values.team_img;
            // Picasso downloads the image in the background and sets it on the ImageView when it
            // arrives, so getView returns without waiting for the logo.
            Picasso.with(Screen_Old.this)
                    .load(first_team_img_url)
                    .into(holder.imv_team_first);

            String second_team_img_url = "http://cricket-api.example/sport/assets/site_images/team_img/" + second_team_Values.team_img;
            Picasso.with(Screen_Old.this)
                    .load(second_team_img_url)
                    .into(holder.imv_team_sec);


            return convertView;
        }
    }
}
