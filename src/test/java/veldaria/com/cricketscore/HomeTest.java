/*
 * Checks the home screen, MainActivity. It must show the live match's team names, each total as
 * runs/wickets(overs) and the total overs, and store the match id, team ids and names in
 * SharedPreferenceManager. A failed load must leave both totals blank, leaving the screen must
 * stop its repeating refresh, and each tile must start its own screen.
 */
package veldaria.com.cricketscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class HomeTest extends ScreenTestBase {

    @Test
    public void showsTheLiveMatchAndStoresItsIdsAndNames() throws Exception {
        MainActivity home = open(MainActivity.class, null);
        // Text in the total-over field is the sign used here that the live match has reached the
        // screen.
        await(() -> text(home, R.id.tv_total_over).length() > 0);

        assertEquals("Alpha", text(home, R.id.tv_team_first_name));
        assertEquals("150/6(20)", text(home, R.id.tv_first_run));
        assertEquals("Bravo", text(home, R.id.tv_team_second_name));
        assertEquals("61/1(7.2)", text(home, R.id.tv_second_run));
        assertEquals("Total Over : 20", text(home, R.id.tv_total_over));
        SharedPreferenceManager prefs = SharedPreferenceManager.getInstance(home);
        assertEquals("9", prefs.getValueFromPref(SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID));
        assertEquals("1", prefs.getValueFromPref(SharedPreferenceManager.KEY_TEAM_ID));
        assertEquals("2", prefs.getValueFromPref(SharedPreferenceManager.KEY_SEC_TEAM_ID));
        // These are the names Screen_Score_Board reads for its page titles.
        assertEquals("Alpha", prefs.getValueFromPref(SharedPreferenceManager.KEY_FIRST_TEAM_NAME));
        assertEquals("Bravo", prefs.getValueFromPref(SharedPreferenceManager.KEY_SEC_TEAM_NAME));
    }

    @Test
    public void aFailedRequestLeavesTheScoreEmpty() throws Exception {
        networkDown();
        MainActivity home = open(MainActivity.class, null);
        // Waits until something is logged under res_live_run, the sign used here that the failed
        // request has been handled.
        await(() -> !ShadowLog.getLogsForTag("res_live_run").isEmpty());

        assertEquals("", text(home, R.id.tv_first_run));
        assertEquals("", text(home, R.id.tv_second_run));
    }

    @Test
    public void leavingTheHomeScreenStopsItsRefresh() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().onBackPressed();
        // The back press comes first and then the lifecycle down to destroy, so the check covers
        // the activity after it has fully gone.
        home.pause().stop().destroy();

        // The refresh runnable is posted as a message with what 0.
        assertFalse(home.get().handler.hasMessages(0));
    }

    @Test
    public void eachTileOpensItsScreenWhenNoAdIsLoaded() {
        MainActivity home = open(MainActivity.class, null);
        int[] tiles = {R.id.ll_upcoming, R.id.ll_live_score, R.id.ll_old_matches, R.id.ll_team, R.id.ll_point_table};
        Class<?>[] screens = {Screen_Upcoming.class, Screen_Live_Score_Board.class, Screen_Old.class, Screen_Team.class,
                Screen_Point_Table.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each click is checked against the next started activity at once, so tiles and
            // screens must stay in the same order.
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
