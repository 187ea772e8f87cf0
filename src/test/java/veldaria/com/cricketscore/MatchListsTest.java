/*
 * Checks the three match list screens against the test data. Screen_Upcoming and
 * New_Screen_Upcoming list each upcoming match's series, name, venue, city and two teams; the new
 * screen puts the teams in a nested list with an image each. Screen_Old lists finished matches
 * with each side's score, and all three lists must stay empty when requests fail.
 */
package veldaria.com.cricketscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MatchListsTest extends ScreenTestBase {

    @Test
    public void upcomingShowsEachMatchWithItsTwoTeams() throws Exception {
        Screen_Upcoming upcoming = open(Screen_Upcoming.class, null);
        await(() -> upcoming.lv_upcoming.getChildCount() == 3);

        assertEquals(Arrays.asList(
                "Series : S Match : M10 Charlie vs Delta V10, C10 d10 t10",
                "Series : S Match : M11 Alpha vs Charlie V11, C11 d11 t11",
                "Series : S Match : M12 Bravo vs Delta V12, C12 d12 t12"), rows(upcoming.lv_upcoming));
    }

    @Test
    public void newUpcomingRowsEachListTheirOwnMatchsTeamsWithImages() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "veldaria.com.cricketscore.New_Screen_Upcoming");
        New_Screen_Upcoming upcoming = open(New_Screen_Upcoming.class, intent);
        // The row count alone is not enough, because each row's team list and images can fill in
        // after the rows appear.
        await(() -> upcoming.lv_upcoming.getChildCount() == 3 && teamListsShown(upcoming));

        assertEquals(Arrays.asList(
                "Series : S Match : M10 V10, C10 Charlie Delta",
                "Series : S Match : M11 V11, C11 Alpha Charlie",
                "Series : S Match : M12 V12, C12 Bravo Delta"), rows(upcoming.lv_upcoming));
        for (int row = 0; row < 3; row++) {
            ListView teams = upcoming.lv_upcoming.getChildAt(row).findViewById(R.id.lv_team);
            for (int team = 0; team < 2; team++) {
                assertNotNull(((ImageView) teams.getChildAt(team).findViewById(R.id.imv_team)).getDrawable());
            }
        }
    }

    /** Whether every row's team list shows its rows, each with its image loaded. */
    private static boolean teamListsShown(New_Screen_Upcoming upcoming) {
        for (int row = 0; row < upcoming.lv_upcoming.getChildCount(); row++) {
            ListView teams = upcoming.lv_upcoming.getChildAt(row).findViewById(R.id.lv_team);
            // A team row with no drawable yet means its image is still loading, so the check fails
            // and await polls again.
            for (int team = 0; team < teams.getChildCount(); team++) {
                if (((ImageView) teams.getChildAt(team).findViewById(R.id.imv_team)).getDrawable() == null) {
                    return false;
                }
            }
            // Checked after the loop so that a row whose team list has no children yet also counts
            // as not shown; the loop alone would pass an empty inner list.
            if (teams.getChildCount() == 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void failedRequestsLeaveEachMatchListEmpty() throws Exception {
        networkDown();
        awaitEmpty(open(Screen_Upcoming.class, null).lv_upcoming);
        awaitEmpty(open(Screen_Old.class, null).lv_upcoming);
        awaitEmpty(open(New_Screen_Upcoming.class, null).lv_upcoming);
    }

    @Test
    public void oldMatchesShowEachSidesScoreAndASlashWithoutOne() throws Exception {
        Screen_Old old = open(Screen_Old.class, null);
        await(() -> old.lv_upcoming.getChildCount() == 3);

        assertEquals("Old Matches", text(old, R.id.tv_title));
        assertEquals(Arrays.asList(
                "Series : S Match : M6 Alpha 172/5 20 Bravo 165/8 19.4 V6, C6 d6",
                "Series : S Match : M7 Bravo / Charlie / V7, C7 d7",
                "Series : S Match : M8 Charlie 140/7 20 Delta 140/9 20 V8, C8 d8"), rows(old.lv_upcoming));
    }
}
