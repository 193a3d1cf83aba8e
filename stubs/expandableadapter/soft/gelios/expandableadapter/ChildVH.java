// Stand-in for the soft.gelios.expandableadapter library: holder of a child row of TestExpAdapter.
package soft.gelios.expandableadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildVH extends RecyclerView.ViewHolder {

    public ChildVH(View itemView) {
        super(itemView);
    }
}
