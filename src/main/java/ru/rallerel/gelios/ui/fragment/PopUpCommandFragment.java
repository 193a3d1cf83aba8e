/*
 * Sends a command to one unit, whose id and name come from the fragment arguments, using either a
 * template chosen in a spinner or free text typed by the user. onStart loads the unit's command
 * templates once, prepends a no-template entry and fills the spinner. The loaded list stays on the
 * instance, so a recreated view is refilled by init without another request. Sending goes through
 * ModelImpl on an Rx subscription observed on the main thread, and a returned command with a
 * non-negative id is handed to CmdScanner for monitoring.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.BaseConfig;
import ru.rallerel.gelios.MainApp;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.CommandHistoryActivity;
import ru.rallerel.gelios_core.mvp.model.CmdScanner;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class PopUpCommandFragment extends BaseFragment {

    private Logger logger = LoggerFactory.getLogger(PopUpCommandFragment.class);

    private AppCompatSpinner templateSpinner;
    private EditText commandEditText;
    private Button sendButton;
    private Button historyButton;
    private ViewGroup progressView;
    /**
     * Both start as empty subscriptions so that the isUnsubscribed checks in onStart and onStop
     * never deal with null.
     */
    private Subscription subscription = Subscriptions.empty();
    private Subscription executeCommandSubscription = Subscriptions.empty();
    /**
     * A null template means the command text is taken from the edit field.
     */
    private CommandTemplate template = null;
    /**
     * Stays null until the load succeeds; onStart and init use that to decide whether to request
     * the templates or just refill the spinner.
     */
    private ArrayList<CommandTemplate> templatesList = null;
    private long mId = -1L;
    private String mName = "";


    public PopUpCommandFragment() {
        setTitleResourceId(R.string.tab_popup_command);
    }

    public static PopUpCommandFragment buildFragment(long id, String name) {
        PopUpCommandFragment fragment = new PopUpCommandFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_command, container, false);
        // Both values must be present in the arguments, as buildFragment puts them there.
        mId = getArguments().getLong("id");
        mName = getArguments().getString("name");
        findViews(rootView);
        init();
        return rootView;
    }

    private void findViews(View rootView) {
        sendButton = rootView.findViewById(R.id.build_button);
        historyButton = rootView.findViewById(R.id.history_button);
        commandEditText = rootView.findViewById(R.id.command_edit_text);
        templateSpinner = rootView.findViewById(R.id.report_template_spinner);
        progressView = rootView.findViewById(R.id.progress_bar);
    }

    private void init() {
        // When the view is recreated after the templates were already loaded, the new spinner gets
        // them without another request.
        if (templatesList != null)
            fillTemplates();
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a real template locks the text field, so the template alone defines
                // the command.
                template = (CommandTemplate) parent.getAdapter().getItem(position);
                // id -1 is the "no template" entry: free text command
                if (template.getId() == -1L) {
                    template = null;
                    commandEditText.setEnabled(true);
                } else {
                    commandEditText.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainApp.hideKeyboard(getContext(), commandEditText);
                // With no template and an empty field, only a warning is shown and nothing is
                // sent.
                if (template == null && (commandEditText.getText() == null || TextUtils.isEmpty(commandEditText.getText()))) {
                    showMessage(getString(R.string.empty_command_warning));
                } else {
                    showProgress(true);
                    CommandTemplate sndTemplate;
                    // Free text is wrapped in a new template with the default command type, so
                    // both paths send the same kind of object.
                    if (template == null)
                        sndTemplate = new CommandTemplate(commandEditText.getText().toString(), BaseConfig.DEFAULT_COMMAND_TYPE);
                    else
                        sndTemplate = template;
                    executeCommandSubscription = ModelImpl.getInstance().sendCommand(mId, mName, sndTemplate)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Command>() {
                                @Override
                                public void onCompleted() {
                                    showProgress(false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    logger.error("send command" + e.getMessage());
                                    showError(e);
                                    showProgress(false);
                                }

                                @Override
                                public void onNext(Command command) {
                                    // A null command shows the unknown-error message; only a
                                    // command with an id of zero or more is passed on for
                                    // monitoring.
                                    int resID = command != null ? R.string.command_scanner_command_send : R.string.unknown_error;
                                    showMessage(getString(resID));
                                    if (command != null && command.getId() >= 0)
                                        CmdScanner.getInstance().addToMonitoring(command);
                                }
                            });
                }
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommandHistoryActivity.class);
                // The history screen is opened for the same unit id that commands are sent to.
                intent.putExtra("id", mId);
                getActivity().startActivity(intent);

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Templates are requested only while none are loaded; any pending load is cancelled first
        // so that two responses cannot both fill the spinner.
        if (templatesList == null) {
            if (!subscription.isUnsubscribed())
                subscription.unsubscribe();
            showProgress(true);
            subscription = ModelImpl.getInstance().getCommandTemplates(mId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<CommandTemplate>>() {
                        @Override
                        public void onCompleted() {
                            showProgress(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            logger.error("get command templates" + e.getMessage());
                            showError(e);
                            showProgress(false);
                        }

                        @Override
                        public void onNext(List<CommandTemplate> commandTemplates) {
                            String noTemplate = getString(R.string.no_template);
                            // The response is copied into a mutable list, and the entry at index 0
                            // gets id -1, the value the spinner listener treats as free text.
                            templatesList = new ArrayList<>(commandTemplates);
                            templatesList.add(0, new CommandTemplate(-1L, noTemplate, "", ""));
                            fillTemplates();
                        }
                    });
        }
    }

    private void fillTemplates() {
        // ArrayAdapter labels each spinner row with the template's toString().
        ArrayAdapter<CommandTemplate> adapter = new ArrayAdapter<CommandTemplate>(getContext(),
                android.R.layout.simple_spinner_item, templatesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels both requests so no callback touches views after the fragment stops. Their
        // progress goes with them; onStart shows it again for a new templates load.
        if (!subscription.isUnsubscribed())
            subscription.unsubscribe();
        if (!executeCommandSubscription.isUnsubscribed())
            executeCommandSubscription.unsubscribe();
        showProgress(false);
        MainApp.hideKeyboard(getContext(), commandEditText);
    }

    private void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
