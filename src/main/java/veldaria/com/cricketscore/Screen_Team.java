/*
 * Lists all teams with their logos and opens a team's member list on tap. onCreate starts a
 * background task that downloads a JSON array of teams, appends a Pkg_Team per entry to data_team
 * and then sets a CustomAdapter over that list. The adapter loads each logo with Picasso. The
 * click handler reads data_team at the tapped position and passes that team's team_id to
 * Screen_Team_Member as the str_id extra, so it relies on list positions matching data_team
 * indexes.
 */
package veldaria.com.cricketscore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class Screen_Team extends AppCompatActivity {

    ListView lv_upcoming;
    ArrayList<Pkg_Team> data_team = new ArrayList<>();
    CustomAdapter customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with other list screens; the title set below is what sets this one
        // apart.
        setContentView(R.layout.screen_upcoming_matches);

        lv_upcoming = (ListView) findViewById(R.id.lv_upcoming);

        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("Team Name");

        new Team().execute();

        // Taps can only arrive once the adapter is set, which happens after data_team is filled,
        // so position is a valid index into it.
        lv_upcoming.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Screen_Team.this, Screen_Team_Member.class);
                // Screen_Team_Member reads this value under the same key, str_id, to build its
                // request URL.
                intent.putExtra("str_id", data_team.get(position).team_id);
                startActivity(intent);
            }
        });

    }


    //    ------------------------------get team----------------------------------------------------
    private class Team extends AsyncTask<String, String, String> {

        /**
         * Set in doInBackground and read in onPostExecute; it stays empty if the request threw,
         * so parsing it fails.
         */
        String responsestr = "";
        KProgressHUD dialog;

        @Override
        protected void onPreExecute() {
            dialog = KProgressHUD.create(Screen_Team.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {

            String url = "http://cricket-api.example/sport/json_api/team_all_list";

            Log.e("url_team : ", url);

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
        protected void onPostExecute(String s) {
            Log.i("res_product", "res_product : " + responsestr);


            try {
                // Here the body must be a top-level JSON array, while the points and upcoming
                // screens expect an object that wraps their array.
                JSONArray jsonArray = new JSONArray(responsestr);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // A missing team_id, team_name or team_img throws and stops parsing; teams
                    // already added remain listed and clickable.
                    String team_id = jsonObject.getString("team_id");
                    String team_name = jsonObject.getString("team_name");
                    String team_img = jsonObject.getString("team_img");

                    Pkg_Team pkg_team = new Pkg_Team();
                    pkg_team.team_id = team_id;
                    pkg_team.team_name = team_name;
                    pkg_team.team_img = team_img;
                    data_team.add(pkg_team);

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
     * team_id is kept only to pass on when the row is tapped; team_img is a file name that getView
     * joins to the image folder URL.
     */
    public class Pkg_Team {
        public String team_id;
        public String team_name;
        public String team_img;


    }

    public class CustomAdapter extends BaseAdapter {


        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return data_team.size();
        }

        /**
         * Returns the position; the click handler indexes data_team directly and does not call
         * this.
         */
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
                final Pkg_Team pkg_team = data_team.get(i);

            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            holder.imv_team_logo = (ImageView) rowView.findViewById(R.id.imv_team_logo);

            holder.tv_name.setText(pkg_team.team_name);
            // The server gives only a file name, so a.png becomes the team_img folder URL followed
            // by a.png. Picasso loads it asynchronously into this row's ImageView.
            String imagePath = "http://cricket-api.example/sport/assets/site_images/team_img/" + pkg_team.team_img;
            Picasso.with(Screen_Team.this)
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
