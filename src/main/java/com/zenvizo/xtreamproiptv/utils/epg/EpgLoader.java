/*
 * Builds an authenticated XMLTV request from the stored account, downloads it with
 * HttpURLConnection and streams the reply through a pull parser into a list of the models-package
 * EpgProgram, not the guide's domain one. load() replaces the stored list only on a 200 reply
 * whose whole document parses. Any other reply or exception leaves the previous list, or null, in
 * place, and failures are only logged. getPrograms() returns that field as is.
 */
package com.zenvizo.xtreamproiptv.utils.epg;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.zenvizo.xtreamproiptv.models.EpgProgram;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.database.AppPreferences2;

/** Downloads the signed-in panel's XMLTV guide (xmltv.php) and keeps its programmes. Call load() off the main thread. */
public final class EpgLoader {
    @Nullable
    private ArrayList<EpgProgram> programs;

    public final void load(@NotNull Context context) {
        AppPreferences2 account = AppPreferences2.instance;
        account.init(context.getApplicationContext());
        HttpURLConnection connection = null;
        try {
            // Only the username and password are URL-encoded, so characters such as & or = in them
            // cannot split the query; the stored base URL is joined as-is and must already end
            // with a slash.
            String url = account.getUrl() + "xmltv.php?username=" + URLEncoder.encode(account.getUsername(), "UTF-8")
                    + "&password=" + URLEncoder.encode(account.getPassword(), "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return;
            try (InputStream in = connection.getInputStream()) {
                // The field is assigned only after parse returns, so a stream cut off or malformed
                // part-way leaves the previous list intact.
                programs = parse(in);
            }
        } catch (Exception e) {
            Log.w("EpgLoader", "xmltv load failed", e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @NotNull
    private static ArrayList<EpgProgram> parse(@NotNull InputStream in) throws Exception {
        ArrayList<EpgProgram> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        // tag holds the name of the element most recently opened and is cleared at every end tag,
        // so whitespace between elements is not added to title or desc.
        String start = null, stop = null, channel = null, title = null, desc = null, tag = null;
        boolean inProgramme = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
                if ("programme".equals(tag)) {
                    inProgramme = true;
                    start = parser.getAttributeValue(null, "start");
                    stop = parser.getAttributeValue(null, "stop");
                    channel = parser.getAttributeValue(null, "channel");
                    title = null;
                    desc = null;
                }
            } else if (event == XmlPullParser.TEXT && inProgramme) {
                if ("title".equals(tag)) title = title == null ? parser.getText() : title + parser.getText();
                else if ("desc".equals(tag)) desc = desc == null ? parser.getText() : desc + parser.getText();
            } else if (event == XmlPullParser.END_TAG) {
                if ("programme".equals(parser.getName())) {
                    list.add(new EpgProgram(title, start, stop, desc, channel));
                    inProgramme = false;
                }
                tag = null;
            }
        }
        return list;
    }

    @Nullable
    public final ArrayList<EpgProgram> getPrograms() {
        return programs;
    }
}
