package veldaria.com.cricketscore;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceRegistrationTest extends ScreenTestBase {

    @Test
    public void postsTheDeviceIdAndTokenForm() throws Exception {
        String[] answer = new String[1];
        new VolleyClient().sendPostRequestWithHasMap(RuntimeEnvironment.getApplication(), Config.API_DEVICE_ADD,
                RequestMapGenerator.getInstance().getSignUpRequestBody("device-7", "token-7"),
                response -> answer[0] = response, error -> answer[0] = "error " + error);
        await(() -> answer[0] != null);

        JSONObject stored = new JSONObject(answer[0]);
        assertEquals("stored", stored.getString("status"));
        assertEquals("device-7", stored.getString("device_id"));
        assertEquals("token-7", stored.getString("device_token"));
    }
}
