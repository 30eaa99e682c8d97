/*
 * Binds a list of match-schedule entries into rows under one header title, and lets each row's
 * play button start the matching TV channel. On a play tap, the saved channel-list JSON is read
 * from JsonStore under "DataBaseListTV". findChannel then matches the row's station name against
 * it, and the resulting Program goes to PlayerFragmentsActivity in the "Teve Data" extra. Header
 * and entry rows use separate holder classes, built by b(View) and a(View), and the binding
 * methods cast back to those types.
 */
package com.solroTec.HDIndonesiaTVLengkap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import a.a.a.a.b_2;
import a.a.a.a.d_2;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.model.Channel;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdapter extends d_2 {
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up here; a()
     * reports its size as the entry count.
     */
    List<Channel> items;
    String header;
    Context context;

    public ScheduleAdapter(Context ctx, String title, List<Channel> list) {
        super(b_2.a().a(R.layout.item_jadwal_bola).b(R.layout.item_header).a());
        context = ctx;
        header = title;
        items = list;
    }

    /**
     * Scans the "myTVChannel" array for the first entry whose "nama_tv" equals nama_tv after both
     * are trimmed and lower-cased, so " Abc" matches "abc ". It returns null when nothing matches,
     * when the text is not valid JSON, or when a needed key is missing. nama_tv must be non-null.
     */
    public static Program findChannel(String content, String nama_tv){
        try {
            JSONObject root = new JSONObject(content);
            JSONArray channels = root.getJSONArray("myTVChannel");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject json = channels.getJSONObject(i);
                String name = json.getString("nama_tv");
                if(nama_tv.trim().toLowerCase().equals(name.trim().toLowerCase())){
                    // All seven fields are read with getString. An entry missing any of these keys
                    // throws JSONException, which is caught below and yields null even though the
                    // name matched.
                    Program item = new Program();
                    item.setCode(json.getString("id"));
                    item.setLogo(json.getString("image"));
                    item.setDescription(json.getString("keterangan"));
                    item.setSchedule(json.getString("jadwal"));
                    item.setLinks(json.getString("link_tv"));
                    item.setName(json.getString("nama_tv"));
                    item.setCategory(json.getString("kategory_tv"));
                    return item;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int a() {
        // One entry row per schedule item.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder a(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    public void a(RecyclerView.ViewHolder vh) {
        // The cast relies on this holder having been built by b(View); any other holder type would
        // throw ClassCastException.
        HeaderViewHolder hvh = (HeaderViewHolder) vh;
        hvh.titleView.setText(header);
    }

    @Override
    public void a(RecyclerView.ViewHolder vh, final int position) {
        // Likewise relies on the holder coming from a(View).
        ItemViewHolder ivh = (ItemViewHolder) vh;
        // the text before the first space is the date, the rest is the time
        String dateTime = items.get(position).getTime();
        // The time string must contain a space. For example, "Sat 19:30" gives "Sat" here and
        // "19:30 WIB" below; with no space, indexOf returns -1 and substring throws.
        ivh.dateView.setText(dateTime.substring(0,dateTime.indexOf(" ")));
        ivh.timeView.setText(dateTime.substring(dateTime.indexOf(" ")+1) +" WIB");
        // \r\n puts the match and the league on two lines of the same view.
        ivh.programView.setText(items.get(position).getMatch() +"\r\n"+ items.get(position).getLeague());
        ivh.stationView.setText("TV: "+ items.get(position).getStation());
        // position is captured at bind time, so a fresh listener replaces the old one each time
        // the holder is rebound.
        ivh.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel list is re-read from storage on every tap, and the store is closed
                // before the lookup, so each tap uses the latest saved list.
                JsonStore localStore = new JsonStore(context);
                localStore.open();
                final String channelListJson = localStore.getData("DataBaseListTV");
                localStore.close();
                // If nothing is saved under that key, the tap does nothing and shows no message.
                if(channelListJson != null){
                    // The row's station name is the only lookup key, so it must equal a saved
                    // channel's name apart from case and surrounding spaces.
                    Program program = findChannel(channelListJson, items.get(position).getStation());
                    if(program != null){
                        Bundle bundle = new Bundle();
                        // The other adapters use the same "Teve Data" key when they start
                        // PlayerFragmentsActivity.
                        bundle.putSerializable("Teve Data", program);
                        Intent intent = new Intent(context, PlayerFragmentsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else{
                        // Shown both for no matching name and for unparsable or incomplete channel
                        // JSON, since findChannel returns null in either case.
                        Toast.makeText(context, "TV not found!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder b(View v) {
        return new HeaderViewHolder(v);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.section_header);
        }
    }

    /**
     * Caches the five row views once, so each bind only sets text and a listener.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{
        private final TextView dateView;
        private final TextView timeView;
        private final TextView programView;
        private final TextView stationView;
        private final ImageButton playButton;

        public ItemViewHolder(View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.tanggal);
            timeView = itemView.findViewById(R.id.jam);
            programView = itemView.findViewById(R.id.acara);
            stationView = itemView.findViewById(R.id.station);
            playButton = itemView.findViewById(R.id.tv_play);

        }
    }
}
