/*
 * Lists TV channels with a name, a Picasso-loaded logo and a favorite star, and on a row tap opens
 * either the schedule screen or the player for that channel. The list is owned here and changed
 * only through addChannel and removeChannel, which pair each change with its RecyclerView
 * notification. The star toggles the channel in FavoriteStore, then re-reads the store to set the
 * icon and flag. Unlike in TvFavoriteAdapter, the row stays in the list either way.
 */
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
import android.widget.Toast;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.activity.JadwalActivity;
import com.solroTec.HDIndonesiaTVLengkap.storage.FavoriteStore;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TvStationAdapter extends RecyclerView.Adapter<TvStationAdapter.TvStationViewHolder>{

    static class TvStationViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView photoView;
        ImageView likeButton;

        public TvStationViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.judul);
            photoView = itemView.findViewById(R.id.tv_photo);
            likeButton = itemView.findViewById(R.id.tv_like);
        }
    }

    /**
     * Backing list. Every change goes through addChannel or removeChannel so the notify calls
     * match its contents.
     */
    private List<Program> tvChannels = new ArrayList<>();
    private Context context;

    public TvStationAdapter(Context ctx){
        this.context = ctx;
    }

    /**
     * Appends and reports the insert at the new last index; a list growing from 5 to 6 items
     * reports index 5.
     */
    private void addChannel(Program item){
        this.tvChannels.add(item);
        notifyItemInserted(tvChannels.size() -1);
    }

    public Program getChannel(int position){
        return tvChannels.get(position);
    }

    /**
     * Removes the head one item at a time, each with its own removal notice. On an empty list it
     * does nothing.
     */
    public void clear(){
        while (this.getItemCount() > 0){
            this.removeChannel(this.getChannel(0));
        }
    }

    public void removeChannel(Program item){
        // indexOf goes by Program.equals, so only the first equal entry is removed, and an item
        // not in the list changes nothing.
        int position = tvChannels.indexOf(item);
        if (position > -1){
            tvChannels.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends after any existing rows, each with its own insert notice, so clear must come first
     * to replace the contents.
     */
    public void addAll(List<Program> datas){
        for(Program item : datas){
            addChannel(item);
        }
    }

    @Override
    public int getItemCount() {
        return tvChannels.size();
    }

    @Override
    public void onBindViewHolder(TvStationViewHolder holder, int position) {
        populateViewHolder(holder, position);
    }

    @Override
    public TvStationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public void populateViewHolder(final TvStationViewHolder holder, int position){
        final Program item = tvChannels.get(position);
        holder.titleView.setText(item.getName());
        // The star is set on every bind from isFavorite, so a reused row never shows the previous
        // channel's state.
        if(!item.isFavorite()){
            holder.likeButton.setImageResource(R.drawable.ic_star_outline);
        }else{
            holder.likeButton.setImageResource(R.drawable.ic_star_white);
        }
        // The listener captures the item, so the flag change lands on the same Program object that
        // later binds read.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    FavoriteStore localStore = new FavoriteStore(context);
                    localStore.open();
                    // toggle's result is not read; the store is queried again to learn whether the
                    // channel is now saved.
                    localStore.toggle(item);
                    // -1 means the channel is no longer among the favorites
                    if(localStore.findIdByTvId(item.getCode()) == -1){
                        // The row is kept here; only the flag and icon change, so the next bind
                        // shows the outlined star.
                        item.setFavorite(false);
                        holder.likeButton.setImageResource(R.drawable.ic_star_outline);
                        Toast.makeText(context, "TV Favorit Removed!", Toast.LENGTH_SHORT).show();

                    }else{
                        item.setFavorite(true);
                        holder.likeButton.setImageResource(R.drawable.ic_star_white);
                        Toast.makeText(context, "TV Added to Favorit!", Toast.LENGTH_SHORT).show();
                    }
                    localStore.close();
            }
        });
        // The literal text "null" is treated like a missing or empty logo.
        if (item.getLogo() != null && !item.getLogo().equals("") && !item.getLogo().equals("null")){
            Picasso.with(context).load(item.getLogo()).into(holder.photoView);
        } else {
            // A reused row drops the previous channel's logo and its pending load.
            Picasso.with(context).cancelRequest(holder.photoView);
            holder.photoView.setImageDrawable(null);
        }
    }

    public TvStationViewHolder buildViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView attaches row views itself.
        final TvStationViewHolder holder = new TvStationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tv, parent, false));
        // Set once per holder, with the position read at click time, so taps open the channel
        // currently in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Taps are ignored when the holder has no adapter position, as while its row is
                // being removed.
                if(position != RecyclerView.NO_POSITION){
                    // channels with schedule data open the schedule screen, the rest play directly
                    if(tvChannels.get(position).getSchedule() != null && !tvChannels.get(position).getSchedule().equals("") && tvChannels.get(position).getSchedule().length() > 10){
                        Bundle bundle = new Bundle();
                        // The schedule screen gets the channel under "DataTVStation", a different
                        // key from the player's "Teve Data".
                        bundle.putSerializable("DataTVStation", tvChannels.get(position));
                        Intent intent = new Intent(context, JadwalActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Teve Data", tvChannels.get(position));
                        Intent intent = new Intent(context, PlayerFragmentsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                }
            }
        });
        return holder;
    }
}
