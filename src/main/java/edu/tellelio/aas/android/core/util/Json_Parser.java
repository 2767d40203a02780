/*
 * Sends one form-encoded POST and turns the server's whole answer into a JSONObject.
 * Make_Http_Request builds the body from the pairs, streams it with a fixed length, reads the
 * reply fully into memory and parses it. An IOException or JSONException is turned into an empty
 * object, and the connection is released in every case.
 */
package edu.tellelio.aas.android.core.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Json_Parser {

    /**
     * POSTs the pairs form-encoded to the url and returns the JSON object that the server answers.
     * A failed request or an answer that is no JSON object gives an empty JSONObject.
     */
    public JSONObject Make_Http_Request(String url, HashMap<String, String> pairs) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                // Pairs whose value is null are dropped, key and all, so the body never carries
                // them.
                if (pair.getValue() == null) continue;
                // The '&' goes only between pairs, so {a=1, b=2} gives "a=1&b=2", in the map's
                // iteration order.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            byte[] bytes = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is the UTF-8 byte count, not the character count, because one character
            // can take several bytes and the streamed write must match the declared length.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }

            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) answer.write(buffer, 0, n);
            }
            // An answer that is a JSON array or plain text throws JSONException here and so ends
            // as the empty object.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        } finally {
            // Runs on success and on failure alike, after the try-with-resources blocks have
            // closed both streams.
            if (connection != null) connection.disconnect();
        }
    }
}
