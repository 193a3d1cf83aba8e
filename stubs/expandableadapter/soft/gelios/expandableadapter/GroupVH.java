// Stand-in for the soft.gelios.expandableadapter library: holder of a group row of TestExpAdapter.
// A click on the row expands or collapses the group; the adapter then calls expand() or collapse().
package soft.gelios.expandableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GroupVH extends RecyclerView.ViewHolder {

    public GroupVH(View itemView) {
        super(itemView);
    }

    /** Called after the adapter inserted this group's children. */
    public void expand() {
    }

    /** Called after the adapter removed this group's children. */
    public void collapse() {
    }
}
