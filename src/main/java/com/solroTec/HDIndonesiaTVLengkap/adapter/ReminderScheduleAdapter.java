/*
 * Lists one station's programs and gives each row a play button, a reminder button or none, by
 * comparing the row position with the selected station's index. setStation must be called before
 * any binding, because bindHolder reads selectedStation for every row. setStations makes every row
 * playable and switches playback to a lookup by station code. setTimerService enables the reminder
 * dialog. Play builds a Program from joined links and a name and starts PlayerFragmentsActivity. A
 * confirmed reminder builds a Video from the row's name and time and passes it to the
 * TimerService.
 */
package com.solroTec.HDIndonesiaTVLengkap.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.solroTec.HDIndonesiaTVLengkap.model.Section;
import com.solroTec.HDIndonesiaTVLengkap.model.Video;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.solroTec.HDIndonesiaTVLengkap.service.TimerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReminderScheduleAdapter extends RecyclerView.Adapter {
    /**
     * Placed between link values by joinSeparated.
     */
    private static String SEPARATOR = "###";
    private Context context;
    private List<Section> items = new ArrayList<>();

    //station list used to look up the station of a program
    private List<Schedule> stations = null;
    /**
     * Station whose programs are listed. Its index marks the row currently on air, and its links
     * and name feed playback when no station list is set.
     */
    private Schedule selectedStation;
    /**
     * Stays null until setTimerService is called; while it is null, reminder clicks do nothing.
     */
    private TimerService timerService = null;

    public ReminderScheduleAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ReminderScheduleHolder) holder, position);
    }

    /**
     * Concatenates the values with the separator between them and none at the end. A null or empty
     * list gives an empty string.
     */
    public static String joinSeparated(List<String> values) {
        if(values!=null && values.size()>0) {
            StringBuffer buffer = new StringBuffer();
            for(String value : values) {
                buffer.append(value).append(SEPARATOR);
            }

            // Example: ["a","b"] builds "a###b###". The last separator starts at 5, and delete,
            // whose end is clamped to the buffer length, leaves "a###b".
            int last = buffer.lastIndexOf(SEPARATOR);
            buffer.delete(last, last+SEPARATOR.length()+1);
            return buffer.toString();
        }

        return "";
    }

    //creating recyclerview holder
    public ReminderScheduleHolder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_jadwal_only, parent, false);
        return new ReminderScheduleHolder(view);
    }

    public Section getItem(int position){
        return items.get(position);
    }

    //holding all the view items
    static class ReminderScheduleHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView title;
        LinearLayout container;
        ImageButton playButton;

        public ReminderScheduleHolder(View view) {
            super(view);
            this.time = view.findViewById(R.id.jam);
            this.title = view.findViewById(R.id.acara);
            this.container = view.findViewById(R.id.rel_acara);
            this.playButton = view.findViewById(R.id.tv_play);
        }
    }

    /**
     * Converts an "hh:mm" time, with an optional " WIB" suffix and spaces, to seconds since
     * midnight. "19:30 WIB" becomes "19:30", then 19*3600 + 30*60 = 70200.
     */
    public int parseTimeToSeconds(String timeReminder){
        String timeString = timeReminder;
        timeString = timeString.replaceAll(" WIB", "");
        timeString = timeString.replaceAll(" ", "");
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int indexOfToken = timeString.indexOf(":");
        // With no colon, or a part that is not an integer, the result is 0, because seconds is
        // assigned only after both parses succeed.
        if(indexOfToken != -1) {
            try {// time format hh:mm
                hours = Integer.parseInt(timeString.substring(0, indexOfToken));
                minutes = Integer.parseInt(timeString.substring(indexOfToken + 1));
                seconds = hours * 60 * 60 + minutes * 60;
            } catch (Exception x) {
            }
        }
        return seconds;
    }

    //remove all schedules from the list
    public void clear() {
        int size = this.getItemCount();
        for ( int i = 0; i < size; i++ ) {
            // One notifyItemRemoved(0) is sent per row.
            remove(getItem(0));
        }
    }

    //function for binding(filling) data to recyclerview item
    public void bindHolder(ReminderScheduleHolder holder, final int position) {

        //get schedule object from list by schedule index
        final Section section = items.get(position);

        //add schedule title
        holder.time.setText(section.getTime());

        //add schedule code
        holder.title.setText(section.getName());

        //the current program, or any program when a station list is set, can be played
        if(selectedStation.getIndex()==position || stations!=null) {

            // Image, background and visibility are all set on each bind, because holders are
            // reused and an earlier bind may have hidden the button or made it white.
            holder.playButton.setImageResource(R.drawable.apollo_holo_dark_play);
            holder.container.setBackgroundColor(Color.GREEN);
            holder.playButton.setVisibility(View.VISIBLE);

            // The listener captures the position from bind time and reads items when the click
            // happens.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Program tv = new Program();
                    //if source is station list
                    if(stations!=null) {
                        // The Program takes links and name from the station whose code equals this
                        // row's station code. The loop does not stop at a match, so the last match
                        // wins; with no match, or a null code, the Program carries no links or
                        // name.
                        if(items.get(position).getStationCode()!=null) {
                            for(int i=0; i<stations.size(); i++) {
                                if(items.get(position).getStationCode().equals(stations.get(i).getCode())) {

                                    tv.setLinks(joinSeparated(stations.get(i).getLinks()));
                                    tv.setName(stations.get(i).getName());
                                }
                            }
                        }
                    }

                    else {
                        // Without a station list, every playable row plays the selected station.
                        tv.setLinks(joinSeparated(selectedStation.getLinks()));
                        tv.setName(selectedStation.getName());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Teve Data", tv);
                    // PlayerFragmentsActivity receives the Program under the key "Teve Data".
                    Intent intent = new Intent(context, PlayerFragmentsActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });

        }

        else {
            //upcoming program: offer a reminder
            if(selectedStation.getIndex() < position) {

                // Rows after the current index get the reminder icon. The white background
                // replaces any green left on a reused holder.
                holder.container.setBackgroundColor(Color.WHITE);
                holder.playButton.setImageResource(R.drawable.ic_jadwal);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (timerService != null) {

                            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Tambahkan ke pemberitahuan jika acara akan berlangsung?")
                                    .setCancelable(false)
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                            Video reminder = new Video();
                                            // The id is the current time in milliseconds.
                                            // TimerAdapter's stop button and status sync look
                                            // reminders up by this id.
                                            reminder.setId(new Date().getTime());
                                            reminder.setName(items.get(position).getName()+" - "+ selectedStation.getName());
                                            reminder.setPosition(1);
                                            // Stores the program's start time as seconds since
                                            // midnight from parseTimeToSeconds, for example 70200
                                            // for "19:30 WIB".
                                            reminder.setRemainingSeconds(parseTimeToSeconds(items.get(position).getTime()));//waktu akan tonton jam berapa
                                            reminder.setTime(items.get(position).getTime());
                                            // The reminder goes to the service before the
                                            // confirmation toast is shown.
                                            timerService.scheduleProgram(reminder);
                                            Log.d("tesss", String.valueOf(reminder.getRemainingSeconds()));
                                            Toast.makeText(context, "Acara telah ditambahkan ke pengingat.", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                });
            }

            else
            {
                // Rows before the current index get no button.
                holder.container.setBackgroundColor(Color.WHITE);
                holder.playButton.setVisibility(View.GONE);
            }
        }

    }

    //function to add schedule item to the list
    public void add(Section section) {
        this.items.add(section);
        notifyItemInserted(this.items.size() - 1);
    }

    //set the selected station
    public void setStation(Schedule tv) {
        // Must be set before the first bind, since bindHolder reads its index for every row.
        this.selectedStation = tv;
    }

    public void setTimerService(TimerService service){
        this.timerService = service;
    }

    //function to add schedule items to the list
    public void addAll(List<Section> sections) {
        for(Section section: sections){
            add(section);
        }
    }

    //method to remove schedule items from the list
    public void remove(Section section) {
        int position = items.indexOf(section);
        if (position > -1){
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setStations(List<Schedule> stations) {
        // A non-null list makes every row playable and switches play to a station-code lookup;
        // null brings back the rule based on the current row.
        this.stations = stations;
    }

    //override recyclerview itemcount function
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

}
