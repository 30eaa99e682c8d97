// Stand-in for the shrunk sectioned-RecyclerView library a.a.a.a (not served): one section, a
// header row followed by its item rows, shown by c_2.
package a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class d_2 {

    final b_2 params;

    protected d_2(b_2 params) {
        this.params = params;
    }

    // Number of item rows.
    public abstract int a();

    // Holder for an inflated item row.
    public abstract RecyclerView.ViewHolder a(View view);

    // Holder for the inflated header row.
    public abstract RecyclerView.ViewHolder b(View view);

    // Binds the item at the given position inside this section.
    public abstract void a(RecyclerView.ViewHolder holder, int position);

    // Binds the header.
    public abstract void a(RecyclerView.ViewHolder holder);
}
