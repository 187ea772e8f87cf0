/*
 * Shows a points table. onCreate starts a background task that fetches a JSON list of team
 * standings over HTTP. The task turns each entry into a Pkg_Team, adds it to data_point_table, and
 * then attaches a CustomAdapter that draws one row per entry. The task and the adapter share
 * data_point_table, and the adapter is set only after parsing, so the ListView stays empty until
 * the task finishes. A progress HUD is shown from onPreExecute until onPostExecute dismisses it.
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

public class Screen_Point_Table extends AppCompatActivity {

    ListView lv_points;
    /**
     * Filled on the main thread in onPostExecute and read by the adapter by position; nothing here
     * clears it.
     */
    ArrayList<Pkg_Team> data_point_table = new ArrayList<>();
    CustomAdapter customAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_main_point_table);

        lv_points = (ListView) findViewById(R.id.lv_points);

        // Started once per onCreate; each run appends to data_point_table, so this single call is
        // what fills the list.
        new Point_Table().execute();
    }

    //    ------------------------------get point table----------------------------------------------------
    private class Point_Table extends AsyncTask<String, String, String> {

        /**
         * Carries the body between threads: doInBackground sets it and onPostExecute parses it. It
         * stays empty if the request threw, so parsing it fails.
         */
        String responsestr = "";
        /**
         * Created and shown on the main thread in onPreExecute, then dismissed in onPostExecute
         * after parsing, including when a JSONException was caught.
         */
        KProgressHUD dialog;

        @Override
        protected void onPreExecute() {
            dialog = KProgressHUD.create(Screen_Point_Table.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... voids) {

            String url_point_table = "http://cricket-api.example/sport/json_api/point_table";

            Log.e("url_point_table : ", url_point_table);

            // The blocking execute() runs here because doInBackground is off the main thread. The
            // body is read inside the try, so a network or I/O failure leaves responsestr as it
            // was.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url_point_table)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                responsestr = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute reads responsestr instead of its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i("res_team_member", "res_team_member : " + responsestr);


            try {
                JSONObject mainjsonObject = new JSONObject(responsestr);
                // Expects an object with a team_list array at the top; if that key is missing,
                // JSONException jumps to the catch and no team is added.
                JSONArray jsonArray = mainjsonObject.getJSONArray("team_list");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    // getString throws if any of these five keys is missing, which ends the loop.
                    // Entries added before it stay, so with three entries and a bad third one, two
                    // rows show.
                    String team_name = jsonObject.getString("team_name");
                    String total_match = jsonObject.getString("total_match");
                    String total_match_win = jsonObject.getString("total_match_win");
                    String total_match_los = jsonObject.getString("total_match_los");
                    String total_match_tied = jsonObject.getString("total_match_tied");

                    Pkg_Team pkg_team = new Pkg_Team();
                    pkg_team.team_name = team_name;
                    pkg_team.total_match = total_match;
                    pkg_team.total_match_win = total_match_win;
                    pkg_team.total_match_los = total_match_los;
                    pkg_team.total_match_tied = total_match_tied;
                    data_point_table.add(pkg_team);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();

            // Built after parsing so getCount sees the final size; it is set even when parsing
            // failed, which gives an empty list.
            customAdapter = new CustomAdapter();
            lv_points.setAdapter(customAdapter);
        }
    }


    /**
     * One row's values, kept as the server's strings and shown as they are, with no arithmetic on
     * the counts.
     */
    public class Pkg_Team {
        public String team_name;
        public String total_match;
        public String total_match_win;
        public String total_match_los;
        public String total_match_tied;


    }

    public class CustomAdapter extends BaseAdapter {


        private LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return data_point_table.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not a Pkg_Team; callers index data_point_table themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            // A new row is inflated on each call; the view argument passed in is not used.
            View rowView = inflater.inflate(R.layout.screen_item_point_table, null);
            // i comes from the ListView and is below getCount, so get(i) stays in range of
            // data_point_table.
            final Pkg_Team pkg_team = data_point_table.get(i);

            holder.tv_team_name = (TextView) rowView.findViewById(R.id.tv_team_name);
            holder.tv_total_match = (TextView) rowView.findViewById(R.id.tv_total_match);
            holder.tv_win = (TextView) rowView.findViewById(R.id.tv_win);
            holder.tv_lost = (TextView) rowView.findViewById(R.id.tv_lost);
            holder.tv_tied = (TextView) rowView.findViewById(R.id.tv_tied);
            holder.tv_total_point = (TextView) rowView.findViewById(R.id.tv_total_point);

            holder.tv_team_name.setText(pkg_team.team_name);
            holder.tv_total_match.setText(pkg_team.total_match);
            holder.tv_win.setText(pkg_team.total_match_win);
            holder.tv_lost.setText(pkg_team.total_match_los);
            holder.tv_tied.setText(pkg_team.total_match_tied);

            return rowView;
        }

        public class Holder {
            TextView tv_team_name, tv_total_match, tv_win, tv_lost,
                    tv_tied, tv_total_point;
        }
    }
}
