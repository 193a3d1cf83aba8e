/*
 * Lets the user pick one unit, shows its visible sensors and a speed entry as checkboxes, and
 * opens a graph screen for the checked ids over the inherited date range. The select button starts
 * the unit picker, and onActivityResult passes the first returned id to onUnitSelected. That
 * method asks the presenter for the unit, and onNext stores it in mUnit, clears the selection and
 * rebuilds the checkboxes through showUnit. Checkbox listeners keep selectedId in step, and the
 * execute button turns that set into the graph intent. Because the instance is retained, mUnit and
 * selectedId outlive the view, and init redraws them when a new view is built.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.collection.ArraySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.GraphViewActivity;
import ru.rallerel.gelios.ui.activity.SelectUnitActivity;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.model.entity.Unit;
import ru.rallerel.gelios_core.mvp.presenter.GraphPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.GraphParamsView;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class AnalyticGraphParamsFragment extends BaseAnalyticFragment<GraphPresenterImpl>
        implements GraphParamsView {
    
    protected Button targetSelectButton;
    protected Button           executeButton;
    private   ViewGroup        parameterSection;
    private   ViewGroup        parameterContainer;
    /**
     * One layout object shared by every sensor checkbox: full width, height wrapped to content.
     */
    private   ViewGroup.LayoutParams lparams;
    private   ViewGroup        progressView;
    /**
     * The left inset is set apart from the other three sides, which all use sensorViewpadding.
     */
    private   int              leftSensorViewPadding;
    private   int              sensorViewpadding;
    
    /**
     * Stays null until a unit loads; while it is null the parameter section is never filled.
     */
    Unit     mUnit                             = null;
    /**
     * Holds the pending unit load so a newer selection or onDestroy can cancel it; starting from
     * an empty subscription keeps the field non-null for those checks.
     */
    private Subscription     subscriptionGetUnit         = Subscriptions.empty();
    /**
     * Ids of the checked entries, with -1 for speed; being a set, checking the same box again adds
     * no duplicate.
     */
    Set<Long>selectedId = new ArraySet<>();
    /**
     * Request code that onActivityResult uses to recognise the unit picker's reply.
     */
    public static final int      SELECT_UNIT_RESULT_FLAG = 1;
    private static final Logger logger = LoggerFactory.getLogger(AnalyticGraphParamsFragment.class);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the presenter, unit and selection across configuration changes
        // instead of rebuilding them.
        setRetainInstance(true);
        setPresenter(new GraphPresenterImpl(getContext()));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        final View swipeLayout = inflater.inflate(R.layout.content_graph_params, container, false);
        
        findViews(swipeLayout);
        // init uses the views that findViews just looked up, so the two must run in this order.
        init();
        
        return swipeLayout;
    }
    
    @Override
    protected void findViews(View v) {
        super.findViews(v);
        
        targetSelectButton = (Button) v.findViewById(R.id.report_object_button);
        executeButton = (Button) v.findViewById(R.id.execute_button);
        parameterSection = (ViewGroup) v.findViewById(R.id.graph_params_section);
        parameterContainer = (ViewGroup) v.findViewById(R.id.graph_params_container);
        progressView = (ViewGroup) v.findViewById(R.id.progress_bar);
    }
    
    @Override
    protected void init() {
        super.init();
        
        targetSelectButton.setText(R.string.analytic_select_object);
        targetSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), SelectUnitActivity.class);
                startActivityForResult(i, SELECT_UNIT_RESULT_FLAG);
            }
        });
        
        // Stays disabled until showUnit has built at least the speed checkbox.
        executeButton.setEnabled(false);
        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGraph();
            }
        });
        
        parameterSection.setVisibility(View.GONE);
        lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftSensorViewPadding = getResources().getDimensionPixelOffset(R.dimen.graph_params_left_padding);
        sensorViewpadding = getResources().getDimensionPixelOffset(R.dimen.graph_params_padding);
        
        // Restore the selected unit after the view is recreated
        if (mUnit != null)
            showUnit();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Only the unit picker's reply is handled here; any other request code goes to the
        // superclass.
        if (requestCode == SELECT_UNIT_RESULT_FLAG) {
            if (resultCode == Activity.RESULT_OK) {
                
                // If the reply carries no ids, -1 is passed on to the presenter as the unit id.
                long unitId = -1;
                long[] resultArray = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                if (resultArray != null && resultArray.length > 0) {
                    // Only the first id is used, even when the picker returns several.
                    unitId = resultArray[0];
                }
                onUnitSelected(unitId);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    private void onUnitSelected(long unitId) {
        
        // Cancels a load still in flight so that a slower, older reply cannot overwrite the newer
        // choice.
        if (!subscriptionGetUnit.isUnsubscribed())
            subscriptionGetUnit.unsubscribe();
        
        // The progress bar is hidden again in onCompleted or onError.
        showProgress(true);
        subscriptionGetUnit = getPresenter().onGetUnit(unitId)
                .subscribe(new Observer<Unit>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        logger.error("getUnit onError: " + e.getMessage());
                        showError(e);
                        showProgress(false);
                    }
                    
                    @Override
                    public void onNext(Unit unit) {
                        
                        mUnit = unit;
                        // Ids checked for the previous unit do not apply to the new one.
                        selectedId.clear();
                        
                        if (mUnit != null) {
                            // The retained fragment can outlive its view; if no view exists, init
                            // redraws from mUnit once a new one is built.
                            if (getView() != null) {
                                showUnit();
                            }
                        } else {
                            if (getView() != null) {
                                // A null unit leaves the fragment with nothing selected and no
                                // checkboxes.
                                targetSelectButton.setText("");
                                parameterSection.setVisibility(View.INVISIBLE);
                                parameterContainer.removeAllViews();
                            }
                        }
                    }
                });
    }
    
    @Override
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public void showUnit() {
    
        targetSelectButton.setText(mUnit.getName());
        parameterSection.setVisibility(View.VISIBLE);
        // Clearing first stops duplicate checkboxes when showUnit runs again from init after the
        // view is recreated.
        parameterContainer.removeAllViews();
        // Id -1 stands for the speed pseudo-sensor
        CompoundButton c = addSensorCheckBox(getString(R.string.speed), -1);
        // setChecked fires the listener, which adds or removes an id already in that state, so
        // restoring the boxes leaves the set unchanged.
        c.setChecked(selectedId.contains((long) -1));
        for (SensorInfo si : mUnit.getSensorsInfo()) {
    
            // Hidden sensors get no checkbox, so they cannot be picked for the graph.
            if(!si.isVisible()){
                continue;
            }
            final boolean checked = selectedId.contains(si.getId());
            c = addSensorCheckBox(si.getName(), si.getId());
            c.setChecked(checked);
        }
        executeButton.setEnabled(true);
    }
    
    private CompoundButton addSensorCheckBox(String name, long id) {
        
        CheckBox cb = new AppCompatCheckBox(getContext());
        cb.setLayoutParams(lparams);
        cb.setPadding(leftSensorViewPadding, sensorViewpadding, sensorViewpadding, sensorViewpadding);
        cb.setText(name);
        cb.setGravity(Gravity.CENTER_VERTICAL);
        // The id is boxed into the tag, and the listener reads it back with a Long cast to update
        // selectedId.
        cb.setTag(id);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked)
                            selectedId.add((Long) buttonView.getTag());
                        else
                            selectedId.remove((Long) buttonView.getTag());
                    }
        });
        // Boxes are appended in call order, so speed always comes first, followed by sensors in
        // list order.
        parameterContainer.addView(cb);
        return cb;
    }
    
    
    public void showGraph() {
        
        // Copies the set into a list; the order of ids follows the set's iteration, not the
        // on-screen order.
        List<Long> sensorIds = new ArrayList<>(selectedId);
        if (sensorIds.size() == 0) {
            // With nothing checked, an error is shown instead. This also covers a unit that loaded
            // as null, because that path clears the set and removes every box.
            showError(getString(R.string.select_something_for_graph));
        } else {
            // The ids are first placed in a Long[] and then unboxed by toPrimitive into the long[]
            // extra; for example, {-1, 7} becomes long[]{-1, 7}.
            Long[] sensorIdArray = new Long[sensorIds.size()];
            // Dates go out in whole seconds: 1500000000123 ms divided by 1000 gives 1500000000,
            // and the remainder is truncated.
            Intent i = new Intent(getContext(), GraphViewActivity.class)
                    .putExtra("from", fromDate.getTimeInMillis() / 1000)
                    .putExtra("to", tillDate.getTimeInMillis() / 1000)
                    .putExtra("id", mUnit.getId())
                    .putExtra("name", mUnit.getName())
                    .putExtra("fields", ArrayUtils.toPrimitive(sensorIds.toArray(sensorIdArray)));
            startActivity(i);
        }
    }
    
    @Override
    public void onDestroy() {
        
        // Stops the unit load so that its callbacks cannot touch views after the fragment is
        // destroyed.
        if (!subscriptionGetUnit.isUnsubscribed())
            subscriptionGetUnit.unsubscribe();
        
        super.onDestroy();
    }
}
