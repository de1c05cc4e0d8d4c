/*
 * One upload round: it reads every stored event, POSTs them as a single JSON array, and deletes up
 * to the last id read only when the reply is 2xx. A failed round leaves the rows stored for the
 * next one.
 */
package com.cocos.analytics.events;

import com.cocos.analytics.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

/**
 * Posts the stored events as one JSON array and deletes them once the server answers 2xx.
 */
final class UploadEventsTask implements Runnable {
    static final String UPLOAD_URL = "http://analytics.cocos.example/api/analytics";
    UploadEventsTask(EventLogManager manager) {
    }

    @Override
    public final void run() {
        JSONArray events = new JSONArray();
        long lastId = EventDatabase.readEvents(events);
        // An empty table means no request is made at all.
        if (events.length() == 0) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
            // Three-second connect and read limits keep a dead server from holding the calling
            // thread for long.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(events.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getResponseCode sends the request and waits for the status; the response body is
            // never read.
            int status = conn.getResponseCode();
            conn.disconnect();
            if (status >= 200 && status < 300) {
                // Deletes by the id captured before sending, so events added while the request was
                // in flight stay for a later round.
                EventDatabase.deleteUpTo(lastId);
                Logger.debug("uploaded " + events.length() + " events");
            } else {
                Logger.error("upload events failed, status " + status);
            }
        } catch (Exception e) {
            // Any network or I/O failure is only logged, and every row stays stored.
            Logger.error("upload events failed: " + e.toString());
        }
    }
}
