/*
 * Feeds an expandable list in which each group row stands for a Group and its children are units,
 * built on the TestExpAdapter base with one ParentViewHolder per group and one UnitViewHolder per
 * unit. Child counts, child lookups, group count labels and checkbox states all come from one
 * query, group.getItems with the text filter, the connection-state filter and a cutoff one hour
 * before now, so they agree with each other. Selection is not kept here: it is read from each
 * unit's isSelected flag, and clicks are forwarded to OnUnitClicked by id. A unit row's border,
 * tint and caption come from the age and speed of the unit's last message.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;
import io.realm.RealmResults;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

import soft.gelios.expandableadapter.ChildVH;
import soft.gelios.expandableadapter.GroupVH;
import soft.gelios.expandableadapter.TestExpAdapter;

public class UnitExpAdapter extends TestExpAdapter<UnitExpAdapter.ParentViewHolder, UnitExpAdapter.UnitViewHolder, Group> {

    private LayoutInflater mInflater;
    private Context mContext;

    private String defaultGroupName;

    private boolean mMultiSelect;
    private OnUnitClicked mListener;

    /**
     * A value of 0 means no icon: holders given 0 hide their icon view, and bind then loads no
     * image.
     */
    private int defaultIconRes = 0;

    /**
     * Resolved once in the constructor so bind can choose and compare plain int colors; bind swaps
     * blue for green by comparing against titleColorBlue.
     */
    private int titleColorBlue;
    private int titleColorGreen;
    private int titleColorYellow;
    private int titleColorRed;
    /**
     * Passed with the text filter and the one-hour cutoff to every Group.getItems call in this
     * adapter.
     */
    private UnitConnectionState unitConnectionStateFilter = UnitConnectionState.DISABLED;

    public UnitExpAdapter(Context context, OrderedRealmCollection<Group> objects,
                          OnUnitClicked listener, boolean multiSelect, int icon, String filter) {
        // The text filter goes to the base, which keeps it in mFilter; every later getItems call
        // here reads it from there.
        super(objects, true, filter);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mMultiSelect = multiSelect;
        defaultIconRes = icon;
        defaultGroupName = mContext.getString(R.string.default_group_name);
        titleColorBlue = ContextCompat.getColor(context, R.color.colorBlue);
        titleColorGreen = ContextCompat.getColor(context, R.color.colorGreen);
        titleColorYellow = ContextCompat.getColor(context, R.color.colorYellow);
        titleColorRed = ContextCompat.getColor(context, R.color.colorRed);
    }

    /**
     * Stores the state before calling setFilter, because getItems reads this field. Passing the
     * unchanged mFilter back runs the base's filter step again with only the connection state
     * changed.
     */
    public void setConnectionStateFilter(UnitConnectionState connectionStateFilter) {
        unitConnectionStateFilter = connectionStateFilter;
        setFilter(mFilter);
    }

    /**
     * Gives the current epoch time in seconds minus 3600. For example, a clock at 1,000,000 s
     * gives 996,400. It is computed again on each call, so the cutoff moves forward with time.
     */
    private long getMinAvailableTime() {
        final long ONE_HOUR = 3600; //1h
        long current = System.currentTimeMillis() / 1000L;
        return current - ONE_HOUR;
    }

    /**
     * Reports DISCONNECTED only when more than 3600 seconds have passed since the last
     * communication, so a gap of exactly 3600 s still counts as CONNECTED. A unit last heard 1000
     * s ago is CONNECTED.
     */
    private UnitConnectionState calculateUnitConnectionState(long unitLastCommunication) {
        final long ONE_HOUR = 3600; //1h
        long current = System.currentTimeMillis() / 1000L;
        return current - unitLastCommunication > ONE_HOUR ? UnitConnectionState.DISCONNECTED : UnitConnectionState.CONNECTED;
    }


    /**
     * Same as the main constructor with multi-select switched on.
     */
    public UnitExpAdapter(Context context, OrderedRealmCollection<Group> objects,
                          OnUnitClicked listener, int icon, String filter) {
        this(context, objects, listener, true, icon, filter);
    }

    @Override
    protected int getChildCount(Group group) {
        // This must count the same filtered list that onBindChildViewHolder indexes. Otherwise a
        // child position could run past the end of that list.
        return group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).size();
    }

    @Override
    public ParentViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.child_list_view_group, parent, false);
        ParentViewHolder pvh = new ParentViewHolder(v);
        // mMultiSelect is set only in the constructor, so the checkbox and arrow visibility can be
        // fixed once, when the holder is created.
        pvh.setMultiSelectedItems(mMultiSelect);
        return pvh;
    }

    @Override
    public UnitViewHolder onCreateChildViewHolder(ViewGroup parent, final int viewType) {
        View v = mInflater.inflate(R.layout.child_list_view_multiselect, parent, false);
        UnitViewHolder holder = new UnitViewHolder(v);
        holder.setMultiSelectedItems(mMultiSelect);
        // Applied once per holder. If the value is 0, the icon view stays hidden for as long as
        // the holder is reused.
        holder.setDefaultIcon(defaultIconRes);
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(ParentViewHolder holder, int groupPosition, Group group) {
        holder.bind(group);
    }


    /*
     * определяет состояние чекбокса для актуального списка юнитов
     */
    private MultiStateButton.States isAllChildSelected(Group group) {

        // Counts the selected units by querying the filtered results for isSelected == true, then
        // takes the total from a second getItems call.
        RealmResults<Unit> resObj = group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).where().equalTo("isSelected", true).findAll();

        int selectedItems = resObj.size();
        int allItems = group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).size();

        // This check comes before the equality test. Without it an empty group would give 0 == 0
        // and show FULL. Example: with 5 items, 5 selected gives FULL, 2 gives SEMI and 0 gives
        // NONE.
        if (allItems == 0) return  MultiStateButton.States.NONE;
        if (selectedItems == allItems) return MultiStateButton.States.FULL;
        if (selectedItems > 0) return MultiStateButton.States.SEMI;

        return MultiStateButton.States.NONE;
    }


    @Override
    public void onBindChildViewHolder(UnitViewHolder holder, int groupPosition, Group group, int childPosition) {
        // childPosition indexes the same filtered list whose size getChildCount reported.
        Unit unit = group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).get(childPosition);
        holder.bind(unit);
    }


    /**
     * In onGroupSelected, filter receives the adapter's current text filter.
     */
    public interface OnUnitClicked {
        /**
         * Fired from a unit row's selection indicator.
         */
        void onUnitSelected(long id);
        /**
         * Fired from a tap anywhere else on a unit row.
         */
        void onUnitClicked(long id);
        /**
         * isSelected is true only when the checkbox reports FULL at the moment the click is
         * handled.
         */
        void onGroupSelected(long id, String filter, boolean isSelected);
    }

    /**
     * The id field is rewritten on every bind. The click listener, set once in the constructor,
     * therefore always reports the group currently bound to this holder.
     */
    public class ParentViewHolder extends GroupVH {

        private TextView name;
        private TextView count;
        private ImageView indicator;
        private MultiStateButton checkBox;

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
                    mListener.onGroupSelected(id, mFilter, checkBox.getState() == MultiStateButton.States.FULL);
                }
            });
        }

        void setExpanded(boolean isExpanded) {
            // Drops any running rotation and sets the static angle, so a recycled holder does not
            // keep the previous group's indicator state. The angles are those expand and collapse
            // leave: 0 expanded, 180 collapsed.
            indicator.clearAnimation();
            indicator.setRotation(isExpanded ? 0 : 180);
        }

        /**
         * After the base expands, it plays collapse_rotator and then pins the rotation to 0 when
         * the animation ends, the angle setExpanded uses for an expanded group. Clearing first
         * drops an animation still running from a quick toggle.
         */
        @Override
        public void expand() {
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
            // Mirrors expand: it plays expand_rotator and pins the rotation to 180 when the
            // animation ends.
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

        void bind(Group group) {
            // Group id 0 is shown under the localized default name instead of its own title.
            String title = group.getId() == 0 ? defaultGroupName : group.getTitle();

            id = group.getId();
            name.setText(title);
            // Uses the same query as getChildCount, so the number in brackets matches the child
            // rows shown under the group.
            count.setText(String.format("(%d)", group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).size()));

            // принудительно вызываем setExpanded(), что бы бы на collapse происходил поворот индикатора
            setExpanded(isGroupExpanded(group));

            // The checkbox is only kept up to date in multi-select mode. Otherwise
            // setMultiSelectedItems has hidden it.
            if (mMultiSelect) {
                checkBox.setState(isAllChildSelected(group));
            }
        }

        /**
         * Multi-select shows the checkbox and right divider and hides the expand arrow;
         * single-select does the reverse. The arrow that expand and collapse rotate is therefore
         * only visible without multi-select.
         */
        void setMultiSelectedItems(boolean isSet) {
            itemView.findViewById(R.id.selectChildsView).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.addDividerViewRight).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.parentIndicatorView).setVisibility(isSet ? View.GONE : View.VISIBLE);
        }
    }



    class UnitViewHolder extends ChildVH  {
        private TextView name;
        private TextView address;
        private TextView belowIcon;
        private ImageView unitIcon;

        private AppCompatImageView selectedIndicator;
        private ImageView movingIndicator;
        private ImageView ingIndicator;

        /**
         * Copied from the adapter through setDefaultIcon. The value 0 turns off all icon handling
         * in bind.
         */
        private int mDefaultIconRes = 0;

        /**
         * Rewritten by bind and read by both click listeners, so they report the unit currently
         * bound.
         */
        private long id;

        UnitViewHolder(View unitView) {
            super(unitView);

            name = unitView.findViewById(R.id.childTextView);
            address = unitView.findViewById(R.id.childAddressTextView);
            belowIcon = unitView.findViewById(R.id.childBelowIconTextView);
            unitIcon = unitView.findViewById(R.id.childIconView);
            selectedIndicator = unitView.findViewById(R.id.childIndicatorView);
            movingIndicator = unitView.findViewById(R.id.childIconStateView);
            ingIndicator = unitView.findViewById(R.id.childIconIgnView);

            selectedIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onUnitSelected(id);
                }
            });

            unitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onUnitClicked(id);
                }
            });

            // Set once at creation. On each bind the ignition indicator is then shown or hidden.
            movingIndicator.setVisibility(View.VISIBLE);
            ingIndicator.setVisibility(View.VISIBLE);
        }


        void bind(Unit unit) {
            id = unit.getId();
            name.setText(String.valueOf(unit.getTitle()));

            setSelected(unit.isSelected());

            // With no default icon the view was hidden in setDefaultIcon, so no image is loaded.
            if (mDefaultIconRes != 0) {
                if (unit.getIcon() != null && !TextUtils.isEmpty(unit.getIcon())) {
                    String icon = unit.getIcon();
                    // The default icon serves both as the placeholder and as the error image, and
                    // the result is cropped to the icon dimensions.
                    Picasso.get().load(icon).error(mDefaultIconRes).placeholder(mDefaultIconRes)
                            .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                            .centerCrop()
                            .into(unitIcon);
                } else {
                    // A load still running for the unit this holder showed before would replace it.
                    Picasso.get().cancelRequest(unitIcon);
                    unitIcon.setImageResource(mDefaultIconRes);
                }
            }

            /*
             * Стили отображения окантовки иконки и шрифта
             */
            Message lastMessage = unit.getLastMessage();
            // Blue is the starting color, and "--:--" is the caption kept whenever no motion time
            // can be formatted.
            int textColor = titleColorBlue; // default color (blue)
            String beneathIconText = "--:--";
            if (lastMessage != null) {
                long communicationTime = lastMessage.getTime() != null ? lastMessage.getTime() : 0;
                // Age of the last message in seconds. If the time is null it counts as 0, so the
                // age becomes the whole epoch time and falls into the red branch.
                long ts = (System.currentTimeMillis() / 1000L) - communicationTime;
                final long ts_15min = 900;
                final long ts_1h = 3600;
                // Ages up to 900 s get the blue border, 901 to 3600 s the yellow offline_1 border,
                // and anything older the red offline_2 border. For example, 1200 s gives yellow. A
                // message time in the future gives a negative age, which also counts as blue.
                if (ts <= ts_15min) {
                    unitIcon.setBackgroundResource(R.drawable.icon_with_border_bg);
                    textColor = titleColorBlue;
                } else if ((ts > ts_15min) && (ts <= ts_1h)) {
                    unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_1_bg);
                    textColor = titleColorYellow;
                } else if (ts > ts_1h) {
                    unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
                    textColor = titleColorRed;
                }
                // A positive speed lights the moving indicator, turns blue into green and shows
                // the formatted speed. Yellow and red stay as they are, so a unit moving at 40
                // with a 2000 s old message stays yellow.
                if (lastMessage.getSpeed() != null && lastMessage.getSpeed() > 0) {
                    movingIndicator.setImageLevel(1);
                    textColor = (textColor == titleColorBlue) ? titleColorGreen : textColor;
                    // belowIcon is null when the inflated layout has no such view, so every use is
                    // guarded.
                    if (belowIcon != null) {
                        belowIcon.setText(Utils.speedFormat(mContext, lastMessage.getSpeed()));
                    }
                } else {
                    movingIndicator.setImageLevel(0);
                    if (belowIcon != null) {
                        if (lastMessage.getLastTimeInMove() != null) {
                            // lastTimeInMove is in seconds, so it is multiplied by 1000 before
                            // being taken from the current milliseconds. The elapsed time goes to
                            // timeDiffFormat in milliseconds.
                            long lastTrip = (System.currentTimeMillis() - (lastMessage.getLastTimeInMove() * 1000L));
                            String s = Utils.timeDiffFormat(mContext, lastTrip);
                            beneathIconText = s.isEmpty() ? "--:--" : s;
                        }
                        belowIcon.setText(beneathIconText);
                    }
                }
                // The moving indicator's background is tinted with the final color, so the chosen
                // color shows even though the name text is never recolored.
                movingIndicator.getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                // With no message the row is drawn as offline: red border, tint cleared, level 0
                // and the caption "--:--".
                unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
                movingIndicator.getBackground().clearColorFilter();
                movingIndicator.setImageLevel(0);
                if (belowIcon != null) {
                    belowIcon.setText(beneathIconText);
                }
            }

            Sensor ignSensor = null;
            if (lastMessage != null) {
                // Takes the first sensor whose key is "ign". The indicator is shown only when that
                // sensor's value is exactly "1".
                for (Sensor s : lastMessage.getSensors()) {
                    if ("ign".equals(s.getKey())) {
                        ignSensor = s;
                        break;
                    }
                }

                ingIndicator.setVisibility((ignSensor != null && ignSensor.getValue() != null && ignSensor.getValue().equals("1")) ? View.VISIBLE : View.GONE);
            } else {
                // No message, no ignition data: hidden, also on a recycled row.
                ingIndicator.setVisibility(View.GONE);
            }

            if (address != null) {
                if (lastMessage != null) {
                    address.setText(lastMessage.getAddress());
                } else {
                    // Cleared so a recycled row does not keep the previous unit's address.
                    address.setText("");
                }
            }
        }

        void setSelected(boolean isSet) {
            // The indicator drawable switches between its two looks through the image level: 1 for
            // selected, 0 otherwise.
            selectedIndicator.setImageLevel(isSet ? 1 : 0);
        }

        /**
         * In multi-select mode the indicator, divider and arrow are shown; otherwise all three are
         * hidden.
         */
        void setMultiSelectedItems(boolean isSet) {
            itemView.findViewById(R.id.childIndicatorView).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.addDividerViewRight).setVisibility(isSet ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.childDividerArrow).setVisibility(isSet ? View.VISIBLE : View.GONE);
        }

        /**
         * A value of 0 hides the icon view. Any other value is shown at once, so a new row has an
         * image before its first bind.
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
