/*
 * Checks the team list and that tapping a team opens Screen_Team_Member with that team's id in
 * str_id. It checks the point table's played, won, lost and tied counts. Failed or non-JSON
 * answers must leave the lists empty with no progress dialog still showing.
 */
package veldaria.com.cricketscore;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import java.nio.file.Files;
import java.util.Arrays;

public class TeamsTest extends ScreenTestBase {

    @Test
    public void tappingATeamListsItsMembers() throws Exception {
        Screen_Team teams = open(Screen_Team.class, null);
        await(() -> teams.lv_upcoming.getChildCount() == 4);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"), rows(teams.lv_upcoming));

        // Row 1 is Bravo, whose id HomeTest shows stored as "2".
        teams.lv_upcoming.performItemClick(teams.lv_upcoming.getChildAt(1), 1, 1);
        Screen_Team_Member members = (Screen_Team_Member) next(teams);
        assertEquals("2", members.getIntent().getStringExtra("str_id"));
        await(() -> members.lv_upcoming.getChildCount() == 3);
        assertEquals("Team Member List", text(members, R.id.tv_title));
        assertEquals(Arrays.asList("B1", "B2", "B3"), rows(members.lv_upcoming));
    }

    @Test
    public void pointTableCountsFinishedMatches() throws Exception {
        Screen_Point_Table table = open(Screen_Point_Table.class, null);
        await(() -> table.lv_points.getChildCount() == 4);

        // In MatchListsTest, Alpha beats Bravo 172 to 165 in M6 and Charlie ties Delta at 140 in
        // M8. M7 has no totals and counts for nobody.
        assertEquals(Arrays.asList("Alpha 1 1 0 0", "Bravo 1 0 1 0", "Charlie 1 0 0 1", "Delta 1 0 0 1"),
                rows(table.lv_points));
    }

    @Test
    public void failedRequestsLeaveTeamsMembersAndPointsEmpty() throws Exception {
        networkDown();
        awaitEmpty(open(Screen_Team.class, null).lv_upcoming);
        awaitEmpty(open(Screen_Team_Member.class, new Intent().putExtra("str_id", "2")).lv_upcoming);
        awaitEmpty(open(Screen_Point_Table.class, null).lv_points);
    }

    @Test
    public void aBodyThatIsNotJsonLeavesTheListEmptyAndTheProgressGone() throws Exception {
        // Replacing the data with HTML leaves the table's request with no usable JSON.
        Files.write(data.toPath(), "<html>down</html>".getBytes());
        awaitEmpty(open(Screen_Point_Table.class, null).lv_points);
    }
}
