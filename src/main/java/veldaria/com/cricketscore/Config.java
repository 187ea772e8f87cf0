/*
 * Server base address plus the device registration path and its parameter names.
 */
package veldaria.com.cricketscore;

public class Config {

    /* Test server url */

    public static final String TEST_BASE_URL = "http://scoreboard.example/sport/json_api";
    /**
     * Same address as the test server.
     */
    public static final String PROD_BASE_URL = TEST_BASE_URL;

    public static final String API_DEVICE_ADD = "/device_add";
    public static final String API_DEVICE_ID = "device_id";
    public static final String API_DEVICE_TOKEN = "device_token";
}
