/*
 * Shows the reminders held by TimerService in a list and keeps that list current while the
 * fragment is resumed. onCreateView starts the service and builds the adapter. onResume registers
 * a broadcast receiver and binds to the service, and onPause undoes both. On binding, the
 * service's program list replaces the adapter contents and the adapter gets the service reference.
 * Later broadcasts carry a reminder list that the adapter syncs.
 */
package com.solroTec.HDIndonesiaTVLengkap.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.TimerAdapter;
import com.solroTec.HDIndonesiaTVLengkap.util.DividerItemDecoration;
import com.solroTec.HDIndonesiaTVLengkap.model.Video;
import com.solroTec.HDIndonesiaTVLengkap.service.TimerService;

import java.util.ArrayList;

public class TimerFragment extends Fragment {
    private RecyclerView recyclerView;
    private TimerAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TimerService timerService = null;
    private final Handler handler = new Handler();
    /**
     * Set from the bound service and kept across view recreation, so onCreateView can refill a new
     * adapter before the service reconnects.
     */
    private ArrayList<Video> timerList = null;

    private BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The reminders arrive as a serialized list under the "onTimerAcara" key. A
                // missing bundle or key is ignored.
                ArrayList reminders = (ArrayList) extras.getSerializable("onTimerAcara");
                if (reminders != null) {
                    adapter.syncReminders(reminders);
                }
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (Log.isLoggable("Timer Fragment", Log.VERBOSE)) {
                Log.v("Timer Fragment", "Service bound");
            }
            TimerService.LocalBinder binder = (TimerService.LocalBinder) iBinder;
            timerService = binder.getService();
            // The service's list may be null. In that case the adapter keeps its contents but
            // still receives the service.
            timerList = timerService.getPrograms();
            adapter.setTimerService(timerService);
            if (timerList != null) {
                adapter.clear();
                adapter.addAll(timerList);
                // An empty, non-null list shows a short toast. It is guarded because the
                // connection can fire after the fragment is detached.
                if (timerList.size() == 0) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Pengingat Acara Kosong.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (Log.isLoggable("Timer Fragment", Log.VERBOSE)) {
                Log.v("Timer Fragment", "Service disconnect");
            }
            timerService = null;
            // The adapter gets null as well, so it stops using the service until the next bind.
            adapter.setTimerService(timerService);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.container_timer, container, false);
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), TimerService.class);
            // Starting before binding (in onResume) keeps the service alive after this fragment
            // unbinds.
            getActivity().startService(intent);

            layoutManager = new LinearLayoutManager(getActivity());
            adapter = new TimerAdapter(getActivity());
            // Non-null only when an earlier connection set it, as when the view is rebuilt while
            // the fragment instance survives.
            if (timerList != null) {
                adapter.addAll(timerList);
            }
            recyclerView = rootView.findViewById(R.id.rv_jadwal);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Undoes the registration from onResume. The two calls must stay paired, because
            // unregistering a receiver that is not registered throws.
            getActivity().unregisterReceiver(timerReceiver);
        }
        if (serviceConnection != null) {
            // Unbinds the connection from onResume, so the binding lasts only while the fragment
            // is resumed.
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Log.isLoggable("Timer Fragment", Log.VERBOSE)) {
            Log.v("Timer Fragment", "Starting and binding service");
        }
        if (getActivity() != null) {
            // Registered only while resumed, so broadcasts sent while paused are missed. The bind
            // that follows reloads the full list in onServiceConnected.
            getActivity().registerReceiver(timerReceiver, new IntentFilter(TimerService.receiverAction));
            // Bound while resumed, paired with the unbind in onPause. BIND_AUTO_CREATE creates the
            // service if it is not running.
            getActivity().bindService(new Intent(getActivity(), TimerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
}
