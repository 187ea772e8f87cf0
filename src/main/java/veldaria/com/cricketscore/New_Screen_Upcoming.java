/*
 * Shows a list of upcoming cricket matches fetched as JSON over HTTP. On creation the activity
 * starts upcoming_match_list, which shows a progress HUD, downloads the body off the main thread,
 * parses each "match_list" entry into a Pkg_Upcoming_Match in the shared data_Pkg_upcoming_matches
 * list, then attaches CustomAdapter to lv_upcoming. Each row CustomAdapter builds starts a
 * new_upcoming_match_list task for its own position. That task downloads the same endpoint again,
 * reads that entry's "team" array, and binds it to the row's nested list through CustomAdapter_,
 * which loads each team image with Picasso.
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

public class New_Screen_Upcoming extends AppCompatActivity {
    /**
     * Filled only in upcoming_match_list.onPostExecute on the main thread; CustomAdapter reads it
     * by index, so row i shows the i-th entry of match_list.
     */
    ArrayList<Pkg_Upcoming_Match> data_Pkg_upcoming_matches = new ArrayList<>();
    ListView lv_upcoming;
    CustomAdapter customAdapter;

    /**
     * Reassigned by every team task, so this field holds only the latest adapter; each row's
     * ListView keeps its own adapter through setAdapter.
     */
    CustomAdapter_ customAdapter_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_upcoming_matches);
        lv_upcoming = (ListView) findViewById(R.id.lv_upcoming);
        // Started after lv_upcoming is looked up, because onPostExecute sets the adapter on that
        // view.
        new upcoming_match_list().execute();


    }

    public class Pkg_Upcoming_Match {
        public String series_name, match_name, match_date, match_time, match_city, match_venue, match_over;
    }
    public class Pkg_Team {
        public String team_img, team_name;
    }

    private class upcoming_match_list extends AsyncTask<String, String, String> {
        String responsestr = "";
        /**
         * Created and shown in onPreExecute and dismissed in onPostExecute, both on the main
         * thread.
         */
        KProgressHUD dialog;

        protected void onPreExecute() {
            dialog = KProgressHUD.create(New_Screen_Upcoming.this);
            dialog.show();
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. The body is kept in responsestr and the return value is
         * unused; if the request throws, responsestr stays empty and fails to parse.
         */
        protected String doInBackground(String... strnotuse) {
            final String url = "http://scores.example/sport/json_api/tournament_match_upcoming_detail";
            Log.e("url_upcoming : ", url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                responsestr =response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String str) {
            Log.i("res_product", "res_product : " + responsestr);
            try {
                // An empty responsestr, left by a failed request, throws JSONException here; it is
                // caught below, the list stays empty and the screen shows zero rows.
                JSONObject responseobj= new JSONObject(responsestr);
                // getJSONArray throws if "match_list" is missing or is not an array.
                JSONArray matchArray = responseobj.getJSONArray("match_list");
                for (int i = 0; i < matchArray.length(); i++) {
                     JSONObject obj= (JSONObject) matchArray.get(i);
                    // A missing key in any entry throws and ends the loop; entries added before it
                    // remain, so if the third match lacks "match_over" the first two rows still
                    // show.
                    String match_name= obj.getString("match_name");
                    String series_name= obj.getString("series_name");
                    String match_date= obj.getString("match_date");
                    String match_time= obj.getString("match_time");
                    String match_venue= obj.getString("match_venue");
                    String match_city= obj.getString("match_city");
                    String match_over= obj.getString("match_over");
                    Pkg_Upcoming_Match pkg_upcoming_match = new Pkg_Upcoming_Match();

                    pkg_upcoming_match.match_name = match_name;
                    pkg_upcoming_match.series_name = series_name;
                    pkg_upcoming_match.match_date = match_date;
                    pkg_upcoming_match.match_time = match_time;
                    pkg_upcoming_match.match_venue = match_venue;
                    pkg_upcoming_match.match_city = match_city;
                    pkg_upcoming_match.match_over = match_over;
                    data_Pkg_upcoming_matches.add(pkg_upcoming_match);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try so the HUD closes whether or not parsing succeeded.
            dialog.dismiss();
            // Built after the list is filled; getCount reads the list size when the ListView asks.
            customAdapter = new CustomAdapter();
            lv_upcoming.setAdapter(customAdapter);

        }

    }
    public class CustomAdapter extends BaseAdapter{

        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return  data_Pkg_upcoming_matches.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder =new Holder();
            // A new row view is inflated on each call.
            View rootView = inflater.inflate(R.layout.new_screen_item_upcoming_matches,null);
            Pkg_Upcoming_Match pkg_upcoming_match = data_Pkg_upcoming_matches.get(position);
            holder.tv_venue = (TextView)rootView.findViewById(R.id.tv_venue);
            holder.tv_team_first = (TextView)rootView.findViewById(R.id.tv_team_first);
            holder.tv_team_sec = (TextView)rootView.findViewById(R.id.tv_team_sec);
            holder.tv_series = (TextView)rootView.findViewById(R.id.tv_series);
            holder.tv_match_name = (TextView)rootView.findViewById(R.id.tv_match_name);
            holder.imv_team_first = (ImageView)rootView.findViewById(R.id.imv_team_first);
            holder.imv_team_sec = (ImageView)rootView.findViewById(R.id.imv_team_sec);
            holder.lv_team = (ListView)rootView.findViewById(R.id.lv_team);

            // Joins venue and city, for example venue "Eden Gardens" and city "Kolkata" give "Eden
            // Gardens, Kolkata".
            holder.tv_venue.setText(pkg_upcoming_match.match_venue+", "+pkg_upcoming_match.match_city);

            holder.tv_series.setText("Series : "+pkg_upcoming_match.series_name);
            holder.tv_match_name.setText("Match : "+pkg_upcoming_match.match_name);
            // Loads this match's teams into this row's own lv_team
            new new_upcoming_match_list(holder.lv_team, position).execute();
            return rootView;
        }
        public class Holder {
            TextView tv_venue,tv_team_first,tv_team_sec,tv_series,tv_match_name,tv_time,tv_date;
            ImageView imv_team_first,imv_team_sec;
            ListView lv_team;
        }
    }
    /**
     * Fetches the same endpoint as upcoming_match_list and shows the teams of the match at
     * position in the lv_team of the row that started it.
     */
    private class new_upcoming_match_list extends AsyncTask<String, String, String> {
        /**
         * Stays empty if the request throws, which makes the JSON parse fail and leaves this row's
         * team list empty.
         */
        String responsestr = "";
        KProgressHUD dialog;
        ListView lv_team;
        /**
         * Index into match_list of this task's own response; the row shows the right teams only if
         * the endpoint returns matches in the same order as the first fetch.
         */
        int position;
        /**
         * Owned by this task alone, so teams of different matches do not mix.
         */
        ArrayList<Pkg_Team> data_Pkg_team = new ArrayList<>();

        new_upcoming_match_list(ListView lv_team, int position) {
            this.lv_team = lv_team;
            this.position = position;
        }

        protected void onPreExecute() {
            // Each row's task creates and shows its own HUD, dismissed when that task finishes.
            dialog = KProgressHUD.create(New_Screen_Upcoming.this);
            dialog.show();
            super.onPreExecute();
        }

        protected String doInBackground(String... strnotuse) {
            final String url = "http://scores.example/sport/json_api/tournament_match_upcoming_detail";
            Log.e("url_upcoming : ", url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();
                responsestr =response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String str) {
            Log.i("res_product", "res_product : " + responsestr);
            try {
                JSONObject responseobj= new JSONObject(responsestr);
                JSONArray matchArray = responseobj.getJSONArray("match_list");
                {
                    // get(position) throws JSONException when position is past the end, for
                    // example position 5 when the second response has only 4 matches; it is caught
                    // below and the row gets no teams.
                    JSONObject obj= (JSONObject) matchArray.get(position);
                    // The match must carry a "team" array; a missing one throws.
                    JSONArray teamArray = obj.getJSONArray("team");
                    // A team missing "team_name" or "team_img" throws and stops the loop, keeping
                    // teams already added.
                    for (int j = 0; j < teamArray.length(); j++) {
                        JSONObject object = (JSONObject) teamArray.get(j);
                        String team_name = object.getString("team_name");
                        String team_img = object.getString("team_img");
                        Pkg_Team pkg_team= new Pkg_Team();
                        pkg_team.team_name = team_name;
                        pkg_team.team_img = team_img;
                        data_Pkg_team.add(pkg_team);
                    }



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Outside the try so this task's HUD closes even when parsing failed.
            dialog.dismiss();
            // Each request sets a fresh adapter over its own match's teams.
            customAdapter_ = new CustomAdapter_(data_Pkg_team);
            // lv_team is the row's nested ListView passed in at construction, so the teams land in
            // the row that started the task.
            lv_team.setAdapter(customAdapter_);

        }

    }
    /**
     * Binds the teams of one match.
     */
    public class CustomAdapter_ extends BaseAdapter{
        ArrayList<Pkg_Team> data_Pkg_team;

        /**
         * Keeps the list by reference; the task has finished adding teams before creating the
         * adapter.
         */
        CustomAdapter_(ArrayList<Pkg_Team> data_Pkg_team) {
            this.data_Pkg_team = data_Pkg_team;
        }

        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return  data_Pkg_team.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder =new Holder();
            View rootView = inflater.inflate(R.layout.new_demo,null);
            Pkg_Team pkg_team = data_Pkg_team.get(position);
            holder.tv_team_name= (TextView)  rootView.findViewById(R.id.tv_team_name);
            holder.imv_team= (ImageView) rootView.findViewById(R.id.imv_team);
            holder.tv_team_name.setText(pkg_team.team_name);
            // team_img is appended unchanged to the image folder path, so "india.png" gives
            // ".../team_img/india.png".
            String imageUri= "http://scores.example/sport/assets/site_images/team_img/"+pkg_team.team_img;
            // Picasso fetches the image asynchronously and sets it on imv_team when it arrives.
            Picasso.with(New_Screen_Upcoming.this).load(imageUri).into(holder.imv_team);

            return rootView;
        }
        public class Holder {
            TextView tv_team_name;
            ImageView imv_team;
        }
    }
}
