// Stand-in for the shrunk sectioned-RecyclerView library a.a.a.a (not served): a RecyclerView
// adapter showing its sections one after another, each as a header row and its item rows.
package a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class c_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<d_2> sections = new ArrayList<>();

    // Adds a section after the ones already added.
    public void a(d_2 section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (d_2 section : sections) {
            count += 1 + section.a();
        }
        return count;
    }

    // View type: section index * 2, plus 1 for an item row.
    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int s = 0; s < sections.size(); s++) {
            int size = 1 + sections.get(s).a();
            if (position < start + size) {
                return s * 2 + (position == start ? 0 : 1);
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        d_2 section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layoutId = header ? section.params.headerLayoutId : section.params.itemLayoutId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return header ? section.b(view) : section.a(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (d_2 section : sections) {
            if (position == 0) {
                section.a(holder);
                return;
            }
            if (position <= section.a()) {
                section.a(holder, position - 1);
                return;
            }
            position -= 1 + section.a();
        }
    }
}
