/*
 * Shows a list of categories in a RecyclerView, filled from a local JsonStore and sometimes
 * refreshed from a server first. When the view is created, the store decides between two paths:
 * loadData runs a network fetch, or LoadCategoriesTask reads the store straight away.
 * Swipe-to-refresh and a tap on the info text both rerun loadData. loadData saves a usable server
 * reply under "DataBaseListTV" and then, on success or failure, runs LoadCategoriesTask. That task
 * parses stored data off the main thread into the shared categories field, then fills the adapter
 * or shows a reload message.
 */
package com.solroTec.HDIndonesiaTVLengkap.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.CategoryAdapter;
import com.solroTec.HDIndonesiaTVLengkap.activity.Main2Activity;
import com.solroTec.HDIndonesiaTVLengkap.api.ApiService;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.CategoryCodeResolver;
import com.solroTec.HDIndonesiaTVLengkap.util.DividerItemDecoration;
import com.solroTec.HDIndonesiaTVLengkap.model.Details;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;

/**
 * The views, adapter and loading manager are created only in onCreateView when an activity is
 * present. loadData and the task are started only from there or from listeners set there.
 */
public class ListTVFragment extends Fragment {
    private LoadingStateManager loadingState;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CategoryAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Written by LoadCategoriesTask in the background and read in onPostExecute. If nothing is
     * stored, it keeps its previous value.
     */
    private ArrayList<Details> categories = null;
    /**
     * Created on first use by LoadCategoriesTask and reused after that. It is opened and closed
     * around each read.
     */
    JsonStore localStore = null;

    /**
     * Requests fresh data and caches it. Both the success and failure paths then run
     * LoadCategoriesTask. Nothing runs once the fragment has no activity.
     */
    private void loadData() {
        Activity activity = getActivity();
        if (activity != null) {
            loadingState.showLoading();
            String pkgName = activity.getPackageName();
            String cat_ext = null;
            CategoryCodeResolver codeResolver = new CategoryCodeResolver();
            // A failure while resolving or formatting the codes leaves cat_ext null, so no request
            // is made and the stored copy is shown.
            try {
                cat_ext = CategoryCodeResolver.formatCodes(codeResolver.getCodes(pkgName));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cat_ext != null) {
                // The full URL is passed to fetchPage, so cat_ext travels in the query string.
                new Retrofit.Builder()
                        .baseUrl(getResources()
                                .getString(R.string.server_url))
                        .build()
                        .create(ApiService.class)
                        .fetchPage(getResources()
                                .getString(R.string.server_url) +
                                        getResources().getString(R.string.data_app_php) +
                                        "?data_tv=yes&cat_ext=" +
                                        cat_ext)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // The fragment may have been detached while the request was in
                                // flight, so the activity is fetched again here. If it is gone,
                                // nothing is saved and no task starts.
                                FragmentActivity fragactivity = ListTVFragment.this.getActivity();
                                // Hidden before the activity check, so the indicator stops even
                                // when the fragment is gone. LoadCategoriesTask shows it again in
                                // onPreExecute.
                                loadingState.hideLoading();
                                if (fragactivity != null) {
                                    try {
                                        // For a non-2xx reply Retrofit's body() is null. The
                                        // exception that follows is caught below, so nothing is
                                        // saved but the task still runs.
                                        String dataParsing = response.body().string();
                                        // Only replies longer than 15 characters are stored. A
                                        // 10-character reply is dropped and the previous copy
                                        // stays, while a 200-character reply overwrites
                                        // "DataBaseListTV".
                                        if (dataParsing != null && dataParsing.length() > 15) {
                                            // A local store separate from the localStore field,
                                            // opened and closed around this single write.
                                            JsonStore localStore = new JsonStore(fragactivity);
                                            localStore.open();
                                            localStore.saveData("DataBaseListTV", dataParsing);
                                            localStore.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Runs even when reading or saving the body failed, so the
                                    // list is always rebuilt from whatever the store holds.
                                    new LoadCategoriesTask().execute("");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                t.printStackTrace();
                                loadingState.hideLoading();
                                // Started without an activity check here; loadCategories does its
                                // own check before it touches the store.
                                new LoadCategoriesTask().execute("");
                            }
                        });
            } else {
                new LoadCategoriesTask().execute("");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_main, null);
        if (getActivity() != null) {
            recyclerView = view.findViewById(R.id.rv_kategori);
            refreshLayout = view.findViewById(R.id.refresh);
            layoutManager = new LinearLayoutManager(getActivity());
            adapter = new CategoryAdapter(getActivity(), Main2Activity.adManager);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);

            RelativeLayout layoutCustom = view.findViewById(R.id.rel_custom);
            AVLoadingIndicatorView loadingBar = view.findViewById(R.id.loading_bar);
            TextView textInfo = view.findViewById(R.id.textInfo);
            loadingState = new LoadingStateManager(getActivity(), layoutCustom, loadingBar, textInfo);

            // The info text acts as a retry button for the failure message that showCategories
            // sets.
            textInfo.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    loadData();
                }
            });
            refreshLayout.setColorSchemeResources(R.color.ColorPrimary);
            // A pull-to-refresh always goes through loadData, so it fetches again even when the
            // store does not flag the key as updated. showCategories stops the spinner.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });
        }

        if (getActivity() != null) {
            JsonStore localStore = new JsonStore(getActivity());
            localStore.open();
            // The store's flag for the list key picks the startup path. When true, loadData makes
            // a network request first; when false, stored data is shown with no request.
            boolean updated = localStore.isUpdated("DataBaseListTV");
            localStore.close();

            if (updated) {
                loadData();
            } else {
                new LoadCategoriesTask().execute("");
            }
        }
        return view;
    }

    /**
     * Reads the store and parses the data off the main thread, while onPreExecute and
     * onPostExecute run on the main thread around it. The String parameter and the returned empty
     * string are read by no step.
     */
    private class LoadCategoriesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadCategories(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showCategories(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingState.showLoading();
        }

        protected String loadCategories(String... params) {
            if (getActivity() != null) {
                if (localStore == null) {
                    localStore = new JsonStore(getActivity());
                }
                localStore.open();
                String data = localStore.getData("DataBaseSettingApp");
                if (data != null) {
                    // Written on the background thread and read in onPostExecute after
                    // doInBackground returns, which AsyncTask orders so the main thread sees the
                    // new value.
                    categories = new ApiParser(getActivity()).parseCategories(data);
                }
                localStore.close();
            }
            return "";
        }

        protected void showCategories(String string) {
            // Cleared before refilling, so repeated loads do not add duplicate rows.
            adapter.clear();
            loadingState.hideLoading();
            // A null or empty list takes the message branch. A list parsed on an earlier run and
            // kept because the store had no data is shown again.
            if (categories != null && categories.size() > 0) {
                adapter.addAll(categories);
            } else {
                loadingState.showMessage("Failed get data.\r\nKlick to reload..");
            }
            // Ends the swipe spinner on both branches, whether the load began from a swipe, a tap
            // or startup.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
