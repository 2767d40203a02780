/*
 * Stand-in for the study server (Select_Tables.php and Insert_Tables.php), which can't be had
 * here. It keeps the study tables in memory, starting from a JSON data file, answers the app's
 * Select_* tags with the rows whose key matches and stores the rows of the Insert_* tags. It
 * prints one line per request. Reach it through the JVM's http.proxyHost / http.proxyPort: the
 * app's URLs stay as written.
 */
package experiencesampling;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Study_Server {

    public static final String DATA_FILE = "stubs/experiencesampling/study_15.json";

    /** Select tag: table and the key column that the app sends. */
    private static final String[][] SELECTS = {
        {"Select_Study", "Studies", "Idx"},
        {"Select_Questionnaire", "Questionnaires", "Ref_Study"},
        {"Select_Screens", "Screens", "Ref_Study"},
        {"Select_Information", "Information", "Ref_Study"},
        {"Select_Activator", "Activators", "Ref_Study"},
        {"Select_Blocks", "Blocks", "Ref_Questionnaire"},
        {"Select_Questions", "Questions", "Ref_Block"},
    };

    /** Insert tag: table and the fields that a row must hold. */
    private static final String[][] INSERTS = {
        {"Insert_Participant", "Participants", "Idx", "Ref_Study", "Device", "Code", "Age", "Gender", "Timestamp"},
        {"Insert_Trial", "Trials", "Idx", "Ref_Participant", "Ref_Questionnaire", "Timestamp"},
        {"Insert_Result", "Results", "Idx", "Ref_Trial", "Ref_Question", "Result", "Open_Timestamp", "Timestamp"},
    };

    private final JSONObject store;
    private final HttpServer server;

    public Study_Server(String data_File, int port) throws IOException, JSONException {
        store = new JSONObject(new String(Files.readAllBytes(Paths.get(data_File)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/experiencesampling/Select_Tables.php", exchange -> Answer(exchange, true));
        server.createContext("/experiencesampling/Insert_Tables.php", exchange -> Answer(exchange, false));
        server.start();
    }

    public int Port() {
        return server.getAddress().getPort();
    }

    public void Stop() {
        server.stop(0);
    }

    /** The rows that the store holds for a table. */
    public synchronized JSONArray Rows(String table) {
        JSONArray rows = store.optJSONArray(table);
        return rows == null ? new JSONArray() : rows;
    }

    public synchronized JSONObject Select(Map<String, String> pairs) throws JSONException {
        for (String[] select : SELECTS) {
            if (!select[0].equals(pairs.get("Tag"))) continue;
            String key = pairs.get(select[2]);
            if (key == null) return Failure("Missing " + select[2]);
            JSONArray rows = Rows(select[1]), found = new JSONArray();
            for (int i = 0; i < rows.length(); i++)
                if (key.equals(rows.getJSONObject(i).optString(select[2]))) found.put(rows.getJSONObject(i));
            return new JSONObject().put("Success", 1).put(select[1], found);
        }
        return Failure("Unknown tag " + pairs.get("Tag"));
    }

    public synchronized JSONObject Insert(Map<String, String> pairs) throws JSONException {
        for (String[] insert : INSERTS) {
            if (!insert[0].equals(pairs.get("Tag"))) continue;
            JSONObject row = new JSONObject();
            for (int i = 2; i < insert.length; i++) {
                if (pairs.get(insert[i]) == null) return Failure("Missing " + insert[i]);
                row.put(insert[i], pairs.get(insert[i]));
            }
            // A row sent again replaces the one stored under its Idx.
            JSONArray rows = Rows(insert[1]);
            for (int i = rows.length() - 1; i >= 0; i--)
                if (rows.getJSONObject(i).optString("Idx").equals(row.getString("Idx"))) rows.remove(i);
            store.put(insert[1], rows.put(row));
            return new JSONObject().put("Success", 1).put("Message", insert[1] + " stored");
        }
        return Failure("Unknown tag " + pairs.get("Tag"));
    }

    private static JSONObject Failure(String message) throws JSONException {
        return new JSONObject().put("Success", 0).put("Message", message);
    }

    private void Answer(HttpExchange exchange, boolean select) throws IOException {
        String answer;
        try {
            Map<String, String> pairs = Parse_Form(Read(exchange.getRequestBody()));
            JSONObject json = select ? Select(pairs) : Insert(pairs);
            answer = json.toString();
            Map<String, String> keys = new HashMap<>(pairs);
            keys.keySet().retainAll(Arrays.asList("Idx", "Ref_Study", "Ref_Questionnaire", "Ref_Block", "Ref_Trial", "Ref_Question"));
            System.out.println("[study-server] " + pairs.get("Tag") + " " + keys + " -> Success " + json.getInt("Success")
                    + ", " + (json.has("Message") ? json.getString("Message") : Row_Count(json) + " rows"));
        } catch (JSONException e) {
            answer = "{\"Success\":0,\"Message\":\"" + e.getMessage().replace("\"", "'") + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int Row_Count(JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            JSONArray rows = json.optJSONArray(keys.next());
            if (rows != null) return rows.length();
        }
        return 0;
    }

    private static String Read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> Parse_Form(String body) throws IOException {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0)
                pairs.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        return pairs;
    }
}
