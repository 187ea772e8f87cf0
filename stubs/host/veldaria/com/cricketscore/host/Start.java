/*
 * The start command's host: a stand-in for the phone, which is not rebuilt here. Under
 * Robolectric it starts the score API stand-in (ScoreApiServer) on the data file named by
 * -Dscore.data, launches the app from its launcher activity (or -Dstart.activity, with
 * -Dstart.extras=key=value;...), lets its requests finish, and prints the screen: each TextView's
 * id and text, each ImageView's image, each list's rows. It then follows -Dstart.steps, a comma
 * list of click:VIEW_ID, row:INDEX (taps that row of the screen's first list), back and
 * register:DEVICE_ID:TOKEN (runs the README's device registration example), printing each screen
 * it reaches and saving a PNG of each under target/screens/.
 */
package veldaria.com.cricketscore.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import veldaria.com.cricketscore.RequestMapGenerator;
import veldaria.com.cricketscore.VolleyClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Start {
    private static final File SCREENS = new File("target/screens");
    /**
     * The screens deque stands in for the task's back stack, with the resumed activity on top.
     * This class moves each activity through pause, stop, restart and destroy itself, which the
     * system would do on a phone.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int shots;

    @Test
    public void run() throws Exception {
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        ScoreApiServer api = ScoreApiServer.start(new File(System.getProperty("score.data", "stubs/data/score-data.json")));
        try {
            String name = System.getProperty("start.activity", "");
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            if (!name.isEmpty()) {
                intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "veldaria.com.cricketscore." + name);
                for (String extra : System.getProperty("start.extras", "").split(";")) {
                    if (extra.contains("=")) {
                        intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                    }
                }
            }
            open(intent);
            for (String step : System.getProperty("start.steps", "").split(",")) {
                if (!step.isEmpty() && !screens.isEmpty()) {
                    step(step.trim().split(":"));
                }
            }
        } finally {
            api.stop();
        }
    }

    private void step(String[] step) throws Exception {
        Activity activity = screens.peek().get();
        System.out.println("\n>> " + String.join(":", step));
        switch (step[0]) {
            case "click":
                int id = activity.getResources().getIdentifier(step[1], "id", activity.getPackageName());
                activity.findViewById(id).performClick();
                break;
            case "row":
                ListView list = firstList(activity.getWindow().getDecorView());
                int row = Integer.parseInt(step[1]);
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
                break;
            case "back":
                activity.onBackPressed();
                if (activity.isFinishing()) {
                    // On a phone, the system destroys a finishing activity and brings back the one
                    // below it by itself. Here both moves are made by hand, and an empty stack
                    // ends the run as if the app had closed.
                    screens.pop().pause().stop().destroy();
                    if (screens.isEmpty()) {
                        System.out.println("(the app closed)");
                        return;
                    }
                    screens.peek().restart().resume();
                }
                break;
            case "register":
                // The README's device registration example.
                new VolleyClient().sendPostRequestWithHasMap(activity, veldaria.com.cricketscore.Config.API_DEVICE_ADD,
                        RequestMapGenerator.getInstance().getSignUpRequestBody(step[1], step[2]),
                        response -> System.out.println("device_add answered: " + response),
                        error -> System.out.println("device_add failed: " + error));
                settle();
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step[0]);
        }
        settle();
        // Robolectric only records startActivity calls and does not launch them. So the recorded
        // intent is opened here by hand, after pausing and stopping the current screen, as a phone
        // would do.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            screens.peek().pause().stop();
            open(next);
        } else {
            show(screens.peek().get());
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        show(screens.peek().get());
    }

    /**
     * Runs the main looper and the app's clock for two seconds, so the screen's requests arrive
     * and Picasso's delayed batches of images are delivered.
     */
    private static void settle() throws InterruptedException {
        // Main-looper work runs only when idleFor advances it here, not on its own as on a phone.
        // The real sleep after each of the 40 slices of 50 ms lets replies from other threads be
        // posted in between.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        File png = new File(SCREENS, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + "  [" + png.getPath() + "]");
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? null : idName(view);
        if (view instanceof TextView) {
            System.out.println(indent + id + " = " + ((TextView) view).getText());
        } else if (view instanceof ImageView && id != null) {
            System.out.println(indent + id + " = " + (((ImageView) view).getDrawable() == null ? "(no image)" : "(image)"));
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + id + ": " + list.getCount() + " rows");
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(indent + "  row " + (list.getFirstVisiblePosition() + i) + ":");
                print(list.getChildAt(i), indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            StringBuilder labels = new StringBuilder();
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView && group.getChildAt(i).getId() == View.NO_ID) {
                    labels.append(labels.length() > 0 ? " | " : "").append(((TextView) group.getChildAt(i)).getText());
                } else {
                    print(group.getChildAt(i), indent);
                }
            }
            if (labels.length() > 0) {
                System.out.println(indent + (view.getId() == View.NO_ID ? "" : idName(view) + ": ") + labels);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
