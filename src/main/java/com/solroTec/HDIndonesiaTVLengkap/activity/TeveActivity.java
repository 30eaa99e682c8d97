/*
 * Lists the TV channels of one category in a three-column grid, with a banner ad and a search box.
 * The category arrives as the Serializable extra "DataKategory"; without it, only the banner is
 * set up and no list loads. LoadTvListTask reads the stored "DataBaseListTV" JSON on a background
 * thread, has ApiParser pick the channels for the category code into tvItems, then fills the
 * adapter or shows a tap-to-reload message. onCreate, a swipe and a tap on that message each start
 * the task. A search submit filters tvItems into the adapter without replacing tvItems.
 */
package com.solroTec.HDIndonesiaTVLengkap.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.TvStationAdapter;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.model.Details;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class TeveActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TvStationAdapter adapter;
    private Details category;
    /**
     * Full channel list for the category; search results are built from it, and the adapter may
     * hold a filtered subset.
     */
    private ArrayList<Program> tvItems = new ArrayList<>();

    private SwipeRefreshLayout swipeRefresh;

    private LoadingStateManager statusView;

    private AdManager adManager;

    GridLayoutManager gridLayoutManager;

    JsonStore database;

    /**
     * Case-insensitive substring match on names, using the default locale. Returns a new list and
     * leaves tvItems whole, so each search starts from the full set. An empty query matches every
     * item. Before any list is loaded nothing matches.
     */
    public ArrayList<Program> filterByTitle(String query) {
        ArrayList<Program> list = new ArrayList<>();
        for (int i=0; i<tvItems.size(); i++) {
            if(tvItems.get(i).getName().toLowerCase().contains(query.toLowerCase())){
                list.add(tvItems.get(i));
            }
        }

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teve);

        // AdManager is created only when the package check passes.
        if(new PackageValidator(this).isPackageValid())
            adManager = new AdManager(this);

        RelativeLayout adHolder = findViewById(R.id.rel_banner);
        adManager.showBanner(adHolder);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            category = (Details) extras.getSerializable("DataKategory");

        }

        // Every view, the adapter and statusView are set up only inside this branch, so without a
        // category they stay null.
        if (category != null) {

            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(category.getName());
            actionBar.setDisplayHomeAsUpEnabled(true);

            recyclerView = findViewById(R.id.rv_tv);
            swipeRefresh = findViewById(R.id.refresh);

            adapter = new TvStationAdapter(this);
            // Span count 3 gives three channels per row.
            gridLayoutManager = new GridLayoutManager(this, 3);

            // Tells the RecyclerView that adapter changes do not change its own size, so it can
            // skip re-measuring itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(gridLayoutManager);

            recyclerView.setAdapter(adapter);

            swipeRefresh.setColorSchemeResources(R.color.ColorPrimary);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Each refresh starts a new task, which rereads storage and replaces tvItems.
                    new LoadTvListTask().execute("");
                }
            });

            RelativeLayout statusHolder = findViewById(R.id.rel_custom);
            AVLoadingIndicatorView progressBar = findViewById(R.id.loading_bar);
            TextView text = findViewById(R.id.textInfo);

            statusView = new LoadingStateManager(this,
                    statusHolder,
                    progressBar,
                    text);

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new LoadTvListTask().execute("");
                }
            });

            new LoadTvListTask().execute("");

        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem searchItem = menu.findItem(R.id.search);

        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Collapses the search field after submitting so the grid with the matches is
                // visible.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }

                searchItem.collapseActionView();

                // Submitting replaces the grid with the matches. A swipe or a tap on the status
                // text reloads the full list. Returning false leaves the SearchView's default
                // handling in place. Without a category there is no grid to fill.
                if (adapter != null) {
                    adapter.clear();
                    adapter.addAll(filterByTitle(query));
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow in the action bar finishes this activity and returns to the one below it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:

                return super.onOptionsItemSelected(item);

        }

    }

    private class LoadTvListTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loading view shows before
            // storage is read.
            statusView.showLoading();
        }

        /**
         * Runs on the background thread. When nothing is stored under "DataBaseListTV", tvItems
         * keeps its previous value, so a refresh then shows the last list again.
         */
        protected String loadTvList(String... urls) {

            if (database == null) {
                database = new JsonStore(TeveActivity.this);
            }
            database.open();

            String dbList = database.getData("DataBaseListTV");
            if (dbList != null) {
                // tvItems is written here off the main thread; AsyncTask makes the write visible
                // to showTvList, which runs on the main thread after this returns.
                tvItems = new ApiParser(TeveActivity.this).parseChannels(dbList, category.getCode());
            }
            database.close();
            return "";
        }

        protected void showTvList(String result) {

            // Clearing first means an empty result leaves no stale channels behind the message.
            adapter.clear();
            statusView.hideLoading();

            // An empty or null list shows the message instead; tapping it starts another load
            // through the listener set in onCreate.
            if (tvItems != null && tvItems.size() > 0) {

                adapter.addAll(tvItems);
            } else {
                statusView.showMessage("TV List Empty..\r\nClick to reload.");
            }

            // Stops the swipe spinner after every load, whatever started the load.
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            return loadTvList(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            showTvList(result);
        }

    }

}
