package com.solroTec.HDIndonesiaTVLengkap.navigation;

/**
 * Listener that receives the position of a clicked drawer row.
 */
public interface DrawerItemClickListener {

    /**
     * Receives the adapter position of the clicked row, read from the view holder at click time.
     */
    void onItemClick(int position);
}
