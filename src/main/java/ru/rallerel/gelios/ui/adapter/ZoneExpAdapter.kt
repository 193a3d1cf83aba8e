package ru.rallerel.gelios.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso

import io.realm.OrderedRealmCollection

import ru.rallerel.gelios.R
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.custom_view.MultiStateButton.States
import ru.rallerel.gelios_core.mvp.model.entity.Geozone
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone

import soft.gelios.expandableadapter.ChildVH
import soft.gelios.expandableadapter.GroupVH
import soft.gelios.expandableadapter.TestExpAdapter

/**
 * Expandable list with geozone groups as parents and geozones as children, backed by a Realm
 * collection. Every count, bind and selection state goes through group.getItems(mFilter), so all
 * of them see the same filtered subset.
 */
class ZoneExpAdapter(
        private val mContext: Context,
          list: OrderedRealmCollection<GroupOfZone>?,
        private val mListener: OnUnitClicked,
        private val mMultiSelect: Boolean,
        realmFilterPath: String?) : TestExpAdapter<ZoneExpAdapter.ParentViewHolder, ZoneExpAdapter.UnitViewHolder, GroupOfZone>(list, true, realmFilterPath) {

    private val mInflater: LayoutInflater
    private val defaultGropeName: String
    /**
     * Passed to every child holder; a value of 0 there hides the icons.
     */
    private var defaultIconRes: Int = R.drawable.ic_geofence_colored

    /**
     * Omitting mMultiSelect turns multi-select on.
     */
    constructor(context: Context, list: OrderedRealmCollection<GroupOfZone>?, listener: OnUnitClicked, realmFilterPath: String?): this(context, list, listener, true, realmFilterPath)

    init {
        mInflater = LayoutInflater.from(this.mContext)
        defaultGropeName = mContext.getString(R.string.default_group_name)
    }

    /**
     * OnCreateGroupViewHolder is method which should show Group part
     * @param parent the parent of group view
     * @param viewType the type of parent
     * @return - ParentViewHolder which should be associated with group view
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        val view = mInflater.inflate(R.layout.child_list_view_group, parent, false)
        val holder = ParentViewHolder(view)
        holder.setMultiSelectedItems(mMultiSelect)
        return holder
    }

    /**
     * OnCreateChildViewHolder is method which should show a Child part
     * @param parent the parent of child view
     * @param viewType the type of child
     * @return - ChildViewHolder which should be associated with child view
     */
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        val view = mInflater.inflate(R.layout.child_list_view_multiselect_zone, parent, false)
        val holder = UnitViewHolder(view)
        holder.setMultiSelectedItems(mMultiSelect)
        holder.setDefaultIcon(defaultIconRes)
        return holder
    }

    /**
     * onBindGroupViewHolder is method which bound a description of Group to UI
     * @param holder - handler on unit group view
     * @param position - position of group
     * @param group - unit's group
     */
    override fun onBindGroupViewHolder(holder: ParentViewHolder, position: Int, group: GroupOfZone) {
        holder.bind(group)

    }

    /**
     * - get state of all children
     * @param group - group of zones
     * @return state of unit group's check-box
     */
    private fun isAllChildSelected(group: GroupOfZone): States {
        //Create list of selected items
        val selectedItems = group.getItems(mFilter).where().equalTo("isSelected", true).findAll()
        // Both sizes use the same filter, so selectedSize never exceeds size.
        val selectedSize = selectedItems.size
        val size = group.getItems(mFilter).size
        // An empty group must report NONE; otherwise 0 == 0 would match the FULL branch.
        return if (size == 0) {
            States.NONE
        } else if (selectedSize == size) {
            States.FULL
        } else if (selectedSize > 0) {
            States.SEMI
        } else {
            States.NONE
        }
    }


    /**
     * onBindChildViewHolder is method which bound a description of Child to UI
     * @param holder  - handler on unit to show
     * @param childIndex - position of unit in group
     * @param group - unit's group
     */
    override fun onBindChildViewHolder(holder: UnitViewHolder, position: Int, group: GroupOfZone?, childIndex: Int) {
        // group must be non-null and childIndex within the filtered list that getChildCount
        // reports; a null item makes the cast throw.
        val item: Geozone? = group?.getItems(this.mFilter)?.get(childIndex)
        holder.bind(item as Geozone)
    }

    /**
     *
     * @param group Realm item
     * @return size of list of children
     */
    override fun getChildCount(group: GroupOfZone?): Int {
        var count = 0
        if (group != null) {
            // A null group or null item list counts as 0 children.
            count = group.getItems(mFilter)?.size ?: 0
        }
        return count
    }


    /**
     * Interface OnUnitClicked for handling actions on UI (actually related with checkBox)
     */
    interface OnUnitClicked {
        fun onUnitClicked(unitId: Long)
        fun onUnitSelected(unitId: Long)
        fun onGroupSelected(groupId: Long, filter: String, stateSelected: Boolean)
    }

    /**
     *  ParentViewHolder is container for representation of Group in UI
     *  It should contain handlers for graphics resources (color, bitmaps, text)
     */
     inner class ParentViewHolder(itemView: View) : GroupVH(itemView) {
        private val name: TextView = itemView.findViewById<View>(R.id.parentTextView) as TextView
        private val count: TextView = itemView.findViewById<View>(R.id.parentCountTextView) as TextView
        internal val indicator: ImageView = itemView.findViewById<View>(R.id.parentIndicatorView) as ImageView
        private val checkBox: MultiStateButton = itemView.findViewById<View>(R.id.selectChildsView) as MultiStateButton
        private var id = 0L

        /**
         * bind set text and count of members of group
         * @param group is group member
         */
        fun bind(group: GroupOfZone) {
            // Id 0 marks the default group, which shows the localized default name instead of its
            // title.
            val text = if(group.id==0L) defaultGropeName else group.title
            // group.id must be non-null; !! throws otherwise.
            id = group.id!!
            name.text = text
            // Shows the filtered count, e.g. "(3)" for three matching zones.
            count.text = String.format("(%d)", group.getItems(mFilter).size)
            // Holders are reused, so every bind sets the arrow angle from the adapter's expansion
            // state without animating.
            setExpanded(isGroupExpanded(group))
            if (mMultiSelect) {
                // In single-select mode the checkbox is hidden, so its state is left untouched.
                checkBox.setState(isAllChildSelected(group))
            }
        }

        /**
         * Method sets rotation of the group indicator without animation
         * @param state
         */
        fun setExpanded(state: Boolean) {
            // Stops any running rotation so it cannot keep drawing over the fixed angle.
            indicator.clearAnimation()
            if (state) indicator.rotation = 180F
            else indicator.rotation = 0F
        }

        /**
         * Method which expand the list showing group members
         */
        override fun expand() {
            super.expand()
            // The view animation only draws the turn. The final angle is set in onAnimationEnd so
            // the arrow keeps it once the animation is gone.
            val rotate = AnimationUtils.loadAnimation(mContext, R.anim.collapse_rotator)
            indicator.clearAnimation()
            rotate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    setExpanded(true)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            indicator.startAnimation(rotate)
        }

        /**
         * Method which hides the group members
         */
        override fun collapse() {
            super.collapse()
            val rotate = AnimationUtils.loadAnimation(mContext, R.anim.expand_rotator)
            indicator.clearAnimation()
            rotate.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    setExpanded(false)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            indicator.startAnimation(rotate)
        }

        /**
         * - settings the model for displaying the state of group check-boxes
         * @param isMultiSelectedItems - if the status is true view as check-box, otherwise as the group arrows
         */
        fun setMultiSelectedItems(isMultiSelectedItems: Boolean) {
            // Multi-select shows the checkbox and its divider and hides the arrow; single-select
            // does the reverse.
            itemView.findViewById<View>(R.id.selectChildsView).visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.addDividerViewRight).visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.parentIndicatorView).visibility = if (isMultiSelectedItems) View.GONE else View.VISIBLE
        }

        init {

            // id is refreshed on every bind, so a reused holder reports the group it currently
            // shows.
            checkBox.setOnClickListener {
                // Sends the current filter, so the listener can act on the same subset this row
                // counts.
                mListener.onGroupSelected(id, mFilter, checkBox.state == States.FULL)
            }
        }

    }

    /**
     *  UnitViewHolder is container for representation of Unit in UI
     *  It should contain handlers for graphics resources (color, bitmaps, text)
     */
     inner class UnitViewHolder(itemView: View) : ChildVH(itemView) {
        //handlers
        var name: TextView = itemView.findViewById<View>(R.id.childTextView) as TextView
        var unitIcon: ImageView = itemView.findViewById<View>(R.id.childIconView) as ImageView
        /**
         * Safe cast: if the layout lacks childIndicatorView, this stays null and selection clicks
         * and levels are skipped.
         */
        var indicator: ImageView? = itemView.findViewById<View>(R.id.childIndicatorView) as? ImageView
        private var mDefaultIconRes: Int = 0
        private var id = 0L

        init {
            // Tapping the indicator reports selection; tapping anywhere else on the row reports a
            // plain click.
            indicator?.setOnClickListener {
                mListener.onUnitSelected(id)
            }
            itemView.setOnClickListener {
                mListener.onUnitClicked(id)
            }
        }


        /**
         * - Function binding data for unit
         * @param item  unit for representation
         */
        fun bind(item: Geozone) {
            id = item.id
            name.text = item.title.toString()
            setSelected(item.isSelected)
            // With no default icon (0) the icon view is hidden and no image is loaded.
            if (mDefaultIconRes != 0) {
                if (item.icon != null && !TextUtils.isEmpty(item.icon)) {
                    // While loading, the holder's default shows as a placeholder. On failure the
                    // adapter's default shows. The image is resized to the icon dimensions and
                    // center-cropped.
                    Picasso.get()
                            .load(item.icon)
                            .error(defaultIconRes)
                            .placeholder(mDefaultIconRes)
                            .resizeDimen(R.dimen.icon_width, R.dimen.icon_height)
                            .centerCrop()
                            .into(unitIcon)
                } else {
                    // Set explicitly because a reused holder may still show, or still be loading,
                    // the previous zone's image.
                    Picasso.get().cancelRequest(unitIcon)
                    unitIcon.setImageResource(mDefaultIconRes)
                }
            }
        }


        /**
         * - section, associated with selection of units for multiselect function
         * @param state whether the unit is selected or not
         */
        private fun setSelected(state: Boolean) {
            //if application for single selection its handlers can be null
            indicator?.setImageLevel(if (state) 1 else 0)
        }

        /**
         * - switch on/off view as check-box
         * @param isMultiSelectedItems multiselec enable/disable
         */
        fun setMultiSelectedItems(isMultiSelectedItems: Boolean) {
            // indicator may be null, so only the views found are toggled.
            indicator?.visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.addDividerViewRight).visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.childDividerArrow).visibility = if (isMultiSelectedItems) View.VISIBLE else View.GONE
        }


        fun setDefaultIcon(defaultIconRes: Int) {
            mDefaultIconRes = defaultIconRes
            // 0 means no icon at all, so the view is removed from layout.
            if (defaultIconRes == 0) unitIcon.visibility = View.GONE
            else unitIcon.setImageResource(defaultIconRes)
        }
    }
}
