/*
 * Fetches one URL on a background thread and hands the result to a listener on the main thread.
 * doInBackground returns the whole body as text only for HTTP 200; any other code or any
 * IOException gives null. onPostExecute turns that null into onError and any string into
 * onTaskDone.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebService extends AsyncTask<String, Void, String> {
    private final String url;
    private final OnTaskDoneListener onTaskDoneListener;

    public WebService(Context context, String url, OnTaskDoneListener onTaskDoneListener) {
        this.url = url;
        this.onTaskDoneListener = onTaskDoneListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            try {
                // The body of a non-200 response is never read; the caller only learns that it
                // failed.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, so the loop copies chunks of up to 4096 bytes
                // until the body is used up.
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                // Always decodes as UTF-8, whatever charset the response header declares.
                return out.toString("UTF-8");
            } finally {
                // The finally block runs on the early return above as well, so every opened
                // connection is disconnected.
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A 200 with an empty body gives "" rather than null, so it still goes to onTaskDone.
        if (result != null) {
            this.onTaskDoneListener.onTaskDone(result);
        } else {
            this.onTaskDoneListener.onError();
        }
    }
}
