/*
 * Shows the members of one team. onCreate starts a background task that reads the team id passed
 * in the str_id extra and requests that team's members as a JSON array. The task appends a name
 * and image per entry to data_team_member and then sets a CustomAdapter, which draws each member
 * and loads the image with Picasso. The screen depends on being started with that extra, as
 * Screen_Team does on a row tap.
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

public class Screen_Team_Member extends AppCompatActivity {

    ListView lv_upcoming;
    ArrayList<Pkg_Team> data_team_member = new ArrayList<>();
    CustomAdapter customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with the team and upcoming lists; the title below names this
        // screen.
        setContentView(R.layout.screen_upcoming_matches);

        lv_upcoming = (ListView) findViewById(R.id.lv_upcoming);

        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("Team Member List");

        new Team_member().execute();
    }

    //    ------------------------------get team_member----------------------------------------------------
    private class Team_member extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read in onPostExecute; it stays empty if the request threw,
         * so parsing it fails.
         */
        String responsestr = "";
        KProgressHUD dialog;

        @Override
        protected void onPreExecute() {
            dialog = KProgressHUD.create(Screen_Team_Member.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {

            // The intent is read on the background thread. If the activity was started with no
            // extras, getExtras returns null; if the bundle lacks the key, getString returns null,
            // which is appended as the text null.
            String str_id = getIntent().getExtras().getString("str_id");
            // The id is appended as it is; for example, str_id 7 gives a URL ending in
            // team_member_list?team_id=7.
            String url_team_member = "http://cricket-api.example/sport/json_api/team_member_list?team_id=" + str_id;

            Log.e("url_team_member : ", url_team_member);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url_team_member)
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
        protected void onPostExecute(String s) {
            Log.i("res_team_member", "res_team_member : " + responsestr);


            try {
                // Expects a top-level array whose entries each carry team_member_name and
                // team_img; a missing key stops parsing, keeping members already added.
                JSONArray jsonArray = new JSONArray(responsestr);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // The member's name is stored in the team_name field of Pkg_Team, which is the
                    // field the adapter shows.
                    String team_name = jsonObject.getString("team_member_name");
                    String team_img = jsonObject.getString("team_img");

                    Pkg_Team pkg_team = new Pkg_Team();
                    pkg_team.team_name = team_name;
                    pkg_team.team_img = team_img;
                    data_team_member.add(pkg_team);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();

            customAdapter = new CustomAdapter();
            lv_upcoming.setAdapter(customAdapter);
        }
    }


    /**
     * Here a Pkg_Team holds one member: team_name is the member's name and team_img an image file
     * name.
     */
    public class Pkg_Team {
        public String team_name;
        public String team_img;


    }

    public class CustomAdapter extends BaseAdapter {


        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return data_team_member.size();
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
            View rowView = inflater.inflate(R.layout.screen_item_player_team, null);
            final Pkg_Team pkg_team = data_team_member.get(i);

            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            holder.imv_team_logo = (ImageView) rowView.findViewById(R.id.imv_team_logo);

            holder.tv_name.setText(pkg_team.team_name);
            // Member images come from the same team_img folder as team logos, joined with the file
            // name from the response.
            String imagePath = "http://cricket-api.example/sport/assets/site_images/team_img/" + pkg_team.team_img;
            Picasso.with(Screen_Team_Member.this)
                    .load(imagePath)
                    .into(holder.imv_team_logo);

            return rowView;
        }

        public class Holder {
            TextView tv_name;
            ImageView imv_team_logo;
        }
    }
}
