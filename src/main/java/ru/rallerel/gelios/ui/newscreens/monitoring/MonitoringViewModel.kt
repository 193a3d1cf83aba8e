/*
 * Backs the unit-monitoring screen: it exposes a live Realm query of the non-empty groups, keeps
 * filter and progress flags in MonitoringState, and sends one-off side effects to the UI.
 * Selection changes are written in asynchronous Realm transactions; their success and error
 * callbacks ask the UI to refresh the select-all button, and some also post focus events on the
 * EventBus. Server refreshes run through RxJava and are tracked in a CompositeSubscription, which
 * onCleared clears after closing the Realm.
 */
package ru.rallerel.gelios.ui.newscreens.monitoring

import androidx.lifecycle.viewModelScope
import io.realm.Case
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.Sort
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import ru.rallerel.gelios.mvi.MviViewModel
import ru.rallerel.gelios.mvi.extensions.intent
import ru.rallerel.gelios.mvi.extensions.reduceState
import ru.rallerel.gelios.mvi.extensions.sendSideEffect
import ru.rallerel.gelios.mvi.store.StoreContext
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringSideEffect
import ru.rallerel.gelios.ui.newscreens.monitoring.model.MonitoringState
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent
import ru.rallerel.gelios_core.mvp.events.FocusOnItemEvent.ItemType.UNIT
import ru.rallerel.gelios_core.mvp.events.UnitConnectionState
import ru.rallerel.gelios_core.mvp.model.ModelImpl
import ru.rallerel.gelios_core.mvp.model.PreferencesModel
import ru.rallerel.gelios_core.mvp.model.entity.Group
import ru.rallerel.gelios_core.mvp.model.entity.Unit
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class MonitoringViewModel : MviViewModel<MonitoringState, MonitoringSideEffect>() {

    private val modelImpl: ModelImpl by lazy { ModelImpl.getInstance() }
    /**
     * findGroups runs while the view model is being constructed, so this Realm is opened on the
     * constructing thread; its live results must be read on that thread.
     */
    private val realm: Realm by lazy { Realm.getDefaultInstance() }
    private val prefsSettings: PreferencesModel by lazy { PreferencesModel.getInstance() }
    private val eventBus: EventBus by lazy { EventBus.getDefault() }
    private val compositeSubscription: CompositeSubscription by lazy { CompositeSubscription() }
    /**
     * The live query results from the start: an empty placeholder would equal an empty result, so
     * a list shown before the first load would never receive the results that later fill.
     */
    private val _realmUnitsState = MutableStateFlow(findGroups())
    val realmUnitsState = _realmUnitsState.asStateFlow()

    /**
     * Holds the running refresh, so that a new refresh replaces the previous one instead of
     * running beside it.
     */
    private var subscriptionUnitUpdate: Subscription? = null

    override val initialState: MonitoringState = MonitoringState()

    override fun onCleared() {
        // Closing the Realm also invalidates the live results held in realmUnitsState, so nothing
        // should read them after this.
        realm.close()
        compositeSubscription.clear()
        super.onCleared()
    }

    fun showConnectionFilterDialog() = intent {
        // Carries the current filter so the dialog can open with it preselected.
        sendSideEffect(MonitoringSideEffect.ShowConnectionFilterDialog(state.connectionFilterState))
    }

    fun setConnectionFilterState(filterState: UnitConnectionState) = intent {
        reduceState { copy(connectionFilterState = filterState) }
    }

    fun setFilterBySearch(searchQuery: String) {
        reduceState {
            copy(searchQueryFilter = searchQuery)
        }
    }

    fun refreshItems() {
        // In RxJava 1, removing a subscription from a CompositeSubscription also unsubscribes it,
        // so the earlier refresh stops and its callbacks no longer change the progress flag.
        subscriptionUnitUpdate?.let {
            compositeSubscription.remove(it)
        }
        subscriptionUnitUpdate = modelImpl
            .updateGroupsAndUnits()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Sets the progress flag when the subscription starts. Both the success and the
                // error callback below clear it again.
                changeProgressState(true)
            }
            .subscribe({
                changeProgressState(false)
                sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
            }, {
                changeProgressState(false)
                sendSideEffect(MonitoringSideEffect.ShowUnknownError(it))
            })
            .also { compositeSubscription.add(it) }
    }

    private fun changeProgressState(isProgress: Boolean) = reduceState {
        copy(isProgress = isProgress)
    }

    private suspend fun StoreContext<MonitoringState, MonitoringSideEffect>.changeProgressState(isProgress: Boolean) = reduceState {
        copy(isProgress = isProgress)
    }

    fun setGroupSelected(groupId: Long, filter: String, stateSelected: Boolean) {
        // The first lambda runs on a background thread with its own Realm instance, which shadows
        // the field. The success and error lambdas run back on the calling thread.
        realm.executeTransactionAsync({ realm ->
            realm
                .where(Group::class.java)
                .equalTo("id", groupId)
                .findFirst()?.let {
                    // Stub units are skipped, so they keep their selection state.
                    it.getItems(filter)?.forEach { unit ->
                        if (!unit.isStub) unit.isSelected = stateSelected
                    }
                }
        }, {
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
            // A focus event is posted only when units are selected, not when they are deselected.
            if (stateSelected) {
                eventBus.post(FocusOnItemEvent(-1, UNIT))
            }
        }, {
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
        })
    }

    /** Returns null when only part of the units is selected. */
    fun isAllUnitSelected(): Boolean? {
        val selectedUnits = realm
            .where(Unit::class.java)
            .equalTo("isStub", false)
            .equalTo("isSelected", true)
            .count()
        val units = realm
            .where(Unit::class.java)
            .equalTo("isStub", false)
            .count()
        // Example: 5 units with 5 selected gives true; 5 with 2 selected gives null; 5 with 0
        // selected gives false. With no units, both counts are 0 and the result is true.
        return when {
            units == selectedUnits -> true
            units != 0L && selectedUnits != 0L -> null
            else -> false
        }
    }

    fun setUnitClicked(itemId: Long) {
        // This only ever sets the selection to true. Clicking an already selected unit leaves it
        // selected and still opens the map focused on it.
        realm.executeTransactionAsync({ realm ->
            realm
                .where(Unit::class.java)
                .equalTo("id", itemId)
                .findFirst()
                ?.isSelected = true
        }, {
            // The map tab is opened before the focus event for this unit is posted.
            sendSideEffect(MonitoringSideEffect.OpenMapTab)
            eventBus.post(FocusOnItemEvent(itemId, UNIT))
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
        }, {
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
        })
    }

    fun setUnitSelectedInvert(itemId: Long) {
        realm.executeTransactionAsync({ realm ->
            realm
                .where(Unit::class.java)
                .equalTo("id", itemId)
                .findFirst()?.also {
                    // If no unit has this id, the transaction changes nothing, but the success
                    // callback still runs.
                    it.isSelected = !it.isSelected
                }
        }, {
            eventBus.post(FocusOnItemEvent(-1, UNIT))
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
        }, {
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
        })
    }

    fun setUnitSelectedAll(state: Boolean) {
        // The preference is stored before the transaction runs, so it keeps the new value even if
        // the transaction fails.
        prefsSettings.setSelectAllUnits(state)
        realm.executeTransactionAsync({ realm ->
            realm.where(Unit::class.java)
                .equalTo("isSelected", !state)
                .sort("name")
                .findAll()
                ?.let {
                    for (unit in it) {
                        unit.isSelected = state
                    }
                }
        }, {
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
            if (state) {
                eventBus.post(FocusOnItemEvent(-1, UNIT))
            }
        }, {
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
        })
    }

    private fun findGroups(): OrderedRealmCollection<Group> {
        val contains = realm.where(Group::class.java).contains("name", "", Case.INSENSITIVE)
        // Only groups with at least one unit are kept. The results are ordered by name and then
        // sorted by unitsSize, largest first. RealmResults stay live, so transactions show up in
        // the list without another query.
        return contains.greaterThan("unitsSize", 0).sort("name", Sort.ASCENDING).findAll()
            .sort("unitsSize", Sort.DESCENDING)
    }

    fun onGetUnits() {
        // Replaces the flow value with a fresh query result.
        _realmUnitsState.value = findGroups()

        viewModelScope.launch {
            // Runs in viewModelScope, so the delayed refresh is cancelled if the view model is
            // cleared first.
            delay(500)
            sendSideEffect(MonitoringSideEffect.RefreshSelectAllButtonState)
        }
    }

}
