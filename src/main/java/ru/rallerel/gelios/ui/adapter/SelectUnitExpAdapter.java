/*
 * Binds an expandable list in which each group row shows a group of units and each child row shows
 * one unit. Child rows come from group.getItems(mFilter), using the filter held by the base class,
 * so counts, selection states and child positions all refer to the same filtered collection.
 * Selection lives in the mIds and mNames sets. Binding only reads mIds; clicks on rows and group
 * check buttons are passed to the listener as ids and names. Holders are inner classes and read
 * the adapter's colours, sets and mode, so the constructor must finish before any holder is
 * created.
 */
package ru.rallerel.gelios.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import io.realm.OrderedRealmCollection;

import java.util.Set;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.custom_view.MultiStateButton;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.Group;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;

import soft.gelios.expandableadapter.ChildVH;
import soft.gelios.expandableadapter.GroupVH;
import soft.gelios.expandableadapter.TestExpAdapter;

/**
 * Expandable adapter whose group holders are ParentViewHolder, whose child holders are
 * UnitViewHolder, and whose top-level data items are Group records.
 */
public class SelectUnitExpAdapter
    extends TestExpAdapter<SelectUnitExpAdapter.ParentViewHolder, SelectUnitExpAdapter.UnitViewHolder, Group> implements SelectedAdapter {

  private LayoutInflater mInflater;
  private SelectedAdapter.OnUnitClicked mListener;
  private Context mContext;

  private boolean mMultiSelect;
  /**
   * Ids of selected units; a child row is marked and a group's tri-state button is computed by
   * membership in this set.
   */
  private Set<Long> mIds = new ArraySet<>();
  private Set<String> mNames = new ArraySet<>();

  /**
   * Returns the set itself, not a copy, so a change made through it shows on the next bind.
   */
  @Override public Set<Long> getSelectedIds() {
    return mIds;
  }

  @Override public Set<String> getSelectedNames() {
    return mNames;
  }

  /**
   * Zero means no unit icon; it is copied into each child holder and is also Picasso's error
   * image.
   */
  private int defaultIconRes = 0;

  /**
   * Resolved once in the constructor so binding does not look up resources for every row.
   */
  private int titleColorBlue;
  private int titleColorGreen;
  private int titleColorYellow;
  private int titleColorRed;

  /**
   * Title shown for the group whose id is 0.
   */
  private String defaultGroupName;

  /**
   * Delegates with multi-select switched on.
   */
  public SelectUnitExpAdapter(Context context, OrderedRealmCollection<Group> data,
      SelectedAdapter.OnUnitClicked listener, int defaultIcon, String filter){
    this(context, data, listener, true, defaultIcon, filter);
  }

  /**
   * mMultiSelect is set only here, so configuring each holder once at creation is enough.
   */
  public SelectUnitExpAdapter(Context context, OrderedRealmCollection<Group> data,
      SelectedAdapter.OnUnitClicked listener, boolean multiSelect, int defaultIcon, String filter){
    super(data, true, filter);
    mContext = context;
    mInflater = LayoutInflater.from(context);
    mListener = listener;
    mMultiSelect = multiSelect;
    defaultIconRes = defaultIcon;
    defaultGroupName = mContext.getString(R.string.default_group_name);
    titleColorBlue = ContextCompat.getColor(context, R.color.colorBlue);
    titleColorGreen = ContextCompat.getColor(context, R.color.colorGreen);
    titleColorYellow = ContextCompat.getColor(context, R.color.colorYellow);
    titleColorRed = ContextCompat.getColor(context, R.color.colorRed);
  }

  /**
   * The group holder's check button or arrow is chosen once per holder from the adapter's mode.
   */
  @NonNull
  @Override
  public SelectUnitExpAdapter.ParentViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View v = mInflater.inflate(R.layout.child_list_view_group, parent, false);
    ParentViewHolder gvh = new ParentViewHolder(v);
    gvh.setMultiSelectedItems(mMultiSelect);
    return gvh;
  }

  /**
   * Mode and default icon are applied at creation, because bind relies on mDefaultIconRes already
   * being set.
   */
  @Override
  public UnitViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
    final View v = mInflater.inflate(R.layout.child_list_view_multiselect, parent, false);
    UnitViewHolder uvh = new UnitViewHolder(v);
    uvh.setMultiSelectedItems(mMultiSelect);
    uvh.setDefaultIcon(defaultIconRes);
    return uvh;
  }

  @Override
  public void onBindGroupViewHolder(@NonNull ParentViewHolder holder, int position, Group group) {
    holder.bind(group);
  }

  @Override
  protected int getChildCount(Group group) {
    // Must count the same filtered collection that onBindChildViewHolder indexes, or a child
    // position could fall outside it.
    return group.getItems(mFilter).size();
  }

  /**
   * Counts selected children of the filtered group. With 3 units and 2 selected the result is
   * SEMI, with 3 selected FULL, with 0 selected NONE. The empty check comes first because
   * otherwise 0 selected of 0 would give FULL.
   */
  private MultiStateButton.States isAllChildSelected(Group group) {
    int selectedCount = 0;
    OrderedRealmCollection<Unit> childArray = group.getItems(mFilter);
    for (Unit unit : childArray) {
      if (mIds.contains(unit.getId())) selectedCount++;
    }
    int childCount = childArray.size();
    if(childCount == 0) return MultiStateButton.States.NONE;
    if(selectedCount == childCount) return MultiStateButton.States.FULL;
    if(selectedCount > 0) return MultiStateButton.States.SEMI;
    return MultiStateButton.States.NONE;
  }

  @Override
  public void onBindChildViewHolder(@NonNull UnitViewHolder holder, int parentPosition, Group group, int childPosition) {
    OrderedRealmCollection<Unit> childArray = group.getItems(mFilter);
    Unit unit = childArray.get(childPosition);
    holder.bind(unit);
  }

  /**
   * Child row for one unit; the fields are refilled on every bind because holders are recycled
   * between units.
   */
  class UnitViewHolder extends ChildVH {

    private TextView name;
    private TextView address;
    private TextView belowIcon;
    private ImageView unitIcon;
    private ImageView selectedIndicator;
    private ImageView movingIndicator;
    private ImageView ingIndicator;
    /**
     * Kept from the last bind so that the click handlers report the unit currently shown, not the
     * one the holder was created for.
     */
    private long id;

    private int mDefaultIconRes = 0;

    UnitViewHolder(View v) {
      super(v);
      name = itemView.findViewById(R.id.childTextView);
      address = itemView.findViewById(R.id.childAddressTextView);
      belowIcon = itemView.findViewById(R.id.childBelowIconTextView);
      unitIcon = itemView.findViewById(R.id.childIconView);
      selectedIndicator = itemView.findViewById(R.id.childIndicatorView);
      movingIndicator = itemView.findViewById(R.id.childIconStateView);
      ingIndicator = itemView.findViewById(R.id.childIconIgnView);

      // The indicator and the whole row raise the same event; the name sent is the displayed text,
      // so a null title arrives as "null".
      selectedIndicator.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mListener.onUnitSelected(id, name.getText().toString());
        }
      });
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mListener.onUnitSelected(id, name.getText().toString());
        }
      });
      // Both indicators start visible; bind later hides the ignition one where there is no
      // ignition data.
      movingIndicator.setVisibility(View.VISIBLE);
      ingIndicator.setVisibility(View.VISIBLE);
    }

    void bind(Unit unit) {
      id = unit.getId();
      name.setText(String.valueOf(unit.getTitle()));
      setSelected(mIds.contains(unit.getId()));

      // With no default icon the image view is hidden, so no image is loaded.
      if(mDefaultIconRes != 0) {
        if (unit.getIcon() != null && !TextUtils.isEmpty(unit.getIcon())) {
          Picasso.get()
              .load(unit.getIcon())
              .error(defaultIconRes)
              .placeholder(mDefaultIconRes)
              .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
              .centerCrop()
              .into(unitIcon);
        } else {
          // A load still running for the unit this holder showed before would replace it.
          Picasso.get().cancelRequest(unitIcon);
          unitIcon.setImageResource(mDefaultIconRes);
        }
      }

      Message lastMessage = unit.getLastMessage();
      if(lastMessage != null) {
        int textColor = titleColorBlue;
        // age of the last message: up to 15 minutes, up to an hour, older
        long timeAgoSec = (System.currentTimeMillis() / 1000L) - (lastMessage.getTime() != null ? lastMessage.getTime() : 0L);
        if(timeAgoSec <= (60 * 15)) {
          unitIcon.setBackgroundResource(R.drawable.icon_with_border_bg);
          textColor = titleColorBlue;
        } else if(timeAgoSec > (60 * 15) && timeAgoSec <= (60 * 60)) {
          unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_1_bg);
          textColor = titleColorYellow;
        } else if (timeAgoSec > (60 * 60)) {
          unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
          textColor = titleColorRed;
        }
        // Motion turns only a fresh (blue) title green; yellow and red ages keep their colour
        // while moving.
        if(lastMessage.getSpeed() != null && lastMessage.getSpeed() > 0) {
          movingIndicator.setImageLevel(1);
          if(textColor == titleColorBlue) textColor = titleColorGreen;
          // belowIcon and address are null-checked since the layout may not contain them.
          if(belowIcon != null) {
            belowIcon.setText(Utils.speedFormat(mContext, lastMessage.getSpeed()));
          }
        } else {
          movingIndicator.setImageLevel(0);
          if(belowIcon != null) {
            String time = "--:--";
            if(lastMessage.getLastTimeInMove() != null) {
              // The last move time is in seconds and is scaled to milliseconds to match
              // currentTimeMillis.
              long diff = System.currentTimeMillis() - (lastMessage.getLastTimeInMove() * 1000L);
              String diffTimeStr = Utils.timeDiffFormat(mContext, diff);
              // An empty formatted difference keeps the "--:--" placeholder.
              if(!diffTimeStr.isEmpty()) {
                time = diffTimeStr;
              }
            }
            belowIcon.setText(time);
          }
        }
        // Tints the indicator's background with the age or motion colour that was chosen above.
        Drawable dr = movingIndicator.getBackground();
        dr.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
      } else {
        // With no message the border shows the oldest state, and the tint is cleared so that a
        // colour left by the previous unit on this recycled row is not kept.
        unitIcon.setBackgroundResource(R.drawable.icon_with_border_offline_2_bg);
        Drawable dr = movingIndicator.getBackground();
        dr.clearColorFilter();
        movingIndicator.setImageLevel(0);
        if(belowIcon != null) belowIcon.setText("--:--");
      }

      if(lastMessage != null)
      {
        Sensor sensor = null;
        // The first sensor keyed "ign" wins; ignition counts as on only when its value is exactly
        // "1".
        for (Sensor tmp : lastMessage.getSensors()) {
          if ("ign".equals(tmp.getKey())) {
            sensor = tmp;
            break;
          }
        }
        boolean isIgnOn = sensor != null && sensor.getValue() != null && sensor.getValue().equals("1");
        ingIndicator.setVisibility(isIgnOn ? View.VISIBLE : View.GONE);
      } else {
        // No message, no ignition data: hidden, also on a recycled row.
        ingIndicator.setVisibility(View.GONE);
      }
      if(address != null) {
        if (lastMessage != null) {
          address.setText(lastMessage.getAddress());
        } else {
          address.setText("");
        }
      }
    }

    /**
     * Image level 1 marks the unit as selected, level 0 as not selected.
     */
    void setSelected(boolean selected) {
      selectedIndicator.setImageLevel(selected ? 1 : 0);
    }

    /**
     * In single-select mode the selection indicator and its dividers are hidden, leaving the row
     * click as the only way to choose.
     */
    void setMultiSelectedItems(boolean multi) {
      itemView.findViewById(R.id.childIndicatorView).setVisibility(multi ? View.VISIBLE : View.GONE);
      itemView.findViewById(R.id.addDividerViewRight).setVisibility(multi ? View.VISIBLE : View.GONE);
      itemView.findViewById(R.id.childDividerArrow).setVisibility(multi ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the icon that bind checks before loading anything; zero hides the image view for good
     * on this holder.
     */
    void setDefaultIcon(int res) {
      mDefaultIconRes = res;
      if(mDefaultIconRes == 0) {
        unitIcon.setVisibility(View.GONE);
      } else {
        unitIcon.setImageResource(res);
      }
    }
  }

  /**
   * Group row: title, filtered unit count, and either an expand arrow or a tri-state select-all
   * button depending on the mode.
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
      // Reports only the group id; this class does not change mIds in response.
      checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mListener.onGroupOfUnitSelected(id);
        }
      });
    }

    void bind(Group group) {

      // Group id 0 gets the localized default title instead of its stored one.
      String title = group.getId() == 0 ?
          defaultGroupName : group.getTitle();

      id = group.getId();
      name.setText(title);
      count.setText(String.format("(%d)", group.getItems(mFilter).size()));
      // Expansion state comes from the base class, so a recycled holder shows the arrow angle of
      // the group it is now bound to.
      boolean isExpanded = isGroupExpanded(group);
      setExpanded(isExpanded);
      // The button state is computed only in multi-select mode, where the button is visible.
      if(mMultiSelect) {
        checkBox.setState(SelectUnitExpAdapter.this.isAllChildSelected(group));
      }
    }

    void setExpanded(boolean isExpanded) {
      // Cancels any rotation that is still running, so the static angle shown on a recycled holder
      // is not overridden. The angles are those expand and collapse leave: 0 expanded, 180
      // collapsed.
      indicator.clearAnimation();
      indicator.setRotation(isExpanded ? 0.0f : 180.0f);
    }

    /**
     * The base class expands first, then the arrow animates. Any rotation still running is
     * cancelled, and the end listener sets the rotation to 0, the angle setExpanded uses for an
     * expanded group, so later binds agree with the animation.
     */
    @Override
    public void expand() {
      super.expand();

      Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.collapse_rotator);
      indicator.clearAnimation();
      rotate.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          indicator.setRotation(0.0f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      indicator.startAnimation(rotate);
    }

    /**
     * Mirror of expand, ending at 180 degrees, the collapsed angle.
     */
    @Override
    public void collapse() {
      super.collapse();

      Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.expand_rotator);
      indicator.clearAnimation();
      rotate.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          indicator.setRotation(180.0f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });
      indicator.startAnimation(rotate);
    }

    /**
     * Multi-select shows the select-all button and its divider and hides the arrow; single-select
     * does the opposite.
     */
    void setMultiSelectedItems(boolean multi) {
      itemView.findViewById(R.id.selectChildsView).setVisibility(multi ? View.VISIBLE : View.GONE);
      itemView.findViewById(R.id.addDividerViewRight).setVisibility(multi ? View.VISIBLE : View.GONE);
      itemView.findViewById(R.id.parentIndicatorView).setVisibility(multi ? View.GONE : View.VISIBLE);
    }
  }
}
