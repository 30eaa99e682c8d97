/*
 * Shows TV schedules in a three-column grid, fed from JSON cached in JsonStore under the key
 * "JadwalTVFragment". At creation, the store's isUpdated result for that key decides between
 * fetchSchedule, which downloads fresh data, and LoadScheduleTask, which parses the cached copy. A
 * response is only ever saved to the store; the grid is filled solely by LoadScheduleTask reading
 * the cache afterwards. LoadingStateManager shows a spinner while work runs and a tap-to-reload
 * message when nothing parses.
 */
package com.solroTec.HDIndonesiaTVLengkap.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.ChannelAdapter;
import com.solroTec.HDIndonesiaTVLengkap.api.ApiService;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.CategoryCodeResolver;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;

public class JadwalTVFragment extends Fragment {

    private ChannelAdapter adapter;
    private ArrayList<Schedule> schedules;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    GridLayoutManager layoutManager;
    /**
     * Built in onCreateView; the task and the fetch callbacks both drive it, so they depend on
     * onCreateView having run with an activity present.
     */
    private LoadingStateManager loadingState;

    private class LoadScheduleTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadFromCache(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingState.showLoading();
        }

        /**
         * Runs on a worker thread. When nothing is cached under the key, schedules keeps whatever
         * an earlier run parsed.
         */
        protected String loadFromCache(String... params) {
            if(getActivity() != null)
            {
                JsonStore store = new JsonStore(getActivity());
                store.open();
                String data = store.getData("JadwalTVFragment");
                if(data != null){
                    new ApiParser(getActivity());
                    schedules = ApiParser.parseSchedule(data);
                }
                store.close();
            }
            return "";
        }

        /**
         * Runs on the main thread; hides the spinner and then either fills the grid or shows the
         * reload message, whose click starts another fetch.
         */
        protected void showResult(String result){
            adapter.clear();
            loadingState.hideLoading();
            if(schedules!=null && schedules.size()>0) {
                adapter.addAll(schedules);
            }
            else{
                loadingState.showMessage("TV Jadwal empty..\r\nClick to reload.");
            }
            if(refreshLayout!=null){
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public JadwalTVFragment(){
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v  = inflater.inflate(R.layout.activity_teve, null);
        if(getActivity()!=null) {
            recyclerView = v.findViewById(R.id.rv_tv);
            refreshLayout = v.findViewById(R.id.refresh);
            adapter = new ChannelAdapter(getActivity());
            layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            refreshLayout.setColorSchemeResources(R.color.ColorPrimary);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh goes through fetchSchedule, so it tries the network before
                    // redrawing from the cache.
                    fetchSchedule();
                }
            });

            RelativeLayout rel_progress = v.findViewById(R.id.rel_custom);
            AVLoadingIndicatorView loadingView = v.findViewById(R.id.loading_bar);
            TextView tvInfo = v.findViewById(R.id.textInfo);
            loadingState = new LoadingStateManager(getActivity(),rel_progress, loadingView, tvInfo);
            tvInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchSchedule();
                }
            });

        }
        if(getActivity() != null)
        {
            JsonStore store = new JsonStore(getActivity());
            store.open();
            // The flag is read and the store closed before a fetch starts or the task reopens the
            // store.
            boolean updated = store.isUpdated("JadwalTVFragment");
            store.close();
            if(updated){
                fetchSchedule();
            }else{
                new LoadScheduleTask().execute("");
            }

        }
        return v;
    }

    /**
     * The category code comes from the package name. If resolving or encoding throws, catCode
     * stays null, no request is sent and the cached copy is shown.
     */
    private void fetchSchedule() {
        final Activity activity = getActivity();
        if(activity !=null){
            // Shown before resolving the code; LoadScheduleTask shows it again in onPreExecute, so
            // the cache-only path keeps the spinner until parsing ends.
            loadingState.showLoading();

            String packageName = activity.getPackageName();
            String catCode = null;
            CategoryCodeResolver codeResolver = new CategoryCodeResolver();
            try {
                String categoryCode = codeResolver.resolve(packageName);
                catCode = CategoryCodeResolver.encode(categoryCode);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(catCode != null) {
                // Retrofit requires a base URL, but the @Url argument below is a full address,
                // which Retrofit uses in place of the base. The full URL is server_url plus the
                // data_app_php resource, with get_timer=1 and the encoded category as cat_ext.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(getResources().getString(R.string.server_url))
                        .build();
                ApiService service = retrofit.create(ApiService.class);
                Call<ResponseBody> call = service.fetchPage(getResources().getString(R.string.server_url) + getResources().getString(R.string.data_app_php) + "?get_timer=1&cat_ext=" + catCode );
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        FragmentActivity activity = getActivity();
                        // The spinner is hidden even if the fragment has detached; saving needs an
                        // activity for the store.
                        loadingState.hideLoading();
                        if(activity!=null)
                        {
                            try{
                                // For a non-2xx reply Retrofit's body() is null, so this throws
                                // and is caught, and the cached copy is shown as before.
                                String data = response.body().string();
                                // Bodies of 15 characters or fewer are not saved, so a short reply
                                // cannot overwrite an existing cached copy.
                                if(data!=null && data.length()>15)
                                {
                                    JsonStore store = new JsonStore(activity);
                                    store.open();
                                    store.saveData("JadwalTVFragment",data);
                                    store.close();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Runs whether or not saving worked, so the grid shows the new data or
                            // else the previous cache.
                            new LoadScheduleTask().execute("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On a network failure the previously cached copy, if any, is parsed and
                        // shown.
                        t.printStackTrace();
                        loadingState.hideLoading();
                        new LoadScheduleTask().execute("");
                    }
                });
            } else {
                new LoadScheduleTask().execute("");
            }
        }

    }


}
