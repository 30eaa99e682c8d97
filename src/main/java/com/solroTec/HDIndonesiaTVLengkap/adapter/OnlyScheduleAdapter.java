package com.solroTec.HDIndonesiaTVLengkap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only schedule list. Every section is shown as a highlighted row with no play button, kept
 * in insertion order.
 */
public class OnlyScheduleAdapter extends RecyclerView.Adapter {
    private static String SEPARATOR = "###";
    private Context context;
    private List<Section> items = new ArrayList<>();

    private List<Program> filterList = null;

    public OnlyScheduleAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OnlyScheduleHolder) holder, position);
    }

    //creating recyclerview holder
    public OnlyScheduleHolder createHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_jadwal_only, parent, false);
        return new OnlyScheduleHolder(view);
    }

    public Section getItem(int position){
        return items.get(position);
    }

    //holding all the view items
    static class OnlyScheduleHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;
        LinearLayout container;
        ImageButton playButton;

        public OnlyScheduleHolder(View view) {
            super(view);
            this.time = view.findViewById(R.id.jam);
            this.title = view.findViewById(R.id.acara);
            this.container = view.findViewById(R.id.rel_acara);
            this.playButton = view.findViewById(R.id.tv_play);
        }
    }

    //remove all schedules from the list
    public void clear() {
        // Size is read once because each removal shrinks the list. Removing index 0 that many
        // times empties it, with one removal notification per row.
        int size = this.getItemCount();
        for ( int i = 0; i < size; i++ ) {
            remove(getItem(0));
        }
    }

    //function for binding(filling) data to recyclerview item
    public void bindHolder(OnlyScheduleHolder holder, int position) {

        //get schedule object from list by schedule index
        Section section = items.get(position);

        //add schedule title
        holder.time.setText(section.getTime());

        //add schedule code
        holder.title.setText(section.getName());

        //every row is highlighted and has no play button
        holder.container.setBackgroundColor(Color.GREEN);
        holder.playButton.setVisibility(View.GONE);

    }

    //function to add schedule item to the list
    public void add(Section section) {
        // Only the appended slot is notified, so rows already shown are not rebound.
        this.items.add(section);
        notifyItemInserted(this.items.size() - 1);
    }

    //function to add schedule items to the list
    public void addAll(List<Section> sections) {
        for(Section section: sections){
            add(section);
        }
    }

    //method to remove schedule items from the list
    public void remove(Section section) {
        // Removes the first equal section. A section not in the list is ignored and nothing is
        // notified.
        int position = items.indexOf(section);
        if (position > -1){
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    //override recyclerview itemcount function
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

}
