/*
 * Shows groups of units from a live Realm collection as an expandable list, with each group as a
 * header row and its units as child rows. Child counts, bindings and the group checkbox all call
 * Group.getItems with the same three values: the text filter, the connection-state filter and a
 * cutoff one hour before now. The cutoff is recomputed on every call, so these lists can shrink
 * between counting and binding. Taps go out through OnUnitClicked, and selection state is read
 * back from each unit's isSelected field. Unit rows turn the last message's age, speed and sensors
 * into indicator levels and icons.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.squareup.picasso.Picasso

import io.realm.OrderedRealmCollection

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.RvItemUnitBinding
import ru.rallerel.gelios.databinding.RvItemUnitGroupBinding
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.utils.Utils
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState
import ru.rallerel.gelios_core.mvp.model.entity.Group
import ru.rallerel.gelios_core.mvp.model.entity.Message
import ru.rallerel.gelios_core.mvp.model.entity.Unit

import soft.gelios.expandableadapter.ChildVH
import soft.gelios.expandableadapter.GroupVH
import soft.gelios.expandableadapter.TestExpAdapter

class UnitExpAdapter2(
    list: OrderedRealmCollection<Group>,
    private val mListener: OnUnitClicked,
    private val mMultiSelect: Boolean = true,
    private val defaultIconRes: Int,
    realmFilterPath: String,
) : TestExpAdapter<UnitExpAdapter2.ParentViewHolder, UnitExpAdapter2.UnitViewHolder, Group>(
    list,
    true,
    realmFilterPath
) {
    /**
     * Passed to every getItems call; it starts at DISABLED until setConnectionStateFilter changes
     * it.
     */
    private var unitConnectionStateFilter = UnitConnectionState.DISABLED

    /**
     * Stores the state first, then calls setFilter with the unchanged text filter so the base
     * adapter refilters and the new state is used.
     */
    fun setConnectionStateFilter(filter: UnitConnectionState) {
        unitConnectionStateFilter = filter
        setFilter(mFilter)
    }

    /**
     * Unix seconds one hour ago; for example, at 1,000,000 s it returns 996,400.
     */
    private fun getMinAvailableTime(): Long {
        return (System.currentTimeMillis() / 1000) - 3600
    }

    /**
     * A message exactly 3600 s old is still CONNECTED, while one 3601 s old is DISCONNECTED; a
     * future time gives a negative diff and counts as CONNECTED.
     */
    private fun calculateUnitConnectionState(time: Long): UnitConnectionState {
        val diff = ((System.currentTimeMillis() / 1000) - time)

        return if (diff <= 3600) UnitConnectionState.CONNECTED else UnitConnectionState.DISCONNECTED
    }

    /**
     * Receives row taps, unit checkbox taps and group checkbox taps, each keyed by id.
     */
    interface OnUnitClicked {
        fun onUnitClicked(unitId: Long)
        fun onUnitSelected(unitId: Long)
        fun onGroupSelected(groupId: Long, filter: String, stateSelected: Boolean)
    }

    /**
     * A null group has zero children.
     */
    override fun getChildCount(group: Group?): Int {
        return group?.getItems(
            mFilter,
            unitConnectionStateFilter,
            getMinAvailableTime()
        )?.size ?: 0
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        return ParentViewHolder(
            RvItemUnitGroupBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        // The default icon is set once here, not on each bind, so a holder keeps it for its whole
        // life.
        return UnitViewHolder(
            RvItemUnitBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        ).also { it.setDefaultIcon(defaultIconRes) }
    }

    override fun onBindGroupViewHolder(holder: ParentViewHolder, flatPosition: Int, group: Group) {
        holder.bind(group)
    }

    /**
     * Runs two queries on the filtered list. With 3 of 5 units selected it returns SEMI, with 5 of
     * 5 FULL, and with an empty group NONE rather than FULL.
     */
    private fun isAllChildSelected(group: Group): MultiStateButton.States {
        val selected = group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime())
            .where()
            .equalTo(Unit::isSelected.name, true)
            .findAll().size
        val all = group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).size

        return when {
            all == 0 -> MultiStateButton.States.NONE
            selected == all -> MultiStateButton.States.FULL
            selected > 0 -> MultiStateButton.States.SEMI
            else -> MultiStateButton.States.NONE
        }
    }

    override fun onBindChildViewHolder(
        holder: UnitViewHolder,
        flatPosition: Int,
        group: Group,
        childIndex: Int
    ) {
        // The filtered list is queried again with the current clock, so it may have lost a unit
        // since the rows were counted; an index past its end skips binding instead of crashing.
        val unit = group.getItems(mFilter, unitConnectionStateFilter, getMinAvailableTime()).getOrNull(childIndex) ?: return

        holder.bind(unit)
    }

    inner class ParentViewHolder(val binding: RvItemUnitGroupBinding) :
        GroupVH(binding.root) {
        private var id = 0L

        init {
            // The listener gets the id of the last bound group and whether the button shows FULL
            // when the click is handled.
            binding.cbGroup.setOnClickListener {
                this@UnitExpAdapter2.mListener.onGroupSelected(
                    id,
                    mFilter,
                    binding.cbGroup.state == MultiStateButton.States.FULL
                )
            }
        }

        /**
         * The id is kept so the click listener set in init reports the group this holder now
         * shows.
         */
        fun bind(group: Group) {
            id = group.id
            val defaultTitle = binding.root.context.getString(R.string.default_group_name)
            with(binding) {
                // The group with id 0 shows the localized default name instead of its title.
                tvGroupName.text = when (group.id) {
                    0L -> defaultTitle
                    else -> group.title
                }

                // The count is the size of the filtered list, so it matches getChildCount for the
                // same filters and clock.
                tvObjectsCount.text = String.format(
                    binding.root.context.getString(R.string.feature_monitoring_objects_count),
                    mFilter.let {
                        group.getItems(
                            mFilter,
                            unitConnectionStateFilter,
                            getMinAvailableTime()
                        ).size
                    }
                )
            }
            // Sets the arrow's angle with no animation, so a recycled holder does not show the
            // previous group's arrow or a rotation still running.
            setExpanded(this@UnitExpAdapter2.isGroupExpanded(group))

            // Without multi-select the checkbox state is left as it is.
            if (mMultiSelect) {
                val state = this@UnitExpAdapter2.isAllChildSelected(group)
                binding.cbGroup.state = state
            }

            binding.cbGroup.invalidate()
        }

        fun setExpanded(state: Boolean) {
            binding.ivExpandCollapseArrow.clearAnimation()
            // The angles expand and collapse leave: 0 expanded, 180 collapsed.
            binding.ivExpandCollapseArrow.rotation = if (state) 0f else 180f
        }

        /**
         * clearAnimation stops any rotation still running before the new one starts, and the end
         * listener fixes the angle at 0 to match setExpanded.
         */
        override fun expand() {
            super.expand()

            val animation = AnimationUtils.loadAnimation(
                binding.root.context,
                R.anim.collapse_rotator
            )
            binding.ivExpandCollapseArrow.clearAnimation()

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    binding.ivExpandCollapseArrow.rotation = 0f
                }

                override fun onAnimationStart(p0: Animation?) {
                }
            })

            binding.ivExpandCollapseArrow.startAnimation(animation)
        }

        /**
         * Mirrors expand, leaving the arrow at 180 degrees when the animation ends.
         */
        override fun collapse() {
            super.collapse()

            val animation = AnimationUtils.loadAnimation(
                binding.root.context,
                R.anim.expand_rotator
            )
            binding.ivExpandCollapseArrow.clearAnimation()

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    binding.ivExpandCollapseArrow.rotation = 180f
                }

                override fun onAnimationStart(p0: Animation?) {
                }
            })

            binding.ivExpandCollapseArrow.startAnimation(animation)
        }
    }

    //RV child ViewHolder
    inner class UnitViewHolder(private val binding: RvItemUnitBinding) : ChildVH(binding.root) {
        /**
         * Set on each bind so the listeners from init report the unit now shown.
         */
        private var id = 0L
        private var mDefaultIconRes = 0

        //TODO: Вынести лимиты
        private val TIME_DIFF_RANGE_GREEN = LongRange(Long.MIN_VALUE, 900) //0-15 min
        /**
         * Ages in seconds: up to 900 (including negative ages) is green, 901 to 3600 is orange,
         * and 3601 or more is red.
         */
        private val TIME_DIFF_RANGE_ORANGE = LongRange(901, 3600) //15min 1hour
        private val TIME_DIFF_RANGE_RED = LongRange(3601, Long.MAX_VALUE) //more 1h

        /**
         * Listeners and visibility are set once per holder because bind never changes them.
         */
        init {
            binding.cbUnit.setOnClickListener { mListener.onUnitSelected(id) }
            binding.root.setOnClickListener { mListener.onUnitClicked(id) }

            binding.ivPlay.visibility = View.VISIBLE
            binding.tvParkingTime.visibility = View.VISIBLE
            binding.ivClock.visibility = View.VISIBLE
            binding.tvDurationTime.visibility = View.VISIBLE
        }

        fun bind(item: Unit) {
            id = item.id

            with(binding) {
                tvUnitName.text = "${item.title}"
                tvDriver.text =
                    item.driverName
                        ?: root.context.getString(R.string.feature_monitoring_no_driver)
                setSelected(item.isSelected)
                setUnitIcon(item)

                val lastMsg = item.lastMessage

                tvAddress.text = lastMsg?.address ?: ""

                if (lastMsg != null) {
                    //Between Now & lAst message
                    val now = System.currentTimeMillis() / 1000
                    // A missing time counts as 0, so the age is about now and lands in the red
                    // range.
                    val timeLastMsg = lastMsg.time ?: 0L
                    val diff = now - timeLastMsg

                    val isNotOnConnection = diff in TIME_DIFF_RANGE_RED

                    setLastMessageTimeIndicator(diff)

                    //Moving indicator colored
                    val speed = lastMsg.speed ?: 0
                    setUnitIconStatus(speed)
                    // This replaces the level setUnitIconStatus just set and adds level 2 for a
                    // stale unit: for example, an age of 4000 s gives 2 whatever the speed, and an
                    // age of 100 s at speed 40 gives 1.
                    binding.ivUnit.background.level =
                        if (isNotOnConnection) 2 else if (speed > 0) 1 else 0

                    tvLastMessageTime.text = lastMsg.lastTimeInMove?.let {
                        // lastTimeInMove is taken as seconds and subtracted from now in
                        // milliseconds; for 600 the time passed is now minus 600,000 ms.
                        val lastMove = System.currentTimeMillis() - (it * 1000)
                        val time = Utils.timeDiffFormatNew(binding.root.context, lastMove)
                        time.ifEmpty { "--:--" }
                    } ?: "--:--"
                } else {
                    setUnitIconStatus(0)
                    setLastMessageTimeIndicator(Long.MAX_VALUE)
                    tvLastMessageTime.text = "--:--"
                }

                // The moving indicator is updated only when a message exists; without one,
                // ignition shows off, also on a recycled row.
                if (lastMsg != null) {
                    // The age is computed again here; it uses the same red range as above but may
                    // differ by a second.
                    val ignitionEnabled = isIgnitionEnabled(lastMsg)
                    val diff = System.currentTimeMillis() / 1000 - (lastMsg.time ?: 0L)
                    setMovingIndicator(
                        speed = lastMsg.speed ?: 0,
                        isIgnitionEnabled = ignitionEnabled,
                        isNotOnConnection = diff in TIME_DIFF_RANGE_RED
                    )
                    setIgnitionIndicator(isIgnitionEnabled = ignitionEnabled)
                } else setIgnitionIndicator(isIgnitionEnabled = false)

                setParkingTime(lastMsg?.lastTimeInMove)
                setDurationTime(lastMsg?.time)
            }
        }

        /**
         * Only FULL or NONE; child rows never show SEMI.
         */
        fun setSelected(state: Boolean) {
            binding.cbUnit.state =
                if (state) MultiStateButton.States.FULL else MultiStateButton.States.NONE
        }

        fun setDefaultIcon(defaultIconRes: Int) {
            mDefaultIconRes = defaultIconRes
            // With resource 0 the icon view is hidden for good, and setUnitIcon never loads into
            // it.
            if (defaultIconRes == 0) {
                binding.ivUnit.visibility = View.GONE
            } else {
                binding.ivUnit.setImageResource(defaultIconRes)
            }
        }

        private fun setUnitIconStatus(speed: Int) {
            binding.ivUnit.background.level = if (speed > 0) 1 else 0
        }

        private fun setUnitIcon(item: Unit) {
            if (mDefaultIconRes == 0) return

            // Picasso shows the default icon while loading and if the load fails, sized to the
            // unit icon dimensions.
            item.icon.let {
                if (it.isNullOrBlank()) {
                    // A load still running for the unit this holder showed before would replace it.
                    Picasso.get().cancelRequest(binding.ivUnit)
                    binding.ivUnit.setImageResource(mDefaultIconRes)
                } else {
                    Picasso.get()
                        .load(it)
                        .error(mDefaultIconRes)
                        .placeholder(mDefaultIconRes)
                        .resizeDimen(R.dimen.unit_icon_width, R.dimen.unit_icon_height)
                        .centerCrop()
                        .into(binding.ivUnit)
                }
            }
        }

        /**
         * The levels run backwards from the ranges: green gives 2, orange 1 and red 0, and
         * Long.MAX_VALUE with no message also gives 0.
         */
        private fun setLastMessageTimeIndicator(diff: Long) {
            binding.tvLastMessageTime.background.level =
                when {
                    diff in TIME_DIFF_RANGE_GREEN -> 2
                    diff in TIME_DIFF_RANGE_ORANGE -> 1
                    else -> 0
                }
        }

        private fun setIgnitionIndicator(isIgnitionEnabled: Boolean) {
            binding.ivIgnition.background.level = if (isIgnitionEnabled) 1 else 0
        }

        /**
         * Both speed views are hidden first so a recycled row does not keep them. Priority is: no
         * connection, then moving, then ignition on, then parking.
         */
        private fun setMovingIndicator(
            speed: Int,
            isIgnitionEnabled: Boolean,
            isNotOnConnection: Boolean
        ) {
            binding.tvMovingSpeed.visibility = View.GONE
            binding.tvMovingUnit.visibility = View.GONE

            when {
                isNotOnConnection -> {
                    binding.ivMovingIndicator.setImageResource(R.drawable.ic_unit_status_not_connection)
                }
                speed > 0 -> {
                    with(binding) {
                        ivMovingIndicator.setImageResource(R.drawable.ic_unit_status_moving)
                        tvMovingSpeed.visibility = View.VISIBLE
                        tvMovingUnit.visibility = View.VISIBLE
                        tvMovingSpeed.text = speed.toString()
                        tvMovingUnit.text = Utils.getSpeedUnit(binding.root.context)
                    }
                }
                isIgnitionEnabled -> {
                    binding.ivMovingIndicator.setImageResource(R.drawable.ic_unit_status_ignition_on)
                }
                else -> {
                    binding.ivMovingIndicator.setImageResource(R.drawable.ic_unit_status_parking)
                }
            }
        }

        /**
         * Formats the moment lastTimeInMove seconds before now as HH:mm in the default time zone;
         * for 600 it shows the clock time ten minutes ago. A null value shows the placeholder.
         */
        private fun setParkingTime(lastTimeInMove: Long?) {
            binding.tvParkingTime.text =
                if (lastTimeInMove != null) SimpleDateFormat(
                    "HH:mm",
                    Locale.ENGLISH
                ).format(Date(System.currentTimeMillis() - (lastTimeInMove * 1000)))
                else "--:--"

        }

        /**
         * A null time shows the placeholder; otherwise the raw message time goes to Utils.
         */
        private fun setDurationTime(time: Long?) {
            binding.tvDurationTime.text =
                if (time != null) Utils.timeIntervalSpecificUnitFormat(binding.root.context, time)
                else "--:--"
        }

        /**
         * True only when some sensor has the key "ign" and the exact string value "1"; with no
         * sensors it returns false.
         */
        private fun isIgnitionEnabled(lastMsg: Message): Boolean {
            return lastMsg.sensors.any { it.key == "ign" && it.value == "1" }
        }
    }
}
