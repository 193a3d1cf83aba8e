/*
 * Shows the user's unit groups from a Realm collection in a RecyclerView, with a search box, a
 * connection-state filter, pull-to-refresh and a three-state select-all button. The fragment
 * collects three flows from MonitoringViewModel (screen state, one-off side effects and the live
 * Realm collection) and turns user input back into view-model calls. Each Realm emission builds a
 * new UnitExpAdapter2, and the current search text and connection filter are read back from
 * stateFlow and applied to it. initViews must run before initClickers so that restoring the search
 * text does not trigger the text watcher.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import io.realm.OrderedRealmCollection
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.rallerel.gelios.MainApp
import ru.rallerel.gelios.R
import ru.rallerel.gelios.databinding.FragmentMonitoringBinding
import ru.rallerel.gelios.showErrorToast
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.custom_view.MultiStateButton
import ru.rallerel.gelios.ui.fragment.BaseFragment
import ru.rallerel.gelios.ui.newscreens.monitoring.MonitoringViewModel
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringSideEffect
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringState
import ru.rallerel.gelios.ui.newscreens.monitoring.view.adapter.UnitExpAdapter2
import ru.rallerel.gelios.viewbinding.viewBinding
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState
import ru.rallerel.gelios_core.mvp.model.entity.Group
import ru.rallerel.gelios_core.mvp.presenter.EmptyPresenter

/**
 * All screen logic goes through MonitoringViewModel, so the presenter type argument is
 * EmptyPresenter.
 */
class MonitoringFragment : BaseFragment<EmptyPresenter>() {

