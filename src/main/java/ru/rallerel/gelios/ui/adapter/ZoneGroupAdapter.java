/*
 * Shows a Realm collection of zone groups in a RecyclerView and can narrow it with a
 * case-insensitive name filter. Each row shows the group's title, but the group with id 0 shows
 * the default group name from resources. A row click passes that group's id and its shown text to
 * the listener. The selection is only read here: rows light their indicator when their id is in
 * the id set, and that same set object is returned to callers, so changes they make show on the
 * next bind.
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

import io.realm.Case;
import io.realm.OrderedRealmCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

public class ZoneGroupAdapter extends RecyclerView.Adapter<ZoneGroupAdapter.ViewHolder> implements SelectedAdapter {

    private Context                  mContext;
    private boolean                  mMultiselect;
    private OrderedRealmCollection<GroupOfZone> mData;
    /**
     * The list that rows are bound to. It holds either the whole collection or the latest filter
     * result, and the constructor replaces this initial empty list.
     */
    private List<GroupOfZone> mVisibleData = new ArrayList<>();

    private OnUnitClicked mOnClickListener = OnUnitClicked.NULL;
    private String mFilter = "";
    private String defaultGropeName;
    /**
     * Ids whose rows show as selected. Nothing in this adapter adds or removes ids.
     */
    private Set<Long> mIds = new ArraySet<>();
    private Set<String> mNames = new ArraySet<>();

    @Override
    public Set<Long> getSelectedIds() {
        return mIds;
    }

    @Override
    public Set<String> getSelectedNames() {
        return mNames;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private ImageView mIndicator;
        /**
         * Set on every bind, so a recycled holder always reports the group it currently shows.
         */
        long mId;

        ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.childTextView);
            mIndicator = (ImageView) v.findViewById(R.id.childIndicatorView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the shown text rather than the title, so clicking the id-0 group
                    // reports the default name.
                    mOnClickListener.onUnitSelected(mId, mTextView.getText()
                            .toString());
                }
            });
        }

        void setSelected(boolean selected) {
            // Level 1 marks a selected row and level 0 an unselected one. How each level looks is
            // up to the indicator's drawable.
            mIndicator.setImageLevel(selected ? 1 : 0);
        }

        public void setName(String name) {
            mTextView.setText(name);
        }
    }

    public ZoneGroupAdapter(Context context, OrderedRealmCollection<GroupOfZone> realmData
            , OnUnitClicked onClickListener) {
        this(context, realmData, onClickListener, false);
    }

    /**
     * multiSelect only decides whether new rows show their selection indicator.
     */
    public ZoneGroupAdapter(Context context, OrderedRealmCollection<GroupOfZone> realmData
            , OnUnitClicked onClickListener, boolean multiSelect) {
        mContext = context;
        mData = realmData;
        mVisibleData = realmData;
        mOnClickListener = onClickListener;
        mMultiselect = multiSelect;
        defaultGropeName = context.getString(R.string.default_group_name);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_list_view, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // Without multiselect the indicator keeps the visibility set in the layout.
        if (mMultiselect) {
            vh.mIndicator.setVisibility(View.VISIBLE);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupOfZone group = mVisibleData.get(position);
        String name = group.getTitle();
        // For example, a group with id 0 and title "X" is shown as the default group name, not as
        // "X".
        holder.setName(group.getId() == 0 ? defaultGropeName : name);
        holder.mId = group.getId();
        holder.setSelected(getSelectedIds().contains(holder.mId));
    }

    @Override
    public int getItemCount() {
        return mVisibleData.size();
    }

    @Override
    public void setFilter(String filter) {
        mFilter = filter;
        // A null or empty filter, or data that cannot be queried, falls back to the full
        // collection.
        if (filter != null && !filter.isEmpty() && isDataValid()) {
            // Matches any group whose "name" contains the filter in any letter case, and sorts the
            // result by that field. For example, "ab" matches "Lab".
            mVisibleData = mData.where()
                    .contains("name", filter, Case.INSENSITIVE)
                    .sort("name")
                    .findAll();
        } else {
            mVisibleData = mData;
        }
        // The visible list may be a different collection now, so every row is rebound.
        notifyDataSetChanged();
    }

    private boolean isDataValid() {
        // Queries need a managed Realm collection that is still valid. Otherwise setFilter shows
        // the unfiltered data.
        return mData != null && mData.isManaged() && mData.isValid();
    }
}
