/*
 * Turns the app's JSON feeds into model lists: channel categories, channels, per-channel programme
 * lists and schedules, plus ad unit ids. It also offers a connectivity check and a plain HTTP text
 * download. Callers are expected to fetch the text with downloadText and hand it to the matching
 * parse method. The constructor stores a Context in a static field that the FavoriteStore-backed
 * parsers and downloadText all read, so an ApiParser must be created before any of them is used.
 * Each parse method catches JSONException and returns whatever it had built by then.
 */
package com.solroTec.HDIndonesiaTVLengkap.bussiness;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solroTec.HDIndonesiaTVLengkap.model.Details;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.solroTec.HDIndonesiaTVLengkap.model.Section;
import com.solroTec.HDIndonesiaTVLengkap.storage.FavoriteStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiParser {
    /**
     * Shared by every instance and by the static methods. Each new ApiParser replaces it, so the
     * context from the most recent construction is the one in use.
     */
    private static Context context = null;

    public ApiParser(Context context) {
        ApiParser.context = context;
    }

    /**
     * Reads the myTVChannel array into Details objects. A missing key in any entry throws out of
     * the loop, so the entries before it are returned and the rest are dropped. Invalid JSON gives
     * an empty list.
     */
    public static ArrayList<Details> parseCategories(String jsonText) {
        ArrayList<Details> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonText);
            JSONArray jsonArray = json.getJSONArray("myTVChannel");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Details details = new Details();
                details.setCode(jsonObject.getString("id"));
                details.setPoster(jsonObject.getString("image"));
                details.setDescription(jsonObject.getString("katerangan"));
                details.setName(jsonObject.getString("nama_kategory"));
                list.add(details);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds Program objects from myTVChannel and marks each one that FavoriteStore knows as a
     * favorite. A null category keeps every entry. Otherwise only entries whose kategory_tv equals
     * it exactly are kept, for example "Berita" keeps only entries with kategory_tv "Berita".
     */
    public static ArrayList<Program> parseChannels(String jsonText, String category) {
        // Opened once for the whole loop and closed after the try block. A JSONException is caught
        // first, so the store still gets closed when parsing stops early.
        FavoriteStore favoriteStore = new FavoriteStore(context);
        favoriteStore.open();

        ArrayList<Program> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonText);
            JSONArray jsonArray = json.getJSONArray("myTVChannel");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (category != null) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String cat = jsonObject.getString("kategory_tv");
                    if (category.equals(cat)) {
                        Program program = new Program();
                        program.setCode(jsonObject.getString("id"));
                        program.setLogo(jsonObject.getString("image"));
                        program.setDescription(jsonObject.getString("keterangan"));
                        program.setSchedule(jsonObject.getString("jadwal"));
                        program.setLinks(jsonObject.getString("link_tv"));
                        program.setName(jsonObject.getString("nama_tv"));
                        program.setCategory(jsonObject.getString("kategory_tv"));
                        // check if is favorited
                        String id = jsonObject.getString("id");
                        int favId = favoriteStore.findIdByTvId(id);
                        // findIdByTvId returns -1 for a channel that is not stored, and any other
                        // id counts as favorited.
                        program.setFavorite(favId != -1);
                        list.add(program);
                    }
                } else {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Program program = new Program();
                    program.setCode(jsonObject.getString("id"));
                    program.setLogo(jsonObject.getString("image"));
                    program.setDescription(jsonObject.getString("keterangan"));
                    program.setSchedule(jsonObject.getString("jadwal"));
                    program.setLinks(jsonObject.getString("link_tv"));
                    program.setName(jsonObject.getString("nama_tv"));
                    program.setCategory(jsonObject.getString("kategory_tv"));
                    // check if is favorited
                    String id = jsonObject.getString("id");
                    int favId = favoriteStore.findIdByTvId(id);
                    program.setFavorite(favId != -1);
                    list.add(program);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        favoriteStore.close();
        return list;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false if there is no
     * ConnectivityManager, no network array, or no connected entry.
     */
    static public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    NetworkInfo ni = netInfo[i];
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Parses a channel's jadwal text, which is itself a JSON object holding list_acara. Each time
     * gets the suffix " WIB", so "19:30" becomes "19:30 WIB"; parseSchedule strips the suffix
     * again before comparing times.
     */
    public static ArrayList<Section> parseProgramList(String scheduleString) {
        ArrayList<Section> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(scheduleString);
            JSONArray jsonArray = json.getJSONArray("list_acara");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Section program = new Section();
                program.setName(jsonObject.getString("acara"));
                program.setTime(jsonObject.getString("waktu") + " WIB");
                list.add(program);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Works like parseChannels with a null category, so it keeps every channel and its favorite
     * flag. The raw jadwal string is stored unparsed for later use with parseProgramList.
     */
    public static ArrayList<Program> parseChannelsWithSchedule(String scheduleString) {
        FavoriteStore favoriteStore = new FavoriteStore(context);
        favoriteStore.open();

        ArrayList<Program> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(scheduleString);
            JSONArray jsonArray = json.getJSONArray("myTVChannel");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String data = jsonObject.getString("jadwal");
                Program program = new Program();
                program.setCode(jsonObject.getString("id"));
                program.setLogo(jsonObject.getString("image"));
                program.setDescription(jsonObject.getString("keterangan"));
                program.setSchedule(data);
                program.setLinks(jsonObject.getString("link_tv"));
                program.setName(jsonObject.getString("nama_tv"));
                program.setCategory(jsonObject.getString("kategory_tv"));
                // check if is favorited
                String id = jsonObject.getString("id");
                int favId = favoriteStore.findIdByTvId(id);
                program.setFavorite(favId != -1);
                list.add(program);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        favoriteStore.close();
        return list;
    }

    /**
     * Builds one Schedule per channel that has schedule data and collects, across channels, the
     * programme currently on air. The two header entries are then placed in front of the channels.
     */
    public static ArrayList<Schedule> parseSchedule(String scheduleString) {
        FavoriteStore favoriteStore = new FavoriteStore(context);
        favoriteStore.open();

        ArrayList<Schedule> list = new ArrayList<>();
        ArrayList<Section> sedangTayang = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(scheduleString);
            // server time in minutes since midnight, 0 if it cannot be parsed
            int serverTime = 0;
            // If time_server is missing, getString throws and the outer catch ends parsing before
            // any channel is read. The list is then empty and no headers are added.
            String serverTimeStr = json.getString("time_server");
            if (serverTimeStr != null) {
                int idx = serverTimeStr.indexOf(":");
                if (idx != -1) {
                    try {
                        serverTime = Integer.parseInt(serverTimeStr.substring(0, idx)) * 60 +
                                Integer.parseInt(serverTimeStr.substring(idx + 1));
                    } catch (Exception ex) {

                    }
                }
            }

            JSONArray jsonArray = json.getJSONArray("myTVChannel");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String data = jsonObject.getString("jadwal");
                // Jadwal strings of five characters or fewer are treated as having no schedule,
                // and that channel is left out entirely.
                if (data != null && data.length() > 5) {
                    Schedule schedule = new Schedule();
                    schedule.setCode(jsonObject.getString("id"));
                    schedule.setLogo(jsonObject.getString("image"));
                    schedule.setDescription(jsonObject.getString("keterangan"));
                    // Gets its own list from a separate parse, so the " => channel" suffix added
                    // to the programs list below does not change the names shown in the channel's
                    // item list.
                    schedule.setItems(parseProgramList(data));
                    schedule.setLinks(jsonObject.getString("link_tv"));
                    schedule.setName(jsonObject.getString("nama_tv"));
                    schedule.setCategory(jsonObject.getString("kategory_tv"));
                    ArrayList<Section> programs = parseProgramList(data);
                    if (programs != null) {
                        // the entry before the first one starting after the server time is on air now
                        for (int j = 0; j < programs.size(); j++) {
                            String title = programs.get(j).getTime();
                            // Runs before the time check, so every entry up to and including the
                            // break point gets the channel name appended, even one whose time
                            // cannot be parsed.
                            programs.get(j).setName(programs.get(j).getName() + " => " + schedule.getName());
                            title = title.replaceAll(" WIB", "");
                            // Removing spaces lets times such as "19 : 30" parse as 19:30. An
                            // entry that still fails to parse is skipped and the loop continues.
                            title = title.replaceAll(" ", "");
                            int idx = title.indexOf(":");
                            if (idx != -1) {
                                try {
                                    int time = Integer.parseInt(title.substring(0, idx)) * 60 + Integer.parseInt(title.substring(idx + 1));
                                    if (serverTime < time) {
                                        if (j > 0) {
                                            // Tags the on-air entry with its channel code, so an
                                            // item in the combined on-air list can be traced back
                                            // to its channel.
                                            programs.get(j - 1).setStationCode(schedule.getCode());
                                            sedangTayang.add(programs.get(j - 1));
                                            schedule.setIndex(j -1);
                                        }
                                        break;
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }
                    }
                    list.add(schedule);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Inserted at position 0 and given the first channel's logo. Index -1 marks it as a header
        // with no current programme.
        if (list.size() > 0) {
            Schedule scheduleOnGoing = new Schedule();
            scheduleOnGoing.setLogo(list.get(0).getLogo());
            scheduleOnGoing.setName("Jadwal Sedang Tayang");
            scheduleOnGoing.setItems(sedangTayang);
            scheduleOnGoing.setIndex(-1);
            list.add(0, scheduleOnGoing);
        }

        // This is always true once the first header exists. It is inserted in front of the other
        // header, so the final order is Jadwal Bola, Jadwal Sedang Tayang, then the channels. Its
        // logo comes from the on-air header, which copied it from the first channel. Both headers
        // share the same sedangTayang list instance.
        if (list.size() > 0) {
            Schedule footballHeader = new Schedule();
            footballHeader.setLogo(list.get(0).getLogo());
            footballHeader.setName("Jadwal Bola");
            footballHeader.setItems(sedangTayang);
            footballHeader.setIndex(-1);
            list.add(0, footballHeader);
        }

        favoriteStore.close();
        return list;
    }

    /**
     * Returns null for null text, invalid JSON, or a missing FB_iklan_data object or banner_id
     * key, since all of these end in the catch.
     */
    public static String getFbBannerId(String jsonText) {
        try {
            if (jsonText != null) {
                JSONObject json = new JSONObject(jsonText);
                if (json != null) {
                    JSONObject fbData = json.getJSONObject("FB_iklan_data");
                    if (fbData != null) {
                        return fbData.getString("banner_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getFbBannerId but reads the interestial_id key.
     */
    public static String getFbInterstitialId(String jsonText) {
        try {
            if (jsonText != null) {
                JSONObject json = new JSONObject(jsonText);
                if (json != null) {
                    JSONObject fbData = json.getJSONObject("FB_iklan_data");
                    if (fbData != null) {
                        return fbData.getString("interestial_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Instance method, unlike the static Facebook lookups. It reads banner_id from
     * Admob_iklan_data and returns null on null input or any JSON error.
     */
    public String getAdmobBannerId(String jsonText) {
        try {
            if (jsonText != null) {
                JSONObject json = new JSONObject(jsonText);
                if (json != null) {
                    JSONObject admobData = json.getJSONObject("Admob_iklan_data");
                    if (admobData != null) {
                        return admobData.getString("banner_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads interestial_id from Admob_iklan_data and returns null in the same cases as
     * getAdmobBannerId.
     */
    public String getAdmobInterstitialId(String jsonText) {
        try {
            if (jsonText != null) {
                JSONObject json = new JSONObject(jsonText);
                if (json != null) {
                    JSONObject admobData = json.getJSONObject("Admob_iklan_data");
                    if (admobData != null) {
                        return admobData.getString("interestial_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Performs a blocking GET and returns the body only for HTTP 200. Any other status, or any
     * exception, gives null. It needs the static context to be set for the Referer value.
     */
    public String downloadText(String urlStr) {
        String resultToDisplay = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            String referer = context.getPackageName();
            connection.setRequestProperty("Referer", referer);
            // Both timeouts are in milliseconds, so 100000 means 100 seconds each for connecting
            // and for reading.
            connection.setConnectTimeout(100000);
            connection.setReadTimeout(100000);
            connection.setInstanceFollowRedirects(true);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Copies the stream one byte at a time into memory until read returns -1, so the
                // whole response is held before it is converted.
                int next = is.read();
                while (next != -1) {
                    baos.write(next);
                    next = is.read();
                }
                byte[] byteArray = baos.toByteArray();
                // Decodes using the platform default charset.
                resultToDisplay = new String(byteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike. The connection stays null if the URL could not be
            // parsed, and this check keeps that case from failing here.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return resultToDisplay;
    }

}
