/*
 * Lists upcoming matches, each with a series, match name, date, time, venue and two teams with
 * logos. onCreate starts a background task that fetches an object whose match_list array is parsed
 * into Pkg_Upcoming_Match entries. Each entry holds its own list of Pkg_Team, parsed from a nested
 * team array. After parsing, the task sets a CustomAdapter over data_Pkg_upcoming_matches, and
 * getView reads the first two teams of each match and loads their logos with Picasso. Parsing,
 * adapter setup and dismissal of the HUD run on the main thread in onPostExecute, after the
 * request has finished in the background.
 */
package veldaria.com.cricketscore;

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

public class Screen_Upcoming extends AppCompatActivity {

    ListView lv_upcoming;
    /**
     * Appended to in onPostExecute with one entry per match, in server order, and read by position
     * in getView.
     */
    ArrayList<Pkg_Upcoming_Match> data_Pkg_upcoming_matches = new ArrayList<>();
    CustomAdapter customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_upcoming_matches);

        lv_upcoming = (ListView) findViewById(R.id.lv_upcoming);
        new upcoming_match_list().execute();
    }

    //    ------------------------------upcoming_match_list----------------------------------------------------
    private class upcoming_match_list extends AsyncTask<String, String, String> {

        /**
         * Written in doInBackground and read in onPostExecute; it stays empty if the request
         * threw, so parsing it fails.
         */
        String responsestr = "";
        KProgressHUD dialog;

        @Override
        protected void onPreExecute() {
            dialog = KProgressHUD.create(Screen_Upcoming.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {
            // Logs the same URL that the request below uses.
            Log.e("url_upcoming : ", "http://cricket-api.example/sport/json_api/tournament_match_upcoming_detail");

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://cricket-api.example/sport/json_api/tournament_match_upcoming_detail")
                    .build();

            // execute() blocks until the response arrives, which is allowed here because this runs
            // off the main thread; on any exception responsestr is left unchanged.
            try {
                Response response = client.newCall(request).execute();
                responsestr = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused; onPostExecute reads responsestr instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i("res_product", "res_product : " + responsestr);

            try {
                JSONObject mainjsonObject = new JSONObject(responsestr);
                // Expects match_list at the top of the object; if it is missing, JSONException
                // jumps to the catch and no match is added.
                JSONArray jsonArray = mainjsonObject.getJSONArray("match_list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    String match_name = jsonObject.getString("match_name");
                    String series_name = jsonObject.getString("series_name");
                    String match_date = jsonObject.getString("match_date");
                    String match_time = jsonObject.getString("match_time");
                    String match_venue = jsonObject.getString("match_venue");
                    String match_city = jsonObject.getString("match_city");
                    // Each of the seven match keys must exist; getString throws on a missing one,
                    // and matches parsed before it stay in the list.
                    String match_over = jsonObject.getString("match_over");


                    // A new list for each match, so teams do not carry over from one match to the
                    // next.
                    ArrayList<Pkg_Team> data_Pkg_team = new ArrayList<>();
                    // Teams are kept in server order; getView treats index 0 as the first team and
                    // index 1 as the second.
                    JSONArray team_json_array = jsonObject.getJSONArray("team");
                    for (int i_team = 0; i_team < team_json_array.length(); i_team++) {
                        JSONObject object_team = (JSONObject) team_json_array.get(i_team);

                        String team_name = object_team.getString("team_name");
                        String team_img = object_team.getString("team_img");

                        Pkg_Team pkg_team = new Pkg_Team();
                        pkg_team.team_name = team_name;
                        pkg_team.team_img = team_img;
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

                    // Replaces the empty list created by Pkg_Upcoming_Match's field initializer.
                    pkg_upcoming_match.data_Pkg_team = data_Pkg_team;

                    // Added only after the match and all its teams have parsed, so a failure
                    // inside the team loop drops this match but keeps the earlier ones.
                    data_Pkg_upcoming_matches.add(pkg_upcoming_match);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();

            customAdapter = new CustomAdapter();
            lv_upcoming.setAdapter(customAdapter);
        }
    }


    public class Pkg_Upcoming_Match {
        public String match_name;
        public String series_name;
        public String match_date;
        public String match_time;
        public String match_venue;
        public String match_city;
        public String match_over;

        /**
         * Starts empty so the field is never null, though onPostExecute assigns its own list.
         */
        public ArrayList<Pkg_Team> data_Pkg_team = new ArrayList<>();


    }

    public class Pkg_Team {
        public String team_name;
        public String team_img;

    }

    public class CustomAdapter extends BaseAdapter {


        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return data_Pkg_upcoming_matches.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.screen_item_upcoming_matches, null);
            Pkg_Upcoming_Match upcoming_match = data_Pkg_upcoming_matches.get(i);

            // get(0) and get(1) need at least two teams; a match with fewer throws
            // IndexOutOfBoundsException when its row is drawn. Teams after the second are not
            // shown.
            final Pkg_Team pkg_Team_A = upcoming_match.data_Pkg_team.get(0);
            final Pkg_Team pkg_Team_B = upcoming_match.data_Pkg_team.get(1);

            holder.tv_venue = (TextView) rowView.findViewById(R.id.tv_venue);
            holder.tv_team_first = (TextView) rowView.findViewById(R.id.tv_team_first);
            holder.tv_date = (TextView) rowView.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) rowView.findViewById(R.id.tv_time);
            holder.tv_team_sec = (TextView) rowView.findViewById(R.id.tv_team_sec);
            holder.tv_series = (TextView) rowView.findViewById(R.id.tv_series);
            holder.tv_match_name = (TextView) rowView.findViewById(R.id.tv_match_name);

            holder.imv_team_first = (ImageView) rowView.findViewById(R.id.imv_team_first);
            holder.imv_team_sec = (ImageView) rowView.findViewById(R.id.imv_team_sec);

            // Venue and city are joined with a comma, so venue Park and city Town show as Park,
            // Town.
            holder.tv_venue.setText(upcoming_match.match_venue + ", " + upcoming_match.match_city);
            holder.tv_date.setText(upcoming_match.match_date);
            holder.tv_time.setText(upcoming_match.match_time);
            holder.tv_series.setText("Series : " + upcoming_match.series_name);
            holder.tv_match_name.setText("Match : " + upcoming_match.match_name);

            holder.tv_team_first.setText(pkg_Team_A.team_name);
            holder.tv_team_sec.setText(pkg_Team_B.team_name);

            // Each logo URL is the image folder plus the team's file name; Picasso runs the two
            // loads independently.
            String imagePath = "http://cricket-api.example/sport/assets/site_images/team_img/" + pkg_Team_A.team_img;
            Picasso.with(Screen_Upcoming.this)
                    .load(imagePath)
                    .into(holder.imv_team_first);

            String image_sec = "http://cricket-api.example/sport/assets/site_images/team_img/" + pkg_Team_B.team_img;
            Picasso.with(Screen_Upcoming.this)
                    .load(image_sec)
                    .into(holder.imv_team_sec);


            return rowView;
        }

        public class Holder {
            TextView tv_venue, tv_team_first, tv_date, tv_time, tv_team_sec, tv_series, tv_match_name;
            ImageView imv_team_first, imv_team_sec;
        }
    }

}
