/*
 * Shows favorite TV channels as rows with a name, a logo loaded by Picasso and a star button, and
 * opens PlayerFragmentsActivity when a row is tapped. The channel list lives in this adapter, and
 * each add or remove sends the matching RecyclerView notification. Tapping the star toggles the
 * channel in FavoriteStore and then re-reads the store to decide the outcome. A channel that is no
 * longer stored is dropped from this list at once.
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
import com.solroTec.HDIndonesiaTVLengkap.storage.FavoriteStore;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TvFavoriteAdapter extends RecyclerView.Adapter<TvFavoriteAdapter.TvFavoriteViewHolder> {

    static class TvFavoriteViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        ImageView photoView;
        ImageView likeButton;

        public TvFavoriteViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.judul);
            photoView = itemView.findViewById(R.id.tv_photo);
            likeButton = itemView.findViewById(R.id.tv_like);
        }
    }

    /**
     * Backing list. Every change goes through addChannel or removeChannel so the notify calls stay
     * in step with its contents.
     */
    private List<Program> tvChannels = new ArrayList<>();
    private Context context;

    public TvFavoriteAdapter(Context ctx){
        this.context = ctx;
    }

    /**
     * Appends and reports the insert at the new last index; a list growing from 3 to 4 items
     * reports index 3.
     */
    private void addChannel(Program item){
        this.tvChannels.add(item);
        notifyItemInserted(tvChannels.size() -1);
    }

    public Program getChannel(int position){
        return tvChannels.get(position);
    }

    /**
     * Removes the head repeatedly, sending one removal notice per row rather than a single
     * data-set change. On an empty list it does nothing.
     */
    public void clear(){
        while (this.getItemCount() > 0){
            this.removeChannel(this.getChannel(0));
        }
    }

    public void removeChannel(Program item){
        // indexOf goes by Program.equals, so only the first equal entry is removed, and an item
        // not in the list leaves everything unchanged.
        int position = tvChannels.indexOf(item);
        if (position > -1){
            tvChannels.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Appends in the given order, each item with its own insert notice. Existing rows are kept, so
     * clear must come first to replace the list.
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
    public void onBindViewHolder(TvFavoriteViewHolder holder, int position) {
        populateViewHolder(holder, position);
    }

    @Override
    public TvFavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public void populateViewHolder(final TvFavoriteViewHolder holder, int position){
        final Program item = tvChannels.get(position);
        holder.titleView.setText(item.getName());
        // The star is set on every bind from isFavorite, so a reused row never keeps the previous
        // channel's star.
        if(!item.isFavorite()){
            holder.likeButton.setImageResource(R.drawable.ic_star_outline);
        }else{
            holder.likeButton.setImageResource(R.drawable.ic_star_white);
        }
        // The listener captures the item rather than the position, so removeChannel finds its
        // current index even after earlier rows were removed.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoriteStore localStore = new FavoriteStore(context);
                localStore.open();
                // toggle's result is not read; the store is queried again right after to learn
                // whether the channel is now saved.
                localStore.toggle(item);
                // -1 means the channel is no longer among the favorites, so it leaves this list
                if(localStore.findIdByTvId(item.getCode()) == -1){
                    item.setFavorite(false);
                    holder.likeButton.setImageResource(R.drawable.ic_star_outline);
                    // Removing the row at once keeps the favorites list in step with the store.
                    removeChannel(item);
                    Toast.makeText(context, "TV Favorit Removed!", Toast.LENGTH_SHORT).show();
                }else{
                    item.setFavorite(true);
                    holder.likeButton.setImageResource(R.drawable.ic_star_white);
                    Toast.makeText(context, "TV Added to Favorit!", Toast.LENGTH_SHORT).show();
                }
                // Closed after either branch, once the lookup is done.
                localStore.close();
            }
        });
        // A logo is loaded only when it is non-null, non-empty and not the literal text "null";
        // any of those counts as no logo.
        if (item.getLogo() != null && !item.getLogo().equals("") && !item.getLogo().equals("null")){
            Picasso.with(context).load(item.getLogo()).into(holder.photoView);
        } else {
            // A reused row drops the previous channel's picture and its pending load.
            Picasso.with(context).cancelRequest(holder.photoView);
            holder.photoView.setImageDrawable(null);
        }
    }

    public TvFavoriteViewHolder buildViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because the RecyclerView attaches row views itself.
        final TvFavoriteViewHolder holder = new TvFavoriteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tv, parent, false));
        // Set once per holder. The position is read at click time, so the right channel opens even
        // after rows above it were removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Taps are ignored when the holder has no adapter position, as while its row is
                // being removed.
                if(position != RecyclerView.NO_POSITION){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Teve Data", tvChannels.get(position));
                    Intent intent = new Intent(context, PlayerFragmentsActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        return holder;
    }
}
