/*
 * Watches commands sent to units until the server reports them executed. addToMonitoring queues
 * each command under its unit id in mQuery and starts a timer; the first tick builds the scan
 * pipeline in intervalChanged, and later ticks are pushed into it through publishSubject. Each
 * scan drops commands older than the scanning period, asks for the command history of every queued
 * unit in turn, reports executed matches to the listener and removes them from the queue. Both
 * subscriptions end once mQuery is empty.
 */
package ru.rallerel.gelios_core.mvp.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.mvp.model.entity.Command;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.Subscriptions;

public class CmdScanner {
    private Logger logger = LoggerFactory.getLogger(CmdScanner.class);

    /**
     * Maps a unit id to its commands still waiting for execution; as a TreeMap it yields units in
     * ascending id order.
     */
    private volatile TreeMap<Long, List<Command>> mQuery = new TreeMap<>();
    /**
     * Set when a scan starts and cleared when it ends or the pipeline is rebuilt; ticks arriving
     * while it is true are filtered out, so scans never overlap.
     */
    private volatile boolean inProgress = false;

    /**
     * Defaults: a tick every 5 seconds, and commands sent more than 300 seconds ago are abandoned.
     */
    private static CommandScannerConfig mCofig = new CommandScannerConfig() {
        @Override
        public int getIntervalBetweenScan() {
            return 5;
        }
        @Override
        public int getPeriodOfScanning() {
            return 300;
        }
    };

    /**
     * Replaces the static config used by every scan; the interval is read only when the timer is
     * created, the period on every scan.
     */
    public static void init(CommandScannerConfig config) {
        mCofig = config;
    }

    private  CommandExecuteListener mListener;

    private static final CmdScanner ourInstance = new CmdScanner();

    public static  CmdScanner getInstance() {
        return ourInstance;
    }

    private PublishSubject<Long> publishSubject = PublishSubject.create();
    private Subscription timer = Subscriptions.unsubscribed();
    private Subscription sb = Subscriptions.unsubscribed();

    /**
     * Orders by id descending; handleResultList sorts and binary-searches with this same
     * comparator, which binarySearch requires.
     */
    private Comparator commandIdComparator = new Comparator<Command>() {
        @Override
        public int compare(Command lhs, Command rhs) {
            return lhs.getId() > rhs.getId() ? -1 : (lhs.getId() == rhs.getId() ? 0 : 1);
        }
    };

    private CmdScanner() {
        logger.debug("create");
    }

    public void addToMonitoring(Command cmd) {
        logger.debug("add new: " + cmd.getId());
        List<Command> commands = mQuery.get(cmd.getIdUnit());
        if(commands == null) {
            commands = new ArrayList<>();
            mQuery.put(cmd.getIdUnit(), commands);
        }
        commands.add(cmd);
        // Starts the timer only if none is running, so further additions join the scans already
        // scheduled; with no listener set, executed commands are still removed but not reported.
        if(timer.isUnsubscribed()) {
            startScanning();
        }
    }

    public void startScanning(CommandExecuteListener listener) {
        mListener = listener;
        startScanning();
    }

