/*
 * Checks the live board, Screen_Live_Score_Board, against the test data. It must show the batting
 * side's total, both batsmen with the striker starred, the current bowler and the dismissed
 * batsmen. After a refresh, the total must switch to team two once team two has runs. Failed
 * requests must leave the board and both score card pages empty, and the card must survive being
 * closed while its requests are still open. Each card page must pair one team's batting with the
 * other team's bowlers. Some tests rewrite the data file and then wait for the next refresh to
 * show the change.
 */
package veldaria.com.cricketscore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class LiveScoreTest extends ScreenTestBase {

    private Screen_Live_Score_Board openLiveBoard() throws Exception {
        // Match id 9 is the one HomeTest shows MainActivity storing for the live match, so the
        // board opens as if reached from the home screen.
        SharedPreferenceManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .setValueInPref(SharedPreferenceManager.KEY_MATCH_SCHEDULE_ID, "9");
        Screen_Live_Score_Board live = open(Screen_Live_Score_Board.class, null);
        // Waits on all four parts, because one filled field does not show that the others have
        // arrived.
        await(() -> text(live, R.id.tv_player_run).length() > 0 && text(live, R.id.tv_batsman_sec).length() > 0
                && text(live, R.id.tv_bowler_name).length() > 0 && live.lv_wicket.getChildCount() > 0);
        return live;
    }

    @Test
    public void showsBatsmenWithTheStrikerStarredBowlerTotalAndDismissed() throws Exception {
        Screen_Live_Score_Board live = openLiveBoard();

        assertEquals("Bravo", text(live, R.id.tv_playing_team_name));
        assertEquals("61/1(7.2)", text(live, R.id.tv_player_run));
        assertEquals("B2 *", text(live, R.id.tv_batsman_first));
        assertEquals("33", text(live, R.id.tv_run_first_batsman));
        assertEquals("21", text(live, R.id.tv_ball_first_batsman));
        assertEquals("B3", text(live, R.id.tv_batsman_sec));
        assertEquals("5", text(live, R.id.tv_run_sec_batsman));
        assertEquals("A2", text(live, R.id.tv_bowler_name));
        assertEquals("4.2", text(live, R.id.tv_bowler_over));
        assertEquals("36", text(live, R.id.tv_bowler_run));
        assertEquals("1", text(live, R.id.tv_bowler_wicket));
        assertEquals(Arrays.asList("B1 20 15 2 0"), rows(live.lv_wicket));
    }

    @Test
    public void totalIsTeamOnesUntilTeamTwoHasRunsThenTeamTwosOnTheNextRefresh() throws Exception {
        JSONObject tables = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        JSONObject match = tables.getJSONArray("matches").getJSONObject(0);
        // With team two's runs removed, team two counts as not having batted, so the board shows
        // team one's 150/6(20).
        match.remove("team2_runs");
        Files.write(data.toPath(), tables.toString().getBytes(StandardCharsets.UTF_8));
        Screen_Live_Score_Board live = openLiveBoard();
        assertEquals("150/6(20)", text(live, R.id.tv_player_run));

        match.put("team2_runs", "64");
        Files.write(data.toPath(), tables.toString().getBytes(StandardCharsets.UTF_8));
        // Moving the clock five seconds lets the board's repeating refresh run and fetch the
        // edited file. Only the runs changed, so the wickets and overs in 64/1(7.2) are team
        // two's, the same as in 61/1(7.2).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> text(live, R.id.tv_player_run).startsWith("64"));
        assertEquals("64/1(7.2)", text(live, R.id.tv_player_run));
    }

    @Test
    public void failedRequestsLeaveTheBoardAndTheScoreCardEmpty() throws Exception {
        networkDown();
        Screen_Live_Score_Board live = open(Screen_Live_Score_Board.class, null);
        // The board's failed requests must be handled, shown by two res_match_schedule logs and
        // one res_live_score log, before the lists and fields are checked.
        await(() -> ShadowLog.getLogsForTag("res_match_schedule").size() == 2
                && !ShadowLog.getLogsForTag("res_live_score").isEmpty());
        awaitEmpty(live.lv_wicket);
        assertEquals("", text(live, R.id.tv_player_run));
        assertEquals("", text(live, R.id.tv_batsman_first));
        assertEquals("", text(live, R.id.tv_bowler_name));

        // The score card opens while the network is still down, so all four of its lists must end
        // empty too.
        ListView[] lists = scoreCardLists(open(Screen_Score_Board.class, null));
        awaitEmpty(lists);
    }

    @Test
    public void leavingTheScoreCardBeforeItsListsArrive() throws Exception {
        // A proxy that never answers holds each request until it closes, after the card is gone.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            Robolectric.buildActivity(Screen_Score_Board.class).setup().pause().stop().destroy();
        }

        // Each page sends one batting request and one bowling request, so two logs per tag show
        // that both pages' answers were handled after the card was destroyed.
        await(() -> ShadowLog.getLogsForTag("res_product").size() == 2 && ShadowLog.getLogsForTag("res_bowler").size() == 2);
    }

    /** Team 1's batting and bowling lists, then team 2's. */
    private static ListView[] scoreCardLists(Screen_Score_Board card) {
        ListView[] lists = new ListView[4];
        for (int page = 0; page < 2; page++) {
            // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" plus the
            // pager id, a colon and the position.
            Fragment fragment = card.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_score_board + ":" + page);
            lists[page * 2] = fragment.getView().findViewById(R.id.lv_batsman);
            lists[page * 2 + 1] = fragment.getView().findViewById(R.id.lv_bowler);
        }
        return lists;
    }

    @Test
    public void scoreCardPagesEachTeamsBattingAgainstTheOthersBowlers() throws Exception {
        // The home screen is opened first so that it stores the team names the card's page titles
        // read.
        MainActivity home = open(MainActivity.class, null);
        await(() -> text(home, R.id.tv_total_over).length() > 0);
        Screen_Live_Score_Board live = open(Screen_Live_Score_Board.class, null);
        live.findViewById(R.id.tv_score_card).performClick();
        Screen_Score_Board card = (Screen_Score_Board) next(live);

        ViewPager pager = card.findViewById(R.id.vp_score_board);
        assertEquals("Alpha", pager.getAdapter().getPageTitle(0));
        assertEquals("Bravo", pager.getAdapter().getPageTitle(1));
        ListView[] lists = scoreCardLists(card);
        await(() -> Arrays.stream(lists).allMatch(list -> list.getChildCount() > 0));
        // lists[0] and lists[1] are team one's batting and team two's bowlers. A2, who bowls now
        // on the live board, heads team one's bowlers in lists[3].
        assertEquals(Arrays.asList("A1 90 60 9 3", "A2 40 35 2 1"), rows(lists[0]));
        assertEquals(Arrays.asList("B3 4 30 3"), rows(lists[1]));
        assertEquals(Arrays.asList("B1 20 15 2 0", "B2 33 21 4 1", "B3 5 8 0 0"), rows(lists[2]));
        assertEquals(Arrays.asList("A2 4.2 36 1", "A1 3 25 0"), rows(lists[3]));
    }
}
