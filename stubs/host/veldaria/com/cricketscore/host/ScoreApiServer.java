/*
 * Stand-in for the score web API, which can't be had here. It answers every path the app calls,
 * whatever the host, on loopback at a free port, and points the JVM's HTTP proxy setting at
 * itself so that OkHttp, Volley and Picasso reach it for each host the app names. Every answer is
 * computed from the tables of one JSON data file (read again on each request, so edits show on the
 * app's next refresh) and from the request; team images are the PNG files in team_img/ beside it.
 */
package veldaria.com.cricketscore.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScoreApiServer {
    static final String API = "/sport/json_api/";
    static final String IMAGES = "/sport/assets/site_images/team_img/";

    private final File data;
    private final HttpServer server;
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    private ScoreApiServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the given data file and routes the JVM's plain HTTP through it. */
    public static ScoreApiServer start(File data) throws IOException {
        ScoreApiServer api = new ScoreApiServer(data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.server.getAddress().getPort()));
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith(IMAGES)) {
                String name = path.substring(IMAGES.length());
                File image = new File(new File(data.getParentFile(), "team_img"), name);
                if (name.contains("/") || !image.isFile()) {
                    throw new IllegalArgumentException("no image " + path);
                }
                body = Files.readAllBytes(image.toPath());
                type = "image/png";
            } else if (path.startsWith(API)) {
                String query = exchange.getRequestURI().getRawQuery();
                if ("POST".equals(exchange.getRequestMethod())) {
                    query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                }
                body = answer(path.substring(API.length()), params(query)).getBytes(StandardCharsets.UTF_8);
            } else {
                throw new IllegalArgumentException("unknown path " + path);
            }
        } catch (IllegalArgumentException | JSONException e) {
            // An unknown path, call or image is not found; a data file that lacks a row is a fault.
            exchange.sendResponseHeaders(e instanceof JSONException ? 500 : 404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private String answer(String call, Map<String, String> q) throws IOException, JSONException {
        if (call.equals("device_add")) {
            String id = q.get("device_id");
            String token = q.get("device_token");
            if (id == null || token == null) {
                throw new IllegalArgumentException("device_id and device_token are required");
            }
            boolean replaced = devices.put(id, token) != null;
            return new JSONObject().put("status", replaced ? "replaced" : "stored")
                    .put("device_id", id).put("device_token", token).put("devices", devices.size()).toString();
        }
        Tables t = new Tables(new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
        String matchId = q.get("match_schedule_id");
        String teamId = q.get("team_id");
        JSONArray out = new JSONArray();
        switch (call) {
            case "today_tournament_match":
                for (JSONObject m : t.rows("matches")) {
                    if (m.getString("status").equals("live")) {
                        out.put(totals(m, matchFields(m, team(t, m.getString("team1")))));
                        out.put(totals(m, matchFields(m, team(t, m.getString("team2")))));
                        break;
                    }
                }
                return out.toString();
            case "today_tournament_match_live_team_score":
                for (JSONObject m : t.rows("matches")) {
                    if (m.getString("id").equals(matchId)) {
                        out.put(totals(m, matchFields(m, new JSONObject())));
                    }
                }
                return out.toString();
            case "today_tournament_match_live_batsman_score":
            case "today_tournament_match_live_batsman_out_list":
            case "today_tournament_team_member_batsman":
                // The live calls are about the batting side: the team whose batsmen are at the crease.
                String battingTeam = teamId;
                for (JSONObject b : t.rows("batting")) {
                    if (teamId == null && b.getString("match").equals(matchId) && b.optBoolean("crease")) {
                        battingTeam = t.byId("members", b.getString("member")).getString("team");
                    }
                }
                for (JSONObject b : t.rows("batting")) {
                    JSONObject member = t.byId("members", b.getString("member"));
                    boolean wanted = call.endsWith("out_list") ? b.optBoolean("out") : teamId != null || b.optBoolean("crease");
                    if (wanted && b.getString("match").equals(matchId) && member.getString("team").equals(battingTeam)) {
                        out.put(new JSONObject()
                                .put("team_name", t.byId("teams", member.getString("team")).getString("name"))
                                .put("team_member_name", member.getString("name"))
                                .put("team_member_role", member.getString("role"))
                                .put("team_member_bating_run", b.getString("runs"))
                                .put("team_member_batsman_bowl", b.getString("balls"))
                                .put("team_member_4s", b.getString("fours"))
                                .put("team_member_6s", b.getString("sixes"))
                                .put("team_member_current_bating_status", b.optBoolean("strike") ? "1" : "0"));
                    }
                }
                return out.toString();
            case "today_tournament_match_live_bowler_score":
            case "today_tournament_team_member_bowler":
                List<JSONObject> bowlers = new ArrayList<>();
                for (JSONObject b : t.rows("bowling")) {
                    JSONObject member = t.byId("members", b.getString("member"));
                    if (b.getString("match").equals(matchId) && (teamId == null || member.getString("team").equals(teamId))) {
                        // The one bowling now comes first.
                        bowlers.add(b.optBoolean("now") ? 0 : bowlers.size(), new JSONObject()
                                .put("team_name", t.byId("teams", member.getString("team")).getString("name"))
                                .put("team_member_name", member.getString("name"))
                                .put("team_member_bowling_over", b.getString("overs"))
                                .put("team_member_bowling_run", b.getString("runs"))
                                .put("team_member_wicket", b.getString("wickets")));
                    }
                }
                return new JSONArray(bowlers).toString();
            case "tournament_match_upcoming_detail":
            case "tournament_match_all_detail":
                String status = call.contains("upcoming") ? "upcoming" : "finished";
                for (JSONObject m : t.rows("matches")) {
                    if (m.getString("status").equals(status)) {
                        out.put(matchFields(m, new JSONObject())
                                .put("series_name", m.getString("series")).put("match_name", m.getString("name"))
                                .put("match_date", m.getString("date")).put("match_time", m.getString("time"))
                                .put("match_venue", m.getString("venue")).put("match_city", m.getString("city"))
                                .put("team", new JSONArray()
                                        .put(totals(m, team(t, m.getString("team1"))))
                                        .put(totals(m, team(t, m.getString("team2"))))));
                    }
                }
                return new JSONObject().put("match_list", out).toString();
            case "team_all_list":
                for (JSONObject team : t.rows("teams")) {
                    out.put(team(t, team.getString("id")));
                }
                return out.toString();
            case "team_member_list":
                for (JSONObject member : t.rows("members")) {
                    if (member.getString("team").equals(teamId)) {
                        out.put(new JSONObject().put("team_member_name", member.getString("name"))
                                .put("team_img", member.getString("image")).put("team_member_role", member.getString("role")));
                    }
                }
                return out.toString();
            case "point_table":
                return new JSONObject().put("team_list", pointTable(t)).toString();
            default:
                throw new IllegalArgumentException("unknown call " + call);
        }
    }

    /** Played, won, lost and tied per team, counted from the totals of finished matches. */
    private static JSONArray pointTable(Tables t) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject team : t.rows("teams")) {
            int played = 0, won = 0, lost = 0, tied = 0;
            for (JSONObject m : t.rows("matches")) {
                String side = team.getString("id").equals(m.getString("team1")) ? "team1"
                        : team.getString("id").equals(m.getString("team2")) ? "team2" : null;
                String other = "team1".equals(side) ? "team2" : "team1";
                if (side == null || !m.getString("status").equals("finished")
                        || m.optString(side + "_runs").isEmpty() || m.optString(other + "_runs").isEmpty()) {
                    continue;
                }
                int diff = Integer.parseInt(m.getString(side + "_runs")) - Integer.parseInt(m.getString(other + "_runs"));
                played++;
                if (diff > 0) won++;
                else if (diff < 0) lost++;
                else tied++;
            }
            rows.add(new JSONObject().put("team_name", team.getString("name")).put("total_match", String.valueOf(played))
                    .put("total_match_win", String.valueOf(won)).put("total_match_los", String.valueOf(lost))
                    .put("total_match_tied", String.valueOf(tied)));
        }
        rows.sort((a, b) -> b.optInt("total_match_win") - a.optInt("total_match_win"));
        return new JSONArray(rows);
    }

    private static JSONObject team(Tables t, String id) throws JSONException {
        JSONObject team = t.byId("teams", id);
        return new JSONObject().put("team_id", id).put("team_name", team.getString("name")).put("team_img", team.getString("img"));
    }

    private static JSONObject matchFields(JSONObject m, JSONObject out) throws JSONException {
        return out.put("match_schedule_id", m.getString("id")).put("match_over", m.getString("overs"));
    }

    /** Both sides' runs, wickets and overs, "" where a side has none yet. */
    private static JSONObject totals(JSONObject m, JSONObject out) throws JSONException {
        for (String side : new String[]{"1", "2"}) {
            out.put("match_team_id" + side + "_total_runs", m.optString("team" + side + "_runs"))
                    .put("match_team_id" + side + "_total_wicket", m.optString("team" + side + "_wickets"))
                    .put("match_team_id" + side + "_total_over", m.optString("team" + side + "_overs"));
        }
        return out;
    }

    /** The data file's tables: teams, members, matches, batting and bowling. */
    static class Tables {
        final JSONObject root;

        Tables(JSONObject root) {
            this.root = root;
        }

        List<JSONObject> rows(String table) throws JSONException {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray array = root.getJSONArray(table);
            for (int i = 0; i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
            return rows;
        }

        JSONObject byId(String table, String id) throws JSONException {
            for (JSONObject row : rows(table)) {
                if (row.getString("id").equals(id)) {
                    return row;
                }
            }
            throw new JSONException("no " + table + " row " + id);
        }
    }
}
