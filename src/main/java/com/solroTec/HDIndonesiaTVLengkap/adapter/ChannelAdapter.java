package com.solroTec.HDIndonesiaTVLengkap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.activity.JadwalBolaActivity;
import com.solroTec.HDIndonesiaTVLengkap.activity.JadwalOnlyActivity;
import com.solroTec.HDIndonesiaTVLengkap.activity.Main2Activity;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Station list with two fixed entries: position 0 opens JadwalBolaActivity, and position 1 also
 * hands on the other stations.
 */
public class ChannelAdapter extends RecyclerView.Adapter {

    //you may think of this as collection of Channel items

    private Context context;
    private List<Schedule> stations = new ArrayList<>();

    public ChannelAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChannelHolder) holder, position);
    }

    //function to create a holder(item of listview)
    public ChannelHolder createHolder(ViewGroup parent, int viewType){
        // The listener is attached once per holder and reads getAdapterPosition at click time, so
        // a recycled row opens the station it currently shows.
        final ChannelHolder holder;
        //creating the holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jadwallist_item_tv, parent, false);
        holder = new ChannelHolder(view);

        //holder onclick
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //get index of current view
                int currentPosition = holder.getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or layout is pending; the
                // click is ignored then.
                if(currentPosition!=RecyclerView.NO_POSITION) {
                    //create data bundle for accross pages
                    Bundle data = new Bundle();
                    // The first entry opens JadwalBolaActivity with no extras.
                    if(currentPosition==0) {
                        //go to details activity
                        Intent intent = new Intent(context, JadwalBolaActivity.class);
                        // Navigation waits on the interstitial through the static
                        // Main2Activity.adManager, which must be set before any click.
                        Main2Activity.adManager.showInterstitialThen(intent);
                    } else {
                        if(currentPosition == 1){
                            // Every station except index 0 is copied, so the list handed on starts
                            // with the clicked entry itself.
                            List<Schedule> otherStations = new ArrayList<Schedule>();
                            for(int i = 0; i < stations.size(); i++){
                                if(i > 0){
                                    otherStations.add(stations.get(i));
                                }
                            }
                            data.putSerializable("DataTVAllStation", (Serializable) otherStations);
                        }
                        data.putSerializable("DataTVStation", stations.get(currentPosition));
                        //go to details activity
                        Intent intent = new Intent(context, JadwalOnlyActivity.class);
                        intent.putExtras(data);
                        Main2Activity.adManager.showInterstitialThen(intent);
                    }
                }
            }
        });

        return holder;
    }

    public Schedule getItem(int position){
        return stations.get(position);
    }

    //holding all the view items
    static class ChannelHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView logo;
        ImageView likeIcon;

        public ChannelHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.judul);
            this.logo = view.findViewById(R.id.tv_photo);
            this.likeIcon = view.findViewById(R.id.tv_like);

        }
    }

    //remove all schedules from the list
    public void clear() {
        int size = this.getItemCount();
        for ( int i = 0; i < size; i++ ) {
            // Always removing index 0 empties the list in the snapshot count of steps.
            remove(getItem(0));
        }
    }

    //function for binding(filling) data to recyclerview item
    public void bindHolder(ChannelHolder holder, int position) {

        //get schedule object from list by schedule index
        Schedule station = stations.get(position);

        //add schedule title
        holder.title.setText(station.getName());

        //add schedule logo
        if(station.getLogo()!=null && !station.getLogo().equals("") && !station.getLogo().equals("null")) {
            // Null, empty and the literal "null" are skipped.
            Picasso.with(context).load(station.getLogo()).into(holder.logo);
        } else {
            // A reused row drops the previous station's logo and its pending load.
            Picasso.with(context).cancelRequest(holder.logo);
            holder.logo.setImageDrawable(null);
        }

    }

    //function to add station items to the list
    public void addAll(List<Schedule> newStations) {
        for(Schedule tv: newStations){
            addStation(tv);
        }
    }

    private void addStation(Schedule station){
        stations.add(station);
        // Only the appended slot is notified, so rows already shown are not rebound.
        notifyItemInserted(stations.size() - 1);
    }

    //method to remove station items from the list
    public void remove(Schedule station) {
        int position = stations.indexOf(station);
        if (position > -1){
            stations.remove(position);
            notifyItemRemoved(position);
        }
    }

    //override recyclerview itemcount function
    public int getItemCount() {
        return this.stations == null ? 0 : this.stations.size();
    }
}
