/*
 * Lists the user's saved favorite programs in a three-column grid. A private AsyncTask reads all
 * entries from FavoriteStore on a worker thread into the shared favorites field. Then, on the main
 * thread, it refills the adapter or shows a toast when nothing is saved. The task runs once when
 * the view is built and again on each pull-to-refresh, and it stops the refresh spinner when done.
 */
package com.solroTec.HDIndonesiaTVLengkap.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.TvFavoriteAdapter;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.storage.FavoriteStore;

import java.util.ArrayList;

public class FavTVFragment extends Fragment {
    private TvFavoriteAdapter adapter;
    private ArrayList<Program> favorites;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    GridLayoutManager layoutManager;
    FavoriteStore favoritesStore;
    /**
     * The String parameter and result carry no data; the loaded list travels through the favorites
     * field, written by the worker thread and read in onPostExecute.
     */
    private class LoadFavoritesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadFavorites(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }



        protected String loadFavorites(String... params) {
            // The store is created on the first load and reused by every later task.
            if(favoritesStore == null) {
                favoritesStore = new FavoriteStore(getActivity());
            }
            favoritesStore.open();
            favorites = favoritesStore.getAll();
            favoritesStore.close();
            return "";
        }

        /**
         * The adapter is cleared first, so a refresh that finds nothing leaves an empty grid
         * instead of the old list.
         */
        protected void showResult(String result){
            adapter.clear();
            if(favorites!=null && favorites.size()>0) {
                adapter.addAll(favorites);
            }
            else{
                // Checked because the task can finish after the fragment has detached.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "Favorit TV Kosong.", Toast.LENGTH_SHORT).show();
                }
            }
            if(refreshLayout!=null){
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public FavTVFragment() {
        // Required empty public constructor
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
                adapter = new TvFavoriteAdapter(getActivity());
                layoutManager = new GridLayoutManager(getActivity(), 3);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                refreshLayout.setColorSchemeResources(R.color.ColorPrimary);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new LoadFavoritesTask().execute("");
                    }
                });
                // First load; without it the grid stays empty until the user pulls to refresh.
                new LoadFavoritesTask().execute("");
            }
        return v;
    }

}
