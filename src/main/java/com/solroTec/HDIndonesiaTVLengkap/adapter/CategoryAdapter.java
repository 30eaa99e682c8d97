/*
 * Backs a RecyclerView list of Details items. createHolder inflates a row and attaches its click
 * handler, and bindHolder fills the title, description and poster. add, addAll, remove and clear
 * change the backing list and send the matching item notifications. A click puts the tapped item
 * in a Bundle under "DataKategory" and hands an Intent for TeveActivity to the AdManager given at
 * construction.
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

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.activity.TeveActivity;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.model.Details;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list of Details objects. getItem and bindHolder cast elements back to Details, and the
     * click handler casts them to Serializable, so each element must be a serializable Details.
     */
    private ArrayList categories = new ArrayList<>();
    /**
     * Receives the Intent from every row click; this adapter does not start the activity itself.
     */
    private AdManager launcher;

    public CategoryAdapter(Context context, AdManager launcher){
        this.context = context;
        this.launcher = launcher;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CategoryHolder) holder, position);
    }

    //creating recyclerview holder
    public CategoryHolder createHolder(ViewGroup parent, int viewType){
        final CategoryHolder holder;
        //creating the holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_kategori, parent, false);
        holder = new CategoryHolder(view);

        //holder onclick
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //get index of current view
                int currentPosition = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION when the row was removed or the layout is
                // not yet up to date with the data. Such a click is ignored rather than reading
                // the list at -1.
                if(currentPosition!=RecyclerView.NO_POSITION) {
                    //create data bundle for accross pages
                    Bundle data = new Bundle();
                    // The item is read when the click happens, not captured at bind time, so it
                    // matches the row's current position after inserts or removals.
                    data.putSerializable("DataKategory", (Serializable) categories.get(currentPosition));

                    //go to details activity
                    Intent intent = new Intent(context, TeveActivity.class);
                    intent.putExtras(data);
                    launcher.showInterstitialThen(intent);
                }
            }
        });

        return holder;
    }

    public Details getItem(int position){
        return (Details)categories.get(position);
    }

    //holding all the view items
    static class CategoryHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;
        ImageView poster;

        public CategoryHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.kategori);
            this.info = view.findViewById(R.id.info);
            this.poster = view.findViewById(R.id.poster);
        }
    }

    //remove all categories from the list
    public void clear() {
        // The count is taken once and index 0 is removed that many times, so each removal sends
        // its own notifyItemRemoved(0). With 3 items that is three calls at position 0.
        int size = this.getItemCount();
        for ( int i = 0; i < size; i++ ) {
            remove(getItem(0));
        }
    }

    //function for binding(filling) data to recyclerview item
    public void bindHolder(CategoryHolder holder, int position) {

        //get category object from list by index
        Details category = (Details) categories.get(position);

        //add category title
        holder.title.setText(category.getName());
        holder.info.setText(category.getDescription());

        //add category poster
        if(category.getPoster()!=null && !category.getPoster().equals("") && !category.getPoster().equals("null")) {
            // Picasso loads the URL asynchronously into the row's ImageView. A null, empty or
            // literal "null" poster starts no load.
            Picasso.with(context).load(category.getPoster()).into(holder.poster);
        }

    }

    //function to add category item to the list
    public void add(Details category) {
        this.categories.add(category);
        // The new element is last, so its index is size minus one after the add.
        notifyItemInserted(this.categories.size() - 1);
    }

    //function to add category items to the list
    public void addAll(List<Details> categories) {
        for(Details category: categories){
            add(category);
        }
    }

    //method to remove category items from the list
    public void remove(Details category) {
        int position = categories.indexOf(category);
        // indexOf uses equals, so only the first equal element is removed. An item not in the list
        // is skipped with no notification.
        if (position > -1){
            categories.remove(position);
            notifyItemRemoved(position);
        }
    }

    //override recyclerview itemcount function
    public int getItemCount() {
        return this.categories == null ? 0 : this.categories.size();
    }
}
