/*
 * Posts device registrations through the app's VolleyClient and checks the JSON that comes back.
 * It also checks that a second post reuses the existing Volley network dispatcher threads instead
 * of adding more.
 */
package veldaria.com.cricketscore;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkDispatcher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceRegistrationTest extends ScreenTestBase {

    private static String register(String deviceId, String token) throws InterruptedException {
        // A one-slot array lets either callback hand back its result, and await polls until one
        // fills it. An error is stored as text starting with "error ", so a failure also ends the
        // wait.
        String[] answer = new String[1];
        new VolleyClient().sendPostRequestWithHasMap(RuntimeEnvironment.getApplication(), Config.API_DEVICE_ADD,
                RequestMapGenerator.getInstance().getSignUpRequestBody(deviceId, token),
                response -> answer[0] = response, error -> answer[0] = "error " + error);
        await(() -> answer[0] != null);
        return answer[0];
    }

    private static long dispatcherThreads() {
        // A Volley RequestQueue starts NetworkDispatcher threads when it starts, so a new queue
        // for each post would raise this count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void postsTheDeviceIdAndTokenForm() throws Exception {
        JSONObject stored = new JSONObject(register("device-7", "token-7"));
        assertEquals("stored", stored.getString("status"));
        assertEquals("device-7", stored.getString("device_id"));
        assertEquals("token-7", stored.getString("device_token"));
    }

    @Test
    public void laterPostsStartNoMoreDispatcherThreads() throws Exception {
        register("device-8", "token-8");
        long threads = dispatcherThreads();
        register("device-8", "token-9");

        assertEquals(threads, dispatcherThreads());
    }
}
