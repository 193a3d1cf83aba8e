/*
 * Keeps a unit's recent command history in the presenter so it survives the view being detached
 * and re-attached. onGetHistory loads command templates once, fetches the commands sent within the
 * configured period, names each command after the template with the same text, and orders them
 * pending first, then executed, each newest first. The result, the progress flag and any error are
 * stored in fields, and onAttachView replays them to a new view and starts the first load.
 */
package ru.rallerel.gelios_core.mvp.presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import ru.rallerel.gelios_core.mvp.model.Model;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.PreferencesModel;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate;
import ru.rallerel.gelios_core.mvp.views.CmdHistoryView;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class CmdHistoryPresenterImpl implements CmdHistoryPresenter {

    private CmdHistoryView mView;
    private Model model;
    private Subscription subscriptionGetData=Subscriptions.empty();
    /**
     * Unit id used for both requests; -1 until unitSelected is called.
     */
    private long mId = -1;
    private List<Command> mCommands = new ArrayList<Command>();
    /**
     * Null until the first load fetches templates; afterwards they are reused, keyed by command
     * text.
     */
    private HashMap<String,CommandTemplate> mCommandTemplates =null;
    private Throwable mError = null;
    private boolean inProgress = false;
    /**
     * Cleared once a load completes or fails, so attaching a view loads automatically only until
     * then; a load cancelled by onStop leaves it set.
     */
    private boolean isFistStart = true;

    PreferencesModel mSettings;

    public CmdHistoryPresenterImpl() {
        model = ModelImpl.getInstance();
        mSettings = PreferencesModel.getInstance();
    }

    @Override
    public void onAttachView(CmdHistoryView view) {
        mView = view;
        // Progress and the cached list are pushed first so a re-attached view shows the last state
        // before any new load.
        view.showProgress(inProgress);
        mView.showHistory(mCommands);
        if(mError!=null) {
            mView.showError(mError);
            mError = null;
        }
        if(isFistStart) {
            onGetHistory();
        }
    }

    @Override
    public void onDetachView() {
        // Loading continues while detached; results wait in the fields.
        mView = null;
    }

    @Override
    public void unitSelected(long id) {
        mId = id;
    }

    @Override
    public void onGetHistory(){
        final long endTime = System.currentTimeMillis() / 1000L;
        // The period is subtracted from a timestamp in seconds, so it is taken in seconds: 86400
        // covers the last day.
        final long startTimeRes = endTime - mSettings.commandHistoryPeriod();
        if(!subscriptionGetData.isUnsubscribed()) {
            subscriptionGetData.unsubscribe();
        }
        subscriptionGetData = (mCommandTemplates == null ? ModelImpl.getInstance().getCommandTemplates(mId).map(new Func1<List<CommandTemplate>, HashMap<String,CommandTemplate>>() {
            @Override
            public HashMap<String,CommandTemplate> call(List<CommandTemplate> commandTemplates) {
                mCommandTemplates = new HashMap<String, CommandTemplate>();
                for (CommandTemplate ct:commandTemplates) {
                    // Templates sharing the same text overwrite each other, so the last one wins.
                    mCommandTemplates.put(ct.getText(),ct);
                }
                return mCommandTemplates;
            }
        }) : Observable.just(mCommandTemplates))
                .concatMap(new Func1<HashMap<String, CommandTemplate>, Observable<List<Command>>>() {
            @Override
            public Observable<List<Command>> call(HashMap<String, CommandTemplate> stringCommandTemplateHashMap) {
                return model.getCommandHistory(mId,startTimeRes,endTime);
            }
        }).doOnNext(new Action1<List<Command>>() {
            @Override
            public void call(List<Command> commands) {
                // Commands whose text matches no template keep their own name.
                if (mCommandTemplates.size() > 0) {
                    for (Command c : commands) {
                        CommandTemplate ct = mCommandTemplates.get(c.getText());
                        if (ct != null) {
                            c.setName(ct.getName());
                        }
                    }
                }
            }
        }).map(new Func1<List<Command>, List<Command>>() {
            @Override
            public List<Command> call(List<Command> commands) {
                List<Command> executed = new ArrayList<Command>();
                List<Command> pending = new ArrayList<Command>();
                for (Command c : commands) {
                    if (c.isExecuted()) {
                        executed.add(c);
                    } else {
                        pending.add(c);
                    }
                }

                Collections.sort(executed, new Comparator<Command>() {
                    @Override
                    public int compare(Command c1, Command c2) {
                        long t1 = c1.getTimeSend();
                        long t2 = c2.getTimeSend();
                        // The reversed comparison sorts newest first: send times 100 and 200
                        // compare as 1, so 200 comes first.
                        return (t1 < t2) ? 1 : (t1 == t2) ? 0 : -1;
                    }
                });
                Collections.sort(pending, new Comparator<Command>() {
                    @Override
                    public int compare(Command c1, Command c2) {
                        long t1 = c1.getTimeSend();
                        long t2 = c2.getTimeSend();
                        return (t1 < t2) ? 1 : (t1 == t2) ? 0 : -1;
                    }
                });
                // Executed commands are appended after pending ones, so unexecuted commands head
                // the list.
                pending.addAll(executed);
                return pending;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                inProgress = true;
                if(mView!=null) mView.showProgress(true);
            }
        }).subscribe(new Observer<List<Command>>() {
            @Override
            public void onCompleted() {
                inProgress = false;
                isFistStart = false;
                if(mView!=null) mView.showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                inProgress = false;
                isFistStart = false;
                // Kept only when no view shows it now; onAttachView shows it once.
                if(mView!=null) {
                    mView.showProgress(false);
                    mView.showError(e);
                } else mError = e;
            }

            @Override
            public void onNext(List<Command> commands) {
                // Stored even without a view so the next onAttachView can show it.
                mCommands = commands;
                if(mView!=null) mView.showHistory(commands);
            }
        });
    }

    @Override
    public void onStop() {
        if(!subscriptionGetData.isUnsubscribed()) {
            subscriptionGetData.unsubscribe();
            // Only a load still running resets the flag; the view reference is kept.
            inProgress = false;
        }
    }
}
