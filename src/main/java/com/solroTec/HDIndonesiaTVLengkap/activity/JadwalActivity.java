/*
 * Shows the programme list of one TV station, passed in the launching intent as a Program under
 * "DataTVStation", with a button that opens the player for that station. onCreate sets up ads,
 * reads the station, and then either shows a no-schedule panel or starts ScheduleLoadTask. That
 * task parses the station's schedule text in the background into the schedules field, then refills
 * the adapter on the UI thread. A pull-to-refresh runs the same task again on the same stored
 * text.
 */
package com.solroTec.HDIndonesiaTVLengkap.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.OnlyScheduleAdapter;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;
import com.solroTec.HDIndonesiaTVLengkap.util.DividerItemDecoration;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;
import com.solroTec.HDIndonesiaTVLengkap.model.Section;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;

import java.util.ArrayList;

public class JadwalActivity extends AppCompatActivity {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private OnlyScheduleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced, not appended to, by each ScheduleLoadTask run in the background, and read by that
     * task's completion step on the UI thread.
     */
    private ArrayList<Section> schedules;
    private String scheduleJson;
    /**
     * Stays null when the intent has no "DataTVStation" extra; onCreate then sets up no list,
     * button or task.
     */
    private Program station;
    private AdManager adManager;
    private Controller controller;
    private Boolean isLoading = false;
    LinearLayout noScheduleLayout, infoLayout;
    TextView stationNameView;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal);
        CardView tonton = findViewById(R.id.tonton);
        // The application object must be a Controller subclass, or this cast throws
        // ClassCastException.
        controller = (Controller) getApplication();
        controller.loadAds();
        // adManager is assigned only when the validator accepts this package.
        if (new PackageValidator(this).isPackageValid()) {
            adManager = new AdManager(this);
        }
        RelativeLayout adLayout = findViewById(R.id.rel_banner);
        adManager.showBanner(adLayout);
        // The Controller ad is shown only when isAdReady reports true.
        if (controller.isAdReady())
            controller.showAdThenStart(this, null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key leaves station null.
            station = (Program) extras.getSerializable("DataTVStation");
        }
        schedules = new ArrayList<>();

        if(station != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setTitle(station.getName());
            supportActionBar.setDisplayHomeAsUpEnabled(true);



            // The station's schedule text, which ApiParser parses into its programmes.
            scheduleJson = station.getSchedule();
            Button button = findViewById(R.id.btnTonton1);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new StationClickListener());


            recyclerView = findViewById(R.id.rv_jadwal);
            refreshLayout = findViewById(R.id.refresh);

            layoutManager = new LinearLayoutManager(this);
            adapter = new OnlyScheduleAdapter(this);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);


            refreshLayout.setColorSchemeResources(R.color.ColorPrimary);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The single empty-string argument reaches loadSchedules through
                    // doInBackground, and loadSchedules does not read it.
                    new ScheduleLoadTask().execute(new String[]{""});
                    // Turns off the swipe gesture while a reload runs, so a second swipe cannot
                    // queue another task; onLoadComplete turns it on again.
                    refreshLayout.setEnabled(false);
                }
            });

        infoLayout = findViewById(R.id.infoJadwal);
        noScheduleLayout = findViewById(R.id.noJadwal);
        stationNameView = findViewById(R.id.nmTv);
        // Only an exactly empty text shows the no-schedule panel; any non-empty text, however
        // short, goes to ScheduleLoadTask.
        if(scheduleJson.equals("") && scheduleJson.length() < 10){
            stationNameView.setText(station.getName());
            infoLayout.setVisibility(View.GONE);
            noScheduleLayout.setVisibility(View.VISIBLE);
        }else{
            infoLayout.setVisibility(View.VISIBLE);
            noScheduleLayout.setVisibility(View.GONE);
            new ScheduleLoadTask().execute(new String[]{""});
        }
        }
    }

    /**
     * Opens PlayerFragmentsActivity for the current station, passing it under the key "Teve Data",
     * not the "DataTVStation" key this activity reads.
     */
    class StationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Teve Data", station);
            final Intent intent = new Intent(JadwalActivity.this, PlayerFragmentsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and consumes the event; other items go to the superclass.
        boolean ret = false;
        switch (item.getItemId()) {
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
     * Uses raw AsyncTask types, so doInBackground and onPostExecute cast between Object and the
     * String-typed helpers. The progress dialog cannot be cancelled by the user and is closed only
     * in onLoadComplete.
     */
    private class ScheduleLoadTask extends AsyncTask {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(JadwalActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Runs on the background thread. With a null scheduleJson, schedules keeps its old value.
         * The parser's result may be null, which onLoadComplete allows for.
         */
        protected String loadSchedules (String... strings) {
            if (scheduleJson != null) {
                Log.d("jadwal", scheduleJson);
                schedules = new ApiParser(JadwalActivity.this).parseProgramList(scheduleJson);
            }
            return "";
        }

        protected void onLoadComplete(String result) {
            // The isShowing check skips a dialog that is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list is emptied here on the UI thread, so a fetch that yields nothing leaves it
            // blank. The spinner is still stopped below.
            adapter.clear();
            if (schedules != null && schedules.size() > 0) {
                adapter.addAll(schedules);
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
                // Turns the swipe back on after onRefresh turned it off.
                refreshLayout.setEnabled(true);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because every execute call in this class passes a String[].
            return loadSchedules((String[])objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onLoadComplete((String) o);
        }
    }
}
