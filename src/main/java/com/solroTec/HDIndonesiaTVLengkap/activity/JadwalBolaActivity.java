/*
 * Shows match schedules (time, match, league, station) grouped into titled sections, taken from
 * the app server and cached in JsonStore under "JadwalBolaActivity". At startup onCreate calls
 * fetchSchedules when the store flags that entry as updated; otherwise it starts
 * LocalScheduleLoadTask directly. fetchSchedules stores a usable server reply and then starts
 * LocalScheduleLoadTask in every case: on success, on failure, and when no category code can be
 * built. The screen is therefore always filled from the stored copy. That task parses the stored
 * JSON in the background into scheduleGroups, then builds a new c_2 holding one ScheduleAdapter
 * per group.
 */
package com.solroTec.HDIndonesiaTVLengkap.activity;

import a.a.a.a.c_2;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.ScheduleAdapter;
import com.solroTec.HDIndonesiaTVLengkap.api.ApiService;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.CategoryCodeResolver;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.model.Channel;
import com.solroTec.HDIndonesiaTVLengkap.model.ChannelList;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.solroTec.HDIndonesiaTVLengkap.util.DividerItemDecoration;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JadwalBolaActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public AdManager adManager;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private c_2 adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only when the store returns non-null JSON, so a run that finds nothing stored keeps the
     * previous groups.
     */
    private ArrayList<ChannelList> scheduleGroups;
    /**
     * Switches between the loading indicator, a text message and the list area.
     */
    private LoadingStateManager loadingState;
    private Controller controller;

    // Parses the "myTVChannel" groups; each group's "jadwal" is a JSON string holding a "list_acara" array
    private ArrayList<ChannelList> parseSchedules(String jsonSchedules) {
        // Null only for null input. Otherwise the list is empty or partial when the outer JSON is
        // malformed, because groups read before the error are kept.
        ArrayList<ChannelList> result = null;
        if (jsonSchedules != null) {
            result = new ArrayList<>();
            try {
                JSONArray groups = new JSONObject(jsonSchedules).getJSONArray("myTVChannel");
                for (int g = 0; g < groups.length(); g++) {
                    JSONObject groupObj = groups.getJSONObject(g);
                    ChannelList group = new ChannelList();
                    group.setTitle(groupObj.getString("nama_jadwal"));

                    // A missing "jadwal" key throws outside the inner try, so the outer catch ends
                    // the whole parse here and this group is not added.
                    String jschedules = groupObj.getString("jadwal");
                    if (jschedules != null) {
                        // A malformed inner "jadwal" string leaves this group with the items read
                        // before the error (none if it is not JSON), and the group is still added
                        // with its title.
                        try {
                            ArrayList<Channel> items = new ArrayList<>();
                            group.setItems(items);
                            JSONArray scheds = new JSONObject(jschedules).getJSONArray("list_acara");
                            for (int i = 0; i < scheds.length(); i++) {
                                JSONObject obj = scheds.getJSONObject(i);
                                Channel item = new Channel();
                                // All four keys are required; a missing one stops this group's
                                // list after the previous item.
                                item.setTime(obj.getString("waktu"));
                                item.setMatch(obj.getString("fc"));
                                item.setLeague(obj.getString("liga"));
                                item.setStation(obj.getString("stasion"));

                                items.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    result.add(group);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Requests the schedule for this package's category code. If the code cannot be derived, no
     * request is sent and the cached list is shown.
     */
    private void fetchSchedules() {
        // Shows the loading state before the request; each callback below hides it before the
        // cache load shows it again.
        loadingState.showLoading();

        String packageName = getPackageName();
        String catExt = null;
        CategoryCodeResolver codeResolver = new CategoryCodeResolver();
        try {
            catExt = CategoryCodeResolver.encode(codeResolver.resolve(packageName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (catExt != null) {
            // The base URL and the full URL both start with server_url, and fetchPage receives the
            // whole URL built below.
            ApiService service = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.server_url))
                    .build()
                    .create(ApiService.class);

            // The query is "?get_data_bola=yes&cat_ext=" followed by the encoded category code,
            // appended to server_url and data_app_php.
            String url = getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) +
                "?get_data_bola=yes" +
                "&cat_ext=" + catExt;

            // On Android, Retrofit delivers these callbacks on the main thread, and
            // AsyncTask.execute must be called from that thread.
            service.fetchPage(url)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            loadingState.hideLoading();
                            try {
                                // Retrofit gives a null body for an error status. The resulting
                                // exception is caught here, and the cached list is still
                                // reloaded below.
                                String json = response.body().string();

                                //save data to local storage
                                if (json != null && json.length() > 15) {
                                    // Replies of 15 characters or fewer are not stored and the
                                    // previous cached copy stays; for example a 2-character "[]"
                                    // is discarded.
                                    JsonStore store = new JsonStore(JadwalBolaActivity.this);
                                    store.open();
                                    // The same key is read by loadLocalSchedules and checked by
                                    // isUpdated in onCreate.
                                    store.saveData("JadwalBolaActivity", json);
                                    store.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //continue load local data
                            new LocalScheduleLoadTask().execute(new String[]{""});
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            t.printStackTrace();
                            loadingState.hideLoading();

                            //continue load local data
                            new LocalScheduleLoadTask().execute(new String[]{""});
                        }
                    });
        } else {
            // Without a category code no request is made, and the list is loaded from the cache
            // alone.
            new LocalScheduleLoadTask().execute(new String[]{""});
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_bola);
        // adManager is assigned only when the validator accepts this package.
        if (new PackageValidator(this).isPackageValid()) {
            adManager = new AdManager(this);
        }
        adManager.loadAds();

        controller = (Controller) getApplication();
        controller.loadAds();
        // Called without the isAdReady check that JadwalActivity makes.
        controller.showAdThenStart(this, null);

        // toolbar stays null unless the validator accepts this package.
        if (new PackageValidator(this).isPackageValid()) {
            toolbar = findViewById(R.id.toolbar);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Jadwal Bola");

        //init banner ads
        RelativeLayout adLayout = findViewById(R.id.rel_banner);
        adManager.showBanner(adLayout);

        //configure loading views
        RelativeLayout layCustom = findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingBar = findViewById(R.id.loading_bar);
        TextView textInfo = findViewById(R.id.textInfo);
        // loadingState takes the custom panel, the indicator and the text view, and uses them for
        // every later loading and empty-list state.
        loadingState = new LoadingStateManager(this, layCustom, loadingBar, textInfo);

        //configure recycler view components
        recyclerView = findViewById(R.id.rv_jadwal);
        refreshLayout = findViewById(R.id.refresh);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        refreshLayout.setColorSchemeResources(R.color.ColorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always goes to the server first, whatever the update flag
                // says.
                fetchSchedules();
            }
        });

        //fetch from the server when flagged, otherwise load local data
        JsonStore store = new JsonStore(this);
        store.open();
        // The update flag for this key decides between a server request and cache-only loading at
        // startup.
        boolean isUpdated = store.isUpdated("JadwalBolaActivity");
        store.close();

        if (isUpdated) {
            fetchSchedules();
        } else {
            new LocalScheduleLoadTask().execute(new String[]{""});
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_s, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.menu_share:
                // The share text is the app name and a store link for this package, passed through
                // Html.fromHtml before sending.
                String text = "Download best android " + getString(R.string.app_name) +
                        "\r\n" + "at: https://play.google.com/store/apps/details?id=" + getPackageName();
                text = Html.fromHtml(text).toString();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            case R.id.menu_moreapp:
                // Adding the Uri to the string uses its toString, which is the publisher_name
                // resource text.
                String url = "market://search?q=pub:" + Uri.parse(getString(R.string.publisher_name));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Uses raw AsyncTask types: doInBackground casts its arguments to String[] and onPostExecute
     * casts the result back to String.
     */
    private class LocalScheduleLoadTask extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            loadingState.showLoading();
        }

        protected String loadLocalSchedules(String... strings) {
            JsonStore store = new JsonStore(JadwalBolaActivity.this);
            store.open();
            // getData may return null when nothing is stored; scheduleGroups is then left as it
            // was.
            String json = store.getData("JadwalBolaActivity");
            store.close();

            if (json != null) {
                scheduleGroups = parseSchedules(json);
            }
            return "";
        }

        protected void showSchedules(String result) {
            loadingState.hideLoading();

            // A new c_2 is built and set on the RecyclerView on every run, so sections from
            // earlier runs do not pile up.
            adapter = new c_2();
            if (scheduleGroups != null && scheduleGroups.size() > 0) {
                for(int i = 0; i < scheduleGroups.size(); i++) {
                    ScheduleAdapter section = new ScheduleAdapter(JadwalBolaActivity.this,
                            scheduleGroups.get(i).getTitle(), scheduleGroups.get(i).getItems());
                    adapter.a(section);
                }
            } else {
                // With no groups, the message is shown and the new, empty c_2 is still set on the
                // list.
                loadingState.showMessage("Tidak ada jadwal bola");
            }

            recyclerView.setAdapter(adapter);
            if (refreshLayout != null) {
                // Stops the refresh spinner for both the swipe path and the startup path.
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadLocalSchedules((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showSchedules((String)o);
        }
    }


}
