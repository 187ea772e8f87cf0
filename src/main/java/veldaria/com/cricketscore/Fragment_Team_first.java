/*
 * Shows a scorecard as two lists: batting figures for the team stored under KEY_TEAM_ID and
 * bowling figures for the team stored under KEY_SEC_TEAM_ID. Both use the match id that
 * MainActivity writes to shared preferences, so those values must be stored before this fragment
 * runs. When the view is created, two background tasks start. Each task fetches a JSON array over
 * HTTP, then rebuilds its list field on the main thread. It then attaches a fresh adapter, and
 * that adapter reads the same list field to draw the rows.
 */
package veldaria.com.cricketscore;

import android.app.Activity;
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

public class Fragment_Team_first extends Fragment{
	/**
	 * Kept so that initView can look up the two lists after onCreateView has inflated the layout.
	 */
	View rootview;

	ListView lv_batsman,lv_bowler;



	//Arraylist
	ArrayList<Pkg_first_batsman> data_team_first_batsman = new ArrayList<Fragment_Team_first.Pkg_first_batsman>();
	ArrayList<Pkg_first_bowler> data_team_first_bowler = new ArrayList<Fragment_Team_first.Pkg_first_bowler>();


	CustomAdapter customAdapter;
	CustomAdapter_Bowler customAdapter_bowler;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle save) {
		rootview = inflater.inflate(R.layout.screen_team_score_board, container,false);

		// Must run after rootview is assigned, because initView finds the lists inside it.
		initView();
		return rootview;
	}

	private void initView() {


		/* ListView Data */
		lv_batsman = (ListView) rootview.findViewById(R.id.lv_batsman);
		lv_bowler = (ListView) rootview.findViewById(R.id.lv_bowler);

		//Calling Web service
		new team_one_bets_man().execute();
		new team_one_bowler().execute();


	}
	/* Team 1 */
	private class team_one_bets_man extends AsyncTask<String, String, String> {
		KProgressHUD dialog;
		/**
		 * Stays empty if the request throws, and new JSONArray on an empty string then raises
		 * JSONException, which the catch below logs.
		 */
		String responsestr = "";
		@Override
		protected void onPreExecute() {
			dialog = KProgressHUD.create(getActivity());
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads the ids on the background thread through getActivity(), so the fragment has to
			// be attached while this runs.
			SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getActivity());
			String match_id = sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);

			String team_id = sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_TEAM_ID);

			// For example, team id 7 and match id 12 give
			// "...batsman?team_id=7&match_schedule_id=12".
			String url_batsman = "http://scores-backend.example/sport/json_api/today_tournament_team_member_batsman?"+
					"team_id="+team_id+"&"+
					"match_schedule_id="+match_id;
			Log.e("url_product : ", url_batsman);
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(url_batsman).build();

			try{
				Response response = client.newCall(request).execute();
				responsestr = response.body().string();

			}catch(Exception ex){
				ex.printStackTrace();
			}

			// The return value is not used; onPostExecute reads the responsestr field instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			Log.i("res_product", "res_product : " + responsestr);
			// Once the fragment is detached (its screen left), getActivity() is null and there
			// is nothing to show the list in.
			if (getActivity() == null) return;

			try{
				//Parsing data from the "responsestr"

				JSONArray js = new JSONArray(responsestr);

				// Clearing only happens after the array has parsed, so a failed or empty response
				// keeps the rows from the last good load.
				data_team_first_batsman.clear();



				// Each element must be an object with all six keys; a missing key throws, which
				// ends the loop and keeps the rows already added.
				for(int i=0; i<js.length(); i++){
					JSONObject jo = (JSONObject) js.get(i);
					String name = jo.getString("team_member_name");
					String team_member_bating_run = jo.getString("team_member_bating_run");
					String team_member_batsman_bowl = jo.getString("team_member_batsman_bowl");
					String team_member_4s = jo.getString("team_member_4s");
					String team_member_6s = jo.getString("team_member_6s");
					String team_member_role = jo.getString("team_member_role");


					//set value in Package

					Pkg_first_batsman pkg_first_batsman = new Pkg_first_batsman();


					pkg_first_batsman.team_member_name = name;
					pkg_first_batsman.team_member_bating_run = team_member_bating_run;
					pkg_first_batsman.team_member_batsman_bowl = team_member_batsman_bowl;
					pkg_first_batsman.team_member_4s = team_member_4s;
					pkg_first_batsman.team_member_6s = team_member_6s;
					pkg_first_batsman.team_member_role = team_member_role;

					data_team_first_batsman.add(pkg_first_batsman);

				}

			}
			catch(JSONException e){
				e.printStackTrace();
			}
			// Runs whether or not parsing worked: the dialog closes and a new adapter is set over
			// whatever the list now holds.
			dialog.dismiss();
			customAdapter = new CustomAdapter();
			lv_batsman.setAdapter(customAdapter);
		}
	}

	/* ListView Custom Adapter */

	public class CustomAdapter extends BaseAdapter{
		/**
		 * Uses getActivity() when constructed; it is only built in onPostExecute after the null
		 * check, so an activity is present then.
		 */
		private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() {
			return data_team_first_batsman.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself; the row data is read straight from the list in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = new Holder();

			// A new row is inflated on every call, and the passed convertView is replaced instead
			// of reused.
			convertView = inflater.inflate(R.layout.item_detail_batsman, null);

			// The position is within 0 to getCount()-1, so this get stays in range.
			Pkg_first_batsman pkg_data = data_team_first_batsman.get(position);



			holder.tv_bats_men = (TextView) convertView.findViewById(R.id.tv_bats_men);
			holder.tv_run = (TextView) convertView.findViewById(R.id.tv_run);
			holder.tv_ball = (TextView) convertView.findViewById(R.id.tv_ball);
			holder.tv_forth = (TextView) convertView.findViewById(R.id.tv_forth);
			holder.tv_six = (TextView) convertView.findViewById(R.id.tv_six);



			// Values are shown exactly as strings from the response, with no formatting.
			holder.tv_bats_men.setText(pkg_data.team_member_name);
			holder.tv_run.setText(pkg_data.team_member_bating_run);
			holder.tv_ball.setText(pkg_data.team_member_batsman_bowl);
			holder.tv_forth.setText(pkg_data.team_member_4s);
			holder.tv_six.setText(pkg_data.team_member_6s);


			return convertView;
		}

		public class Holder{
			TextView tv_bats_men,tv_run,tv_ball,tv_forth,tv_six;
		}

	}

	/**
	 * Holds one batsman row as received; all fields are strings taken from the JSON keys of the
	 * same name.
	 */
	public class Pkg_first_batsman{
		public String team_member_name,team_member_bating_run,team_member_batsman_bowl,team_member_4s,team_member_6s,team_member_role;
	}

	/**
	 * Holds one bowler row as received; all fields are strings.
	 */
	public class Pkg_first_bowler{
		public String team_member_name,team_member_bowling_over,team_member_bowling_run,team_member_wicket;
	}



	/* Team 2Bowler Start */
	private class team_one_bowler extends AsyncTask<String, String, String> {
		KProgressHUD dialog;
		String responsestr = "";
		@Override
		protected void onPreExecute() {
			dialog = KProgressHUD.create(getActivity());
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getActivity());
			String match_id = sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID);
			// MainActivity stores this id from the second element of its live match array.
			String team_id = sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_SEC_TEAM_ID);

			// For example, team id 9 and match id 12 give
			// "...bowler?team_id=9&match_schedule_id=12".
			String url_bowler = "http://scores-backend.example/sport/json_api/today_tournament_team_member_bowler?"+
					"team_id="+team_id+"&"+
					"match_schedule_id="+match_id;
			Log.e("url_bowler : ", url_bowler);
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder().url(url_bowler).build();

			try{
				Response response = client.newCall(request).execute();
				responsestr = response.body().string();
			}catch(Exception ex){
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {


			Log.i("res_bowler", "res_bowler : " + responsestr);
			if (getActivity() == null) return;


			try{
				//Parsing data from the "responsestr"
				JSONArray js = new JSONArray(responsestr);
				// As with batting, the old rows are dropped only once the new array has parsed.
				data_team_first_bowler.clear();

				// Each element needs all four keys; a missing key stops the loop with the rows
				// added so far.
				for(int i=0; i<js.length(); i++){
					JSONObject jo = (JSONObject) js.get(i);
					// Get data from the Web service

					String team_member_name = jo.getString("team_member_name");
					String team_member_bowling_over = jo.getString("team_member_bowling_over");
					String team_member_bowling_run = jo.getString("team_member_bowling_run");
					String team_member_wicket = jo.getString("team_member_wicket");

					//set value in Package
					Pkg_first_bowler pkg_first_bowler = new Pkg_first_bowler();


					pkg_first_bowler.team_member_name = team_member_name;
					pkg_first_bowler.team_member_bowling_over = team_member_bowling_over;
					pkg_first_bowler.team_member_bowling_run = team_member_bowling_run;
					pkg_first_bowler.team_member_wicket = team_member_wicket;

					data_team_first_bowler.add(pkg_first_bowler);


				}


			}catch(JSONException e){
				e.printStackTrace();
			}
			// The dialog closes and the adapter is replaced even when parsing failed.
			dialog.dismiss();
			customAdapter_bowler = new CustomAdapter_Bowler();
			lv_bowler.setAdapter(customAdapter_bowler);
		}
	}

	/* ListView Custom Adapter */

	public class CustomAdapter_Bowler extends BaseAdapter{
		private LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		@Override
		public int getCount() {
			return data_team_first_bowler.size();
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

			Holder holder = new Holder();

			// Inflates a new row on each call instead of reusing convertView.
			convertView = inflater.inflate(R.layout.item_detail_bowler, null);

			Pkg_first_bowler pkg_first_bowler = data_team_first_bowler.get(position);

			holder.tv_bowler_name = (TextView) convertView.findViewById(R.id.tv_bowler_name);
			holder.tv_bowl_over = (TextView) convertView.findViewById(R.id.tv_bowl_over);
			holder.tv_bawl_run = (TextView) convertView.findViewById(R.id.tv_bawl_run);
			holder.tv_bawl_wicket = (TextView) convertView.findViewById(R.id.tv_bawl_wicket);

			holder.tv_bowler_name.setText(pkg_first_bowler.team_member_name);
			holder.tv_bowl_over.setText(pkg_first_bowler.team_member_bowling_over);
			holder.tv_bawl_run.setText(pkg_first_bowler.team_member_bowling_run);
			holder.tv_bawl_wicket.setText(pkg_first_bowler.team_member_wicket);





			return convertView;
		}

		public class Holder{
			TextView tv_bowler_name,tv_bowl_over,tv_bawl_run,tv_bawl_wicket;
		}

	}

}
