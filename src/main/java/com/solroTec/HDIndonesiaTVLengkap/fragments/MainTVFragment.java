/*
 * Hosts a bottom navigation bar and swaps the content area between a channel list, a favourites
 * screen and a schedule screen. onAttach saves the host activity. onCreateView and the listener
 * use it to replace R.id.frame_content through the activity's fragment manager, so onAttach must
 * run before either. The list screen is placed again on each view creation.
 */
package com.solroTec.HDIndonesiaTVLengkap.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solroTec.HDIndonesiaTVLengkap.R;

public class MainTVFragment extends Fragment {
    private FragmentActivity activity;
	/**
	 * The navigation of this fragment's view.
	 */
	public BottomNavigationView navigationView;

    @Override
    public void onAttach(Activity _activity) {
        activity = (FragmentActivity) _activity;
        super.onAttach(_activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.activity_main, null);

        navigationView = view.findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, new ListTVFragment()).commit();
        return view;
    }

    /**
     * Each tap builds a new fragment instance, so going back to home re-creates ListTVFragment and
     * reruns its startup load.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    selectedFragment = new ListTVFragment();
                    break;
                case R.id.navigation_favorit:
                        selectedFragment = new FavTVFragment();
                    break;
                case R.id.navigation_jadwal:
                        selectedFragment = new JadwalTVFragment();
                    break;
            }
            // Checked by hand because the listener returns false, which tells BottomNavigationView
            // not to select the item itself. An id outside the three cases is still checked but
            // swaps nothing.
            item.setChecked(true);
            if (selectedFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, selectedFragment).commit();
            }
            return false;
        }
    };
}
