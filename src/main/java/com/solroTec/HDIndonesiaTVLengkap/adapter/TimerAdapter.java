package com.solroTec.HDIndonesiaTVLengkap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.model.Video;
import com.solroTec.HDIndonesiaTVLengkap.service.TimerService;

import java.util.ArrayList;
import java.util.List;

/**
 * List of scheduled reminders. Each row shows name, start time, remaining time and a stop button.
 */
public class TimerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Video> reminders = new ArrayList<>();
    private TimerService timerService = null;

    public TimerAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TimerHolder) holder, position);
    }

    //creating recyclerview holder
    public TimerHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_jadwal_timer, parent, false);
        return new TimerHolder(view);
    }

    public Video getItem(int position){
        return reminders.get(position);
    }

    //holding all the view items
    static class TimerHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView remainingTime;
        TextView title;
        LinearLayout container;
        Button stopButton;

        public TimerHolder(View view) {
            super(view);
            this.time = view.findViewById(R.id.jam);
            this.title = view.findViewById(R.id.acara);
            this.container = view.findViewById(R.id.rel_acara);
            this.stopButton = view.findViewById(R.id.btnStop);
            this.remainingTime = view.findViewById(R.id.jamSisa);
        }
    }

    //remove all schedules from the list
    public void clear() {
        int size = this.getItemCount();
        for ( int i = 0; i < size; i++ ) {
            remove(getItem(0));
        }
    }

    //function for binding(filling) data to recyclerview item
    public void bindHolder(TimerHolder holder, final int position) {

        //get schedule object from list by schedule index
        final Video video = reminders.get(position);

        //add schedule title
        holder.time.setText(video.getTime());
        // The remaining seconds are narrowed to int and shown as hh:mm:ss.
        holder.remainingTime.setText(formatDuration((int)video.getRemainingSeconds()));
        //add schedule code
        holder.title.setText(video.getName());

        holder.container.setBackgroundColor(Color.GREEN);

        holder.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a timer service the stop button does nothing. Otherwise the service
                // drops the reminder before the row is removed.
                if(timerService!=null) {
                    timerService.removeProgram(video.getId());
                    remove(video);
                }
            }
        });
    }

    //function to add reminder item to the list
    public void add(Video video) {
        this.reminders.add(video);
        notifyItemInserted(this.reminders.size() - 1);
    }

    public void setTimerService(TimerService service) {
        this.timerService = service;
    }

    //function to add reminder items to the list
    public void addAll(List<Video> videos) {
        for(Video video: videos){
            add(video);
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds, so 3725 gives "01:02:05". Hours are not
     * wrapped at 24, so 90000 gives "25:00:00".
     */
    public String formatDuration(int durationInSeconds){
        int hours = durationInSeconds / 3600, remainder = durationInSeconds % 3600, minutes = remainder / 60, seconds = remainder % 60;
        return String.format("%02d", hours)
                + ":" + String.format("%02d", minutes)
                + ":" + String.format("%02d", seconds);
    }

    //method to remove reminder items from the list
    public void remove(Video video) {
        int position = reminders.indexOf(video);
        if (position > -1){
            reminders.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Applies updates from the service by matching ids. Only the first matching reminder is
     * touched per video, and videos with no match are ignored.
     */
    public void syncReminders(List<Video> videos){
        for(Video video: videos){
            for(int i = 0; i < reminders.size(); i++){
                if(reminders.get(i).getId()==video.getId()){
                    // Status 2 (set by the service once the start was announced) drops the
                    // reminder from both the service and the list, so timerService must be set on
                    // this path. Any other status only refreshes the remaining time.
                    if(video.getStatus()==2){
                        timerService.removeProgram(reminders.get(i).getId());
                        remove(reminders.get(i));
                    } else {
                        reminders.get(i).setRemainingSeconds(video.getRemainingSeconds());
                        notifyItemChanged(i);
                    }
                    // Scanning stops after a match, since remove shifts the later indices.
                    break;
                }
            }
        }
    }

    //override recyclerview itemcount function
    public int getItemCount() {
        return this.reminders == null ? 0 : this.reminders.size();
    }

}