    /**
     * Binds to the view inflated in onCreateView, so the binding can only be used between
     * onViewCreated and onDestroyView.
     */
    private val binding: FragmentMonitoringBinding by viewBinding(FragmentMonitoringBinding::bind)
    private val viewModel: MonitoringViewModel by viewModels()
    /**
     * Nullable because it is replaced on every Realm emission and set to null in onDestroyView,
     * which drops the reference when the view is gone.
     */
    private var unitAdapter: UnitExpAdapter2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_monitoring, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The order matters: the adapter exists before observers start, and the search text is set
        // before its TextWatcher is registered.
        initViews()
        initClickers()
        initObservers()

    }

    override fun onStart() {
        super.onStart()

        // Re-reads the selection on every start so the select-all button matches the view model's
        // current state.
        syncSelectAllButtonState()
    }

    override fun onResume() {
        super.onResume()

        // Reloads units on each resume and reapplies the stored search text to whichever adapter
        // is current; the adapter can be null here.
        viewModel.onGetUnits()
        unitAdapter?.setFilter(viewModel.stateFlow.value.searchQueryFilter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unitAdapter = null
    }

    private fun initViews() {
        // Uses the current value of realmUnitsState so the list fills at once, before the first
        // collected emission replaces this adapter.
        unitAdapter = getAdapter(viewModel.realmUnitsState.value)

        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)

        ContextCompat.getDrawable(requireContext(), R.drawable.divider_unit_list )?.let {
            dividerItemDecoration.setDrawable(it)
        }
        binding.rvGroups.layoutManager = LinearLayoutManager(requireContext())
        binding.rvGroups.adapter = unitAdapter



        binding.rvGroups.addItemDecoration(dividerItemDecoration)

        // Larger pools for the adapter's two view types (0 and 1)
        with(binding.rvGroups.recycledViewPool) {
            setMaxRecycledViews(0, 20)
            setMaxRecycledViews(1, 20)
        }

        with(binding) {
            // Runs before initClickers adds the TextWatcher, so restoring the text does not call
            // setFilterBySearch.
            etSearch.setText(viewModel.stateFlow.value.searchQueryFilter)
        }
    }

    private fun initClickers() {
        binding.apply {
            ivFilter.setOnClickListener {
                viewModel.showConnectionFilterDialog()
            }

            etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Sends the whole current text on every edit; a null Editable is ignored.
                    s?.let { viewModel.setFilterBySearch(it.toString()) }

                 }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            })

            etSearch.setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    MainApp.hideKeyboard(requireContext(), view)
                }
            }

            swipeRefreshLayout.setOnRefreshListener { viewModel.refreshItems() }


            // Reads button.state rather than newState; only NONE and FULL call the view model, and
            // any other state, such as SEMI, does nothing.
            cbSelectAll.setOnStateChangeListener { button, newState ->
                when (button.state) {
                    MultiStateButton.States.NONE -> viewModel.setUnitSelectedAll(false)
                    MultiStateButton.States.FULL -> viewModel.setUnitSelectedAll(true)
                    else -> {}
                }
            }
        }
    }

    private fun initObservers() {
        // flowWithLifecycle stops collecting when the view drops below STARTED and starts again
        // when it returns. launchIn on viewLifecycleOwner's scope cancels all three collections
        // when the view is destroyed.
        viewModel.stateFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderState)
            .launchIn(viewLifecycleOwner.lifecycleScope)


        viewModel.sideEffectFlow
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::renderSideEffect)
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.realmUnitsState
            .flowWithLifecycle(viewLifecycleOwner.lifecycle)
            .onEach(::showData)
            .launchIn(viewLifecycleOwner.lifecycleScope)

    }



    private fun renderState(state: MonitoringState) {

        // Maps the filter to an image level: DISABLED gives 0, CONNECTED gives 1 and DISCONNECTED
        // gives 2.
        binding.ivFilter.setImageLevel(when (state.connectionFilterState) {
            UnitConnectionState.DISABLED -> 0
            UnitConnectionState.CONNECTED -> 1
            UnitConnectionState.DISCONNECTED -> 2
        })
        unitAdapter?.setConnectionStateFilter(state.connectionFilterState)

        unitAdapter?.setFilter(state.searchQueryFilter)

        // While progress is shown, the refresh spinner is on and select-all is disabled, so the
        // selection cannot be toggled mid-load.
        binding.swipeRefreshLayout.isRefreshing = state.isProgress

        binding.cbSelectAll.isEnabled = !state.isProgress

    }

    private fun renderSideEffect(sideEffect: MonitoringSideEffect) {
        when (sideEffect) {
            is MonitoringSideEffect.ShowUnknownError -> showErrorToast(sideEffect.error)
            // The safe cast means the tab switch only happens when the host activity is a
            // MainActivity.
            MonitoringSideEffect.OpenMapTab -> (requireActivity() as? MainActivity)?.openMapTab()
            is MonitoringSideEffect.ShowConnectionFilterDialog -> showConnectionFilterDialog(sideEffect.connectionFilterState)
            MonitoringSideEffect.RefreshSelectAllButtonState -> syncSelectAllButtonState()
        }
    }

    private fun showConnectionFilterDialog(initialFilter: UnitConnectionState) {
        // The order of these labels must match the which indices below; for example, tapping the
        // second label (index 1) selects CONNECTED.
        val options = arrayOf(
            getString(R.string.connection_filter_off),
            getString(R.string.connection_filter_only_connected),
            getString(R.string.connection_filter_only_disconnected),
        )

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.connection_filter_title)
            .setItems(options) { _, which ->
                val selectedState = when (which) {
                    0 -> UnitConnectionState.DISABLED
                    1 -> UnitConnectionState.CONNECTED
                    2 -> UnitConnectionState.DISCONNECTED
                    else -> UnitConnectionState.DISABLED
                }
                viewModel.setConnectionFilterState(selectedState)
            }
            .show()
    }

    private fun syncSelectAllButtonState() {
        // isAllUnitSelected is tri-state: true gives FULL, false gives NONE, and null gives SEMI.
        val newButtonState = when (viewModel.isAllUnitSelected()) {
            true -> MultiStateButton.States.FULL
            false -> MultiStateButton.States.NONE
            null -> MultiStateButton.States.SEMI
        }
        // Called from onStart, from showData and from the RefreshSelectAllButtonState side effect,
        // so every change to the data or the selection passes through here.
        binding.cbSelectAll.setStateSilent(newButtonState)
    }







    private fun showData(units: OrderedRealmCollection<Group>) {
        // Every emission replaces the adapter, which takes the state's connection filter and
        // search text.
        unitAdapter = getAdapter(units).apply {
            setConnectionStateFilter(viewModel.stateFlow.value.connectionFilterState)
            setFilter(viewModel.stateFlow.value.searchQueryFilter)
        }
        // Swapping the adapter rebinds the whole list, and invalidate asks the RecyclerView to
        // redraw.
        binding.rvGroups.adapter = unitAdapter
        binding.rvGroups.invalidate()
        // The new collection may change which units are selected, so the button state is computed
        // again.
        syncSelectAllButtonState()
    }

    private fun getAdapter(units: OrderedRealmCollection<Group>): UnitExpAdapter2 {
        // The listener forwards unit clicks, single-unit selection toggles and group selections
        // (with the adapter's filter text and the new selected flag) to the view model.
        return UnitExpAdapter2(
            list = units,
            mListener = object : UnitExpAdapter2.OnUnitClicked {
                override fun onUnitClicked(unitId: Long) {
                    viewModel.setUnitClicked(unitId)
                }

                override fun onUnitSelected(unitId: Long) {
                    viewModel.setUnitSelectedInvert(unitId)
                }

                override fun onGroupSelected(groupId: Long, filter: String, stateSelected: Boolean) {
                    viewModel.setGroupSelected(groupId, filter, stateSelected)
                }
            },
            defaultIconRes = R.drawable.ic_unit_default_new,
            realmFilterPath = "units.name"
        )
    }
}
