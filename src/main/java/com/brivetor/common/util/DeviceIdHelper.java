package com.brivetor.common.util;

import com.brivetor.process.constant.ConstantValue;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The device's outside address: fetch asks the IP/city look-up and keeps its answer in
 * ConstantValue.cip, cid and cname. The karaoke screen also shows the download speed through
 * getDeviceId.
 */
public class DeviceIdHelper extends NetSpeedUtil {

    /** The look-up's answer, e.g. var returnCitySN = {"cip": "1.2.3.4", "cid": "CN", "cname": "CHINA"}; */
    static class City {
        String cip;
        String cid;
        String cname;
    }

    /** Runs on its own thread and returns at once; a failed look-up leaves the fields as they were. */
    public void fetch(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    City city = parse(read(url));
                    if (city != null) {
                        ConstantValue.cip = city.cip;
                        ConstantValue.cid = city.cid;
                        ConstantValue.cname = city.cname;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        StringBuilder text = new StringBuilder();
        try (InputStream in = connection.getInputStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        }
        return text.toString();
    }

    /** The flat object from the first "{" to the first "}"; the script around it is dropped. */
    static City parse(String text) {
        return new Gson().fromJson(text.substring(text.indexOf('{'), text.indexOf('}') + 1), City.class);
    }

    /** The download speed text, for the karaoke screen's loading line. */
    public String getDeviceId(int uid) {
        return getSpeed(uid);
    }
}