    private void startScanning() {
        if(!timer.isUnsubscribed()) {
            timer.unsubscribe();
        }

        // interval emits its first tick only after one full interval, e.g. 5 seconds after start
        // with the default config.
        timer = Observable
                .interval(mCofig.getIntervalBetweenScan(), TimeUnit.SECONDS)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // An unsubscribed sb means the pipeline was never built or ended after an
                        // error; rebuilding it runs a scan at once through its leading value.
                        if (sb.isUnsubscribed()) {
                            intervalChanged();
                            logger.debug("intervalChanged");
                        } else {
                            publishSubject.onNext(aLong);
                            logger.debug("publishSubject");
                        }
                    }
                });
    }

    private void intervalChanged() {
        if(!sb.isUnsubscribed()) {
            sb.unsubscribe();
        }
        inProgress = false;
        // just(0) makes the new pipeline scan immediately instead of waiting for the next tick.
        sb = Observable
                .just(Long.valueOf(0L))
                .mergeWith(publishSubject)
                .observeOn(AndroidSchedulers.mainThread())
                .filter( new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return !inProgress;
                    }
                })
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        inProgress = true;
                        // Times are in Unix seconds; with now at 1000 and a period of 300, minTime
                        // is 700 and commands with timeSend below 700 are dropped.
                        final long minTime = System.currentTimeMillis()/1000 - mCofig.getPeriodOfScanning();
                        filterOldUnitAndCommands(minTime);
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<Long, Observable<List<Command>>>() {
                    @Override
                    public Observable<List<Command>> call(Long aLong) {
                        return createRequestSequence();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Command>>() {
                    @Override
                    public void call(List<Command> commands) {
                        if (commands.size() > 0 && mListener != null) {
                            logger.debug("reports size:" + commands.size());
                            mListener.reports(commands);
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<Command>>() {
                    @Override
                    public List<Command> call(Throwable throwable) {
                        logger.debug("onError");
                        logger.error(throwable.getMessage());
                        return new ArrayList<Command>();
                    }
                })
                .subscribe(new Observer<List<Command>>() {
                    @Override
                    public void onCompleted() {
                        logger.debug("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.debug("onError");
                        logger.error(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Command> commands) {
                        logger.debug("onNext");
                        inProgress = false;
                        // Nothing is left to watch, so both the timer and the pipeline stop; a
                        // later addToMonitoring restarts them.
                        if(mQuery.size() == 0) {
                            timer.unsubscribe();
                            sb.unsubscribe();
                        }
                    }
                });
    }

    /**
     * Queued commands are kept; a later addToMonitoring resumes scanning, but reports are dropped
     * until startScanning sets a listener again.
     */
    public void stopScanning() {
        logger.debug("stopScanning");
        if(!sb.isUnsubscribed()) {
            sb.unsubscribe();
        }
        if(!timer.isUnsubscribed()) {
            timer.unsubscribe();
        }
        mListener = null;
    }

    /**
     * Removes stale commands and then units left with none, through the iterators so the map and
     * lists can change while being walked.
     */
    private void filterOldUnitAndCommands(long minTime) {
        Iterator<Map.Entry<Long,List<Command>>> it = mQuery.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long,List<Command>> entry = it.next();
            filterOldCommands(entry.getValue(), minTime);
            if(entry.getValue().isEmpty()) {
                it.remove();
            }
        }
    }

    private void filterOldCommands(List<Command> commands, long minTime) {
        Iterator<Command> it = commands.iterator();
        while (it.hasNext()) {
            Command cmd = it.next();
            logger.debug("cmd QR: unit " + cmd.getIdUnit() + " cmd: " + cmd.getId() + " ;" + cmd.getType());
            // Strict comparison: a command sent exactly at minTime is kept.
            if(minTime > cmd.getTimeSend()) {
                it.remove();
            }
        }
    }

    private Observable<List<Command>> createRequestSequence() {
        logger.debug("createRequestSequence");
        Observable<List<Command>> observable = Observable.just(new ArrayList<Command>());
        for(Map.Entry<Long, List<Command>> unitToCmd : mQuery.entrySet()) {
            // concatWith queries the units one after another, each request starting only after the
            // previous one finishes.
            observable = observable.concatWith(createRequest(unitToCmd.getKey(), unitToCmd.getValue()));
        }
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .map( new Func1<List<Command>, List<Command>>() {
                    @Override
                    public List<Command> call(List<Command> commands) {
                        return handleResultList(commands);
                    }
                })
                .reduce(new ArrayList<Command>(), new Func2<List<Command>, List<Command>, List<Command>>() {
                    @Override
                    public List<Command> call(List<Command> commands, List<Command> commands2) {
                        commands.addAll(commands2);
                        return commands;
                    }
                });
    }

    /**
     * The window runs from the earliest send time among the unit's commands to now; e.g. commands
     * sent at 100 and 160 with now at 200 ask for 100 to 200.
     */
    private Observable<List<Command>> createRequest(long idUnit, List<Command> commandsOfUnit) {
        logger.debug("createRequest");
        long timeTo = System.currentTimeMillis() / 1000 ;
        long timeFrom = timeTo;
        for (Command cmd : commandsOfUnit) {
            timeFrom = Math.min(cmd.getTimeSend(), timeFrom);
        }
        return ModelImpl.getInstance().getCommandHistory(idUnit, timeFrom, timeTo);
    }

    /**
     * Treats the whole response as belonging to the unit of its first element. Each queued command
     * of that unit is looked up by id; an executed server copy takes the queued name and unit
     * name, goes to the result and leaves the queue, while others wait for the next scan.
     */
    private List<Command> handleResultList(List<Command> root) {
        logger.debug("handleResultList size:" + root.size());
        List<Command> result = new ArrayList<>();
        if(root.isEmpty()) {
            return result;
        }

        Collections.sort(root, commandIdComparator);
        long unitId = root.get(0).getIdUnit();
        List<Command> commands = mQuery.get(unitId);
        Iterator<Command> it = commands.iterator();
        while (it.hasNext()) {
            Command cmd = it.next();
            int index = Collections.binarySearch(root, cmd, commandIdComparator);
            if(index >= 0) {
                Command cm = root.get(index);
                if( cm.isExecuted() ) {
                    cm.setName(cmd.getName());
                    cm.setNameUnit(cmd.getNameUnit());
                    result.add(cm);
                    it.remove();
                }
            }
        }
        return result;
    }

    /**
     * Both values are in seconds: the interval feeds TimeUnit.SECONDS and the period is subtracted
     * from the current time in seconds.
     */
    public interface CommandScannerConfig {
        int getIntervalBetweenScan ();
        int getPeriodOfScanning ();
    }

    /**
     * Called on the main thread with the commands found executed in one scan, never with an empty
     * list.
     */
    public interface CommandExecuteListener {
        void reports(List<Command> commands);
    }
}
