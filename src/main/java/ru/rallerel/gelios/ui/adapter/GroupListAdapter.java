/*
 * Lists Group records from a Realm ordered collection and keeps the user's selection as two
 * adapter-level sets of ids and names, so the selection survives view recycling. A row click
 * toggles the group's id and name in both sets, updates the indicator image at once, and then
 * notifies the listener; bind recomputes the indicator from the id set. The indicator is made
 * visible only in multiselect mode, but clicks update the sets in either mode. Group id 0 is
 * displayed, and stored in the name set, under a localized default name.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.Group;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    private OnItemListItemClick mOnClickListener = OnItemListItemClick.NULL;

    /**
     * These sets are returned directly by the getters below, so callers see live contents that
     * change with later clicks.
     */
    private Set<Long> mIds = new ArraySet<>();
    private Set<String> mNames = new ArraySet<>();

    private OrderedRealmCollection<Group> mData;
    private Context mContext;
    private String defaultGropeName;
    private boolean mMultiselect;

    public GroupListAdapter(Context context, OrderedRealmCollection<Group> data, OnItemListItemClick onClickListener, boolean multiselect) {
        this.mContext = context;
        this.mData = data;
        this.mOnClickListener = onClickListener;
        this.defaultGropeName = context.getString(R.string.default_group_name);
        this.mMultiselect = multiselect;
    }

    public Set<Long> getSelectedIds() {
        return mIds;
    }

    public Set<String> getSelectedNames() {
        return mNames;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_list_view, parent, false);

        final ViewHolder holder = new ViewHolder(view);
        // The layout's indicator is shown only here and is never hidden again, so the mode is
        // fixed for the adapter's lifetime.
        if (mMultiselect) {
            holder.multiselectView.setVisibility(View.VISIBLE);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemListItemClick {
        OnItemListItemClick NULL = new GroupListAdapter.OnItemListItemClick() {
            @Override
            public void onMyListItemClick(Long id, String name) {
            }
        };

        void onMyListItemClick(Long id, String name);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private Long mId;
        private String mName;
        private TextView nameView;
        private ImageView multiselectView;

        ViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.childTextView);
            multiselectView = view.findViewById(R.id.childIndicatorView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is decided from the id set alone, and the name set is updated
                    // alongside it.
                    boolean isSelected = getSelectedIds().contains(mId);
                    if (isSelected) {
                        mIds.remove(mId);
                        mNames.remove(mName);
                    } else {
                        mIds.add(mId);
                        mNames.add(mName);
                    }

                    // Only this row's image is updated, without notifying the adapter, so the
                    // other rows stay as they are.
                    setSelected(!isSelected);
                    mOnClickListener.onMyListItemClick(mId, mName);
                }
            });
        }

        void bind(Group group) {
            mId = group.getId();
            mName = group.getName();
            // Id 0 always gets the default group name in place of its stored name, and that label
            // is also what a click adds to the name set.
            if (group.getId() == 0) mName = defaultGropeName;

            setName(mName);
            setSelected(getSelectedIds().contains(mId));
        }

        void setName(String name) {
            nameView.setText(name);
        }

        void setSelected(boolean selected) {
            // The indicator drawable's level picks its appearance: 1 for selected and 0 for not
            // selected.
            multiselectView.setImageLevel(selected ? 1 : 0);
        }
    }
}
