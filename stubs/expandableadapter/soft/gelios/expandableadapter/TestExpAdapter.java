// Stand-in for the soft.gelios.expandableadapter library: a RecyclerView adapter over a Realm collection
// of groups, each followed by its children while expanded (view type 0 = group row, 1 = child row).
// setFilter keeps the groups whose realm filter path (e.g. "units.name") contains the text; subclasses
// count and bind the children and read mFilter to filter them the same way.
package soft.gelios.expandableadapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

public abstract class TestExpAdapter<P extends GroupVH, C extends ChildVH, G extends RealmModel>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /** The groups shown under the current filter. */
    public static class ExpandableList<G> {
        public final List<G> groups = new ArrayList<>();
    }

    public final ExpandableList<G> expandableList = new ExpandableList<>();

    /** Current filter text; empty shows every group. */
    protected String mFilter = "";

    private final OrderedRealmCollection<G> mData;
    private final boolean mAutoUpdate;
    private final String mFilterPath;
    private final Set<G> mExpanded = new HashSet<>();
    /** Children shown under each shown group: 0 while collapsed. */
    private final List<Integer> mChildCounts = new ArrayList<>();
    private final RealmChangeListener<RealmResults<G>> mDataListener = results -> notifyDataSetChanged();

    /**
     * @param data            the groups, may be null
     * @param autoUpdate      redraw when the Realm results change
     * @param realmFilterPath field path of a group that setFilter matches, may be null
     */
    public TestExpAdapter(OrderedRealmCollection<G> data, boolean autoUpdate, String realmFilterPath) {
        mData = data;
        mAutoUpdate = autoUpdate;
        mFilterPath = realmFilterPath;
        refresh();
        // Any notifyDataSetChanged, from here or from a caller, recomputes the rows first.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refresh();
            }
        });
    }

    protected abstract int getChildCount(G group);

    public abstract P onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract C onCreateChildViewHolder(ViewGroup parent, int viewType);

    /** @param flatPosition the group row's adapter position */
    public abstract void onBindGroupViewHolder(P holder, int flatPosition, G group);

    /** @param flatPosition the child row's adapter position; childIndex is its index in the group */
    public abstract void onBindChildViewHolder(C holder, int flatPosition, G group, int childIndex);

    public void setFilter(String filter) {
        mFilter = filter != null ? filter : "";
        notifyDataSetChanged();
    }

    public boolean isGroupExpanded(G group) {
        return mExpanded.contains(group);
    }

    private void refresh() {
        List<G> groups = expandableList.groups;
        groups.clear();
        if (mData != null && mData.isValid()) {
            boolean filtered = mFilterPath != null && !mFilter.isEmpty();
            groups.addAll(filtered ? mData.where().contains(mFilterPath, mFilter, Case.INSENSITIVE).findAll() : mData);
        }
        mChildCounts.clear();
        for (G group : groups) {
            mChildCounts.add(isGroupExpanded(group) ? getChildCount(group) : 0);
        }
    }

    /** Group index and child index (-1 for the group row) of an adapter position. */
    private int[] locate(int position) {
        int row = 0;
        for (int g = 0; g < mChildCounts.size(); g++) {
            int count = mChildCounts.get(g);
            if (position <= row + count) return new int[]{g, position - row - 1};
            row += count + 1;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    private void toggle(P holder) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        int g = locate(position)[0];
        G group = expandableList.groups.get(g);
        if (mExpanded.remove(group)) {
            int count = mChildCounts.set(g, 0);
            notifyItemRangeRemoved(position + 1, count);
            holder.collapse();
        } else {
            mExpanded.add(group);
            int count = getChildCount(group);
            mChildCounts.set(g, count);
            notifyItemRangeInserted(position + 1, count);
            holder.expand();
        }
    }

    @Override
    public int getItemCount() {
        int count = mChildCounts.size();
        for (int children : mChildCounts) count += children;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            P holder = onCreateGroupViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(v -> toggle(holder));
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        G group = expandableList.groups.get(at[0]);
        if (at[1] < 0) onBindGroupViewHolder((P) holder, position, group);
        else onBindChildViewHolder((C) holder, position, group, at[1]);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (mAutoUpdate && mData instanceof RealmResults) ((RealmResults<G>) mData).addChangeListener(mDataListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        if (mAutoUpdate && mData instanceof RealmResults) ((RealmResults<G>) mData).removeChangeListener(mDataListener);
    }
}
