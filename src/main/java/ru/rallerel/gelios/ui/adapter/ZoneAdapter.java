/*
 * Feeds an expandable list of zone groups whose children are geozones, built on the TestExpAdapter
 * base. Children come from getItems with only the text filter, with no time or connection filter.
 * Selection is kept by the adapter in mIds and mNames, and the SelectedAdapter getters return
 * those same set objects. Each zone row's selection mark and each group checkbox's state are
 * computed from mIds. Row and checkbox clicks go to the listener with the bound id and, for zones,
 * the displayed name.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

import soft.gelios.expandableadapter.ChildVH;
import soft.gelios.expandableadapter.GroupVH;
import soft.gelios.expandableadapter.TestExpAdapter;

public class ZoneAdapter extends TestExpAdapter<ZoneAdapter.ParentViewHolder, ZoneAdapter.UnitViewHolder, GroupOfZone> implements SelectedAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    private String defaultGroupName;

    private boolean mMultiSelect;
    private OnUnitClicked mListener;
    private int defaultIconRes = 0;
    /**
     * Read by zone binding and by isAllChildSelected, so its contents decide what is drawn as
     * selected.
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

    public ZoneAdapter(Context context, OrderedRealmCollection<GroupOfZone> objects,
                       OnUnitClicked listener, boolean multiSelect, String filter) {
        super(objects, true, filter);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mMultiSelect = multiSelect;
        // A fixed, non-zero default, so setDefaultIcon never hides the icon view in this adapter.
        defaultIconRes = R.drawable.ic_geofence_colored;
        defaultGroupName = mContext.getString(R.string.default_group_name);
    }

    public ZoneAdapter(Context context, OrderedRealmCollection<GroupOfZone> objects,
                       OnUnitClicked listener, String filter) {
        // Same as the main constructor with multi-select switched on.
        this(context, objects, listener, true, filter);
    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.child_list_view_group, parent, false);
        ParentViewHolder pvh = new ParentViewHolder(v);
        pvh.setMultiSelectedItems(mMultiSelect);
        return pvh;
    }

    @Override
    public UnitViewHolder onCreateChildViewHolder(ViewGroup parent, final int viewType) {
        View v = mInflater.inflate(R.layout.child_list_view_multiselect_zone, parent, false);
        UnitViewHolder holder = new UnitViewHolder(v);
        holder.setMultiSelectedItems(mMultiSelect);
        holder.setDefaultIcon(defaultIconRes);
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, int groupPosition, GroupOfZone geozoneGroup) {
        holder.bind(geozoneGroup);
    }


    @Override
    protected int getChildCount(GroupOfZone geozoneGroup) {
        // Must size the same filtered list that onBindChildViewHolder indexes by childPosition.
        return geozoneGroup.getItems(mFilter).size();
    }

    /*
     * определяет состояние чекбокса для актуального списка юнитов
     */
    private MultiStateButton.States isAllChildSelected(GroupOfZone geozoneGroup) {
        // Counts the zones whose id is in mIds. Example: for 4 zones where only ids 1 and 3 are in
        // the set, 2 of 4 gives SEMI. An empty group gives NONE before the equality test could
        // report FULL.
        OrderedRealmCollection<Geozone> resObj = geozoneGroup.getItems(mFilter);

        int selectedItems = 0;
        for (Geozone geozone : resObj) {
            if (mIds.contains(geozone.getId())) {
                selectedItems += 1;
            }
        }

        int allItems = resObj.size();

        if (allItems == 0) return  MultiStateButton.States.NONE;
        if (selectedItems == allItems) return MultiStateButton.States.FULL;
        if (selectedItems > 0) return MultiStateButton.States.SEMI;

        return MultiStateButton.States.NONE;
    }


    @Override
    public void onBindChildViewHolder(UnitViewHolder holder, int groupPosition, GroupOfZone geozoneGroup, int childPosition) {
        Geozone zone = geozoneGroup.getItems(mFilter).get(childPosition);
        holder.bind(zone);
    }


    /**
     * Differs from the unit version only in its checkbox click, which sends just the group id.
     */
    public class ParentViewHolder extends GroupVH {

        private TextView name;
        private TextView count;
        private ImageView indicator;
        private MultiStateButton checkBox;

        /**
         * Rewritten in bind, so the listener set once in the constructor reports the group
         * currently bound.
         */
        private long id;

        ParentViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.parentTextView);
            count = itemView.findViewById(R.id.parentCountTextView);
            indicator = itemView.findViewById(R.id.parentIndicatorView);
            checkBox = itemView.findViewById(R.id.selectChildsView);

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onGroupOfUnitSelected(id);
                }
            });
        }

        void setExpanded(boolean isExpanded) {
            // Resets the angle on bind, since a recycled holder may carry another group's
            // rotation. The angles are those expand and collapse leave: 0 expanded, 180 collapsed.
            indicator.clearAnimation();
            indicator.setRotation(isExpanded ? 0 : 180);
        }

        @Override
        public void expand() {
            // Plays collapse_rotator after the base expands and leaves the rotation at 0, matching
            // setExpanded.
            super.expand();
            Animation collapseRotator = AnimationUtils.loadAnimation(mContext, R.anim.collapse_rotator);
            indicator.clearAnimation();

            collapseRotator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }
                @Override
                public void onAnimationRepeat(Animation a) {
                }
                @Override
                public void onAnimationEnd(Animation a) {
                    indicator.setRotation(0);
                }
            });
            indicator.startAnimation(collapseRotator);
        }

        @Override
        public void collapse() {
            // Plays expand_rotator after the base collapses and leaves the rotation at 180.
            super.collapse();
            Animation expandRotator = AnimationUtils.loadAnimation(mContext, R.anim.expand_rotator);
            indicator.clearAnimation();

            expandRotator.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }
                @Override
                public void onAnimationRepeat(Animation a) {
                }
                @Override
                public void onAnimationEnd(Animation a) {
                    indicator.setRotation(180);
                }
            });
            indicator.startAnimation(expandRotator);
        }


        void bind(GroupOfZone geozoneGroup) {
            // Group id 0 takes the localized default name.
            String title = geozoneGroup.getId() == 0 ? defaultGroupName : geozoneGroup.getTitle();

            id = geozoneGroup.getId();
            name.setText(title);
            // Counts the same filtered list as getChildCount.
            count.setText(String.format("(%d)", geozoneGroup.getItems(mFilter).size()));

            // принудительно вызываем setExpanded(), что бы бы на collapse происходил поворот индикатора
            setExpanded(isGroupExpanded(geozoneGroup));

            if (mMultiSelect) {
                checkBox.setState(isAllChildSelected(geozoneGroup));
            }
        }

        /**
         * Multi-select shows the checkbox and divider and hides the expand arrow; single-select
         * does the reverse.
         */
        void setMultiSelectedItems(boolean isSet) {
            itemView.findViewById(R.id.selectChildsView).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.addDividerViewRight).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.parentIndicatorView).setVisibility(isSet ? View.GONE : View.VISIBLE);
        }

    }

    class UnitViewHolder extends ChildVH  {

        private TextView name;
        private ImageView unitIcon;
        private ImageView indicator;
        private int mDefaultIconRes = 0;
        private long id;

        UnitViewHolder(View unitView) {
            super(unitView);

            name = unitView.findViewById(R.id.childTextView);
            unitIcon = unitView.findViewById(R.id.childIconView);
            indicator = unitView.findViewById(R.id.childIndicatorView);

            // The indicator and the row report the same event, with the bound id and the name text
            // as currently displayed.
            indicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onUnitSelected(id, name.getText().toString());
                }
            });

            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onUnitSelected(id, name.getText().toString());
                }
            });
        }

        void bind(Geozone geozone) {
            id = geozone.getId();
            // String.valueOf turns a null title into the text "null", and that is the name the
            // click handlers send.
            name.setText(String.valueOf(geozone.getTitle()));

            // Selection comes from the adapter's set, not from the zone object.
            setSelected(getSelectedIds().contains(id));

            if (mDefaultIconRes != 0) {
                // The URL is loaded with the default icon as placeholder and error image, resized
                // and cropped to the icon dimensions.
                if (geozone.getIcon() != null && !TextUtils.isEmpty(geozone.getIcon())) {
                    Picasso.get().load(geozone.getIcon()).error(defaultIconRes).placeholder(mDefaultIconRes)
                            .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                            .centerCrop()
                            .into(unitIcon);
                } else {
                    unitIcon.setImageResource(mDefaultIconRes);
                }
            }
        }

        void setSelected(boolean isSet) {
            // Level 1 shows the selected look and 0 the unselected one.
            indicator.setImageLevel(isSet ? 1 : 0);
        }

        void setMultiSelectedItems(boolean isSet) {
            // All three views are shown only in multi-select mode.
            itemView.findViewById(R.id.childIndicatorView).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.addDividerViewRight).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.childDividerArrow).setVisibility(isSet ? View.VISIBLE : View.GONE);
        }

        /**
         * A value of 0 would hide the icon view. Any other value is shown at once, before the
         * first bind.
         */
        void setDefaultIcon(int defaultIconRes) {
            mDefaultIconRes = defaultIconRes;
            if (mDefaultIconRes == 0) {
                unitIcon.setVisibility(View.GONE);
            } else {
                unitIcon.setImageResource(defaultIconRes);
            }
        }
    }
}
