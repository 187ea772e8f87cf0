/*
 * onCreate attaches an inner FragmentPagerAdapter to the ViewPager from the layout. The adapter
 * makes a page's fragment only when the pager asks for that position. It reads each tab title from
 * SharedPreferenceManager at the moment the pager asks for it, so the titles show whatever names
 * were stored before the card opened.
 */
package veldaria.com.cricketscore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Score card of the live match: the first page is Fragment_Team_first and the second
 * Fragment_Team_Second, titled with the two team names that MainActivity stores.
 */
public class Screen_Score_Board extends AppCompatActivity {
    ViewPager vp_score_board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_score_board);

        vp_score_board = (ViewPager) findViewById(R.id.vp_score_board);
        vp_score_board.setAdapter(new ScorePagerAdapter(getSupportFragmentManager()));
    }

    public class ScorePagerAdapter extends FragmentPagerAdapter {

        ScorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new Fragment_Team_first();
            }
            return new Fragment_Team_Second();
        }

        @Override
        public int getCount() {
            // Fixed at two to match getItem and getPageTitle, where any position other than 0
            // falls to the second team.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fetched on every call, not kept, so a later call reads the stored names again.
            SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(Screen_Score_Board.this);
            if (position == 0) {
                return sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_FIRST_TEAM_NAME);
            }
            return sharedPreferenceManager.getValueFromPref(SharedPreferenceManager.KEY_SEC_TEAM_NAME);
        }
    }
}
