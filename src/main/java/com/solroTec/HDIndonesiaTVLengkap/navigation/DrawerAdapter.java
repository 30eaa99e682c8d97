/*
 * Turns a list of DrawerItem entries into navigation drawer rows, each showing a title with its
 * icon on the left, and reports row clicks to a DrawerItemClickListener by adapter position. Two
 * positions drive the row highlight: selectedPosition, set by the caller, and pressedPosition,
 * driven by touch events. When either changes, the old row and the new row are both re-bound, and
 * bindDrawerItem paints a row gray when it matches either position and transparent otherwise.
 */
package com.solroTec.HDIndonesiaTVLengkap.navigation;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;

import java.util.List;

/**
 * Recycler view adapter for the navigation drawer rows.
 */
public class DrawerAdapter extends RecyclerView.Adapter {

    private DrawerItemClickListener clickListener;
    private List<DrawerItem> items;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    /**
     * RecyclerView.NO_POSITION (-1) means no row is currently under a finger.
     */
    private int pressedPosition = RecyclerView.NO_POSITION;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }

    /**
     * Negative positions are skipped when notifying, so passing NO_POSITION re-binds only the row
     * that was pressed before, which clears its gray.
     */
    private void setPressedPosition(int position) {
        int lastPosition = this.pressedPosition;
        this.pressedPosition = position;
        if (lastPosition >= 0) {
            notifyItemChanged(lastPosition);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public static class DrawerViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_name);
        }
    }

    public DrawerViewHolder createDrawerViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false);
        // create ViewHolder
        final DrawerViewHolder holder = new DrawerViewHolder(itemLayoutView);
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false for down, up, move and cancel lets the view continue its own
                // touch handling, so the click listener still fires; any other action returns true
                // and is consumed here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down marks the touched row as pressed; up or cancel clear it again.
                        setPressedPosition(holder.getPosition());
                        break;
                    case MotionEvent.ACTION_UP:
                        setPressedPosition(RecyclerView.NO_POSITION);
                        break;
                    case MotionEvent.ACTION_MOVE: break;
                    case MotionEvent.ACTION_CANCEL:
                        setPressedPosition(RecyclerView.NO_POSITION);
                        break;
                    default:
                        return true;
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set.
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getPosition());
                }
            }
        });
        return holder;
    }

    /**
     * Both rows are re-bound. For example, moving the selection from 2 to 4 repaints row 2
     * transparent (unless it is pressed) and row 4 gray.
     */
    public void setSelectedPosition(int position) {
        int lastPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(position);
    }

    public void bindDrawerItem(DrawerViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.title.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), null, null, null);
        // A row is gray when it is selected or pressed, so pressing another row briefly shows two
        // gray rows.
        if (selectedPosition == position || pressedPosition == position) {
            holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.gray));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void setItemClickListener(DrawerItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDrawerItem((DrawerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDrawerViewHolder(parent, viewType);
    }
}
