package veldaria.com.cricketscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import veldaria.com.cricketscore.host.ScoreApiServer;

/**
 * Runs the app under Robolectric against the score API stand-in, on a fresh copy of the tests'
 * data for each test. The stand-in stays up between tests, so that requests an earlier test's
 * screens still have under way get answers instead of a refused connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public abstract class ScreenTestBase {
    static File data;
    static ScoreApiServer api;
    static String apiPort;

    @Before
    public void startApi() throws Exception {
        if (api == null) {
            File folder = Files.createTempDirectory("score-test").toFile();
            File images = new File(folder, "team_img");
            images.mkdir();
            for (File image : new File("stubs/data/team_img").listFiles()) {
                Files.copy(image.toPath(), new File(images, image.getName()).toPath());
            }
            data = new File(folder, "score.json");
            api = ScoreApiServer.start(data);
            apiPort = System.getProperty("http.proxyPort");
        }
        System.setProperty("http.proxyPort", apiPort);
        Files.copy(Paths.get("src/test/resources/score-test.json"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Points the HTTP proxy at a port where nothing listens, so that each request fails, until the next test. */
    static void networkDown() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Awaits lists whose loads failed: each one's adapter set, with no rows, and no progress shown. */
    static void awaitEmpty(ListView... lists) throws InterruptedException {
        await(() -> Arrays.stream(lists).allMatch(list -> list.getAdapter() != null));
        for (ListView list : lists) {
            assertEquals(0, list.getAdapter().getCount());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Runs the main looper, a little of the clock at a time, until done or five seconds pass. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity that from started, as the system would. */
    static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of each row the list shows, each row's joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).length() > 0 ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
