/*
 * Shows the programmes of one Schedule, passed under "DataTVStation", through a
 * ReminderScheduleAdapter. The full station list can also be passed, under "DataTVAllStation".
 * onCreate starts and binds TimerService, and the adapter may be filled before the binding
 * completes. serviceConnection passes the service to the adapter when it connects and passes null
 * when it disconnects. The list is the station's own items, shown with no loading step, and a
 * pull-to-refresh only clears and re-adds that same list.
 */
package com.solroTec.HDIndonesiaTVLengkap.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.ReminderScheduleAdapter;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;
import com.solroTec.HDIndonesiaTVLengkap.util.DividerItemDecoration;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;
import com.solroTec.HDIndonesiaTVLengkap.model.Section;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.solroTec.HDIndonesiaTVLengkap.service.TimerService;

import java.util.ArrayList;
import java.util.List;

public class JadwalOnlyActivity extends AppCompatActivity {
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ReminderScheduleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ArrayList<Section> schedules;
    TextView titleView;
    Schedule station;
    private AdManager adManager;
    private Controller controller;
    /**
     * Stays null when the intent has no "DataTVAllStation" extra; the adapter is then given no
     * station list.
     */
    private List<Schedule> stations = null;
    /**
     * Null until the binding connects and again after a disconnect.
     */
    private TimerService timerService = null;

    private ServiceConnection serviceConnection =  new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (Log.isLoggable("JadwalOnlyActivity", Log.VERBOSE)) {
                Log.v("JadwalOnlyActivity", "Service bound");
            }
            // The cast requires TimerService to return its LocalBinder from onBind.
            TimerService.LocalBinder binder = (TimerService.LocalBinder) service;
            timerService = binder.getService();
            // bindService runs before the adapter is built, so the service is passed on only if
            // the adapter already exists.
            if (adapter != null) {
                adapter.setTimerService(timerService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (Log.isLoggable("JadwalOnlyActivity", Log.VERBOSE)) {
                Log.v("JadwalOnlyActivity", "Service disconnect");
            }
            timerService = null;
            if (adapter != null) {
                adapter.setTimerService(timerService);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jadwal_only);

        Intent timerServiceIntent = new Intent(this, TimerService.class);
        // Starting the service as well as binding it keeps it running after onDestroy unbinds.
        startService(timerServiceIntent);
        bindService(timerServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // adManager is assigned only when the validator accepts this package.
        if (new PackageValidator(this).isPackageValid()) {
            adManager = new AdManager(this);
        }
        controller = (Controller) getApplication();
        controller.loadAds();
        RelativeLayout adLayout = findViewById(R.id.rel_banner);
        adManager.showBanner(adLayout);
        if (controller.isAdReady()) {
            controller.showAdThenStart(this, null);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            station = (Schedule) extras.getSerializable("DataTVStation");
            // Unchecked cast; the extra must hold a serialized List of Schedule.
            stations = (List<Schedule>) extras.getSerializable("DataTVAllStation");
        }

        ActionBar supportActionBar = getSupportActionBar();

        // station must have been supplied; without the extra this dereference throws.
        supportActionBar.setTitle(station.getName());
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // The list comes from the station as passed in; nothing is fetched or parsed on this
        // screen.
        schedules = station.getItems();

        refreshLayout = findViewById(R.id.refresh);

        layoutManager = new LinearLayoutManager(this);
        adapter = new ReminderScheduleAdapter(this);
        adapter.setStation(station);
        if (stations != null) {
            adapter.setStations(stations);
        }


        recyclerView = findViewById(R.id.rv_jadwal);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.ColorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the adapter and re-adds the same schedules list, then stops the
                // spinner at once.
                adapter.clear(); //clear data
                if (schedules != null && schedules.size() > 0) {
                    adapter.addAll(schedules);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        titleView = findViewById(R.id.jadwal_title);

        // Initial fill; an empty or null list leaves the adapter empty.
        adapter.clear(); //clear data
        if (schedules != null && schedules.size() > 0) {
            adapter.addAll(schedules);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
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
}
