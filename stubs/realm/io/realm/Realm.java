/*
 * Stand-in for Realm (io.realm): a handle on the process-wide in-memory store (RealmStore). Every
 * instance sees the same data; queries return the stored objects themselves. Write transactions
 * run one at a time; executeTransactionAsync runs its body on a background thread and delivers
 * its callbacks on the calling thread's Looper.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

public class Realm {
    volatile boolean closed;
    private RealmStore.Transaction transaction;

    private Realm() {
    }

    /** Nothing to load: the store lives in memory for the life of the process. */
    public static void init(Context context) {
    }

    /** The store is the same for every configuration, so there is nothing to keep. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** Deletes every stored object. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmStore.clear();
        return true;
    }

    /** Results made through a closed Realm report isValid() false. */
    public void close() {
        closed = true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> cls) {
        return new RealmQuery<>(this, cls, null);
    }

    /** Waits until no other thread is inside a write transaction. */
    public void beginTransaction() {
        transaction = RealmStore.begin();
    }

    public void commitTransaction() {
        RealmStore.Transaction tx = transaction;
        transaction = null;
        RealmStore.commit(tx);
    }

    private void cancelTransaction() {
        RealmStore.Transaction tx = transaction;
        transaction = null;
        RealmStore.cancel(tx);
    }

    /** Commits what the body wrote; if it throws, the store is put back and the error rethrown. */
    public void executeTransaction(Transaction body) {
        beginTransaction();
        try {
            body.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction body) {
        executeTransactionAsync(body, null, null);
    }

    /**
     * Runs the body in its own Realm on a background thread. onSuccess or onError is then posted
     * to this thread's Looper, after the change listeners the commit triggered.
     */
    public void executeTransactionAsync(final Transaction body, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        final Handler handler;
        if (onSuccess != null || onError != null) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Async transaction callbacks need a thread with a Looper");
            }
            handler = new Handler(looper);
        } else {
            handler = null;
        }
        RealmStore.ASYNC.execute(() -> {
            Realm realm = new Realm();
            Throwable failure = null;
            try {
                realm.executeTransaction(body);
            } catch (Throwable e) {
                failure = e;
            } finally {
                realm.close();
            }
            if (failure == null) {
                if (onSuccess != null) handler.post(onSuccess::onSuccess);
            } else if (onError != null) {
                final Throwable error = failure;
                handler.post(() -> onError.onError(error));
            } else {
                throw new IllegalStateException("Async transaction failed", failure);
            }
        });
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        synchronized (RealmStore.LOCK) {
            return RealmStore.copyOrUpdate(object, new IdentityHashMap<>());
        }
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        synchronized (RealmStore.LOCK) {
            IdentityHashMap<RealmObject, RealmObject> done = new IdentityHashMap<>();
            List<E> stored = new ArrayList<>();
            for (E object : objects) stored.add(RealmStore.copyOrUpdate(object, done));
            return stored;
        }
    }

    /** A detached deep copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E object) {
        synchronized (RealmStore.LOCK) {
            return detach(object, new IdentityHashMap<>());
        }
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        synchronized (RealmStore.LOCK) {
            IdentityHashMap<RealmObject, RealmObject> done = new IdentityHashMap<>();
            List<E> copies = new ArrayList<>();
            for (E object : objects) copies.add(detach(object, done));
            return copies;
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmModel> E detach(E object, IdentityHashMap<RealmObject, RealmObject> done) {
        if (!(object instanceof RealmObject) || !((RealmObject) object).managed || ((RealmObject) object).deleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm");
        }
        return (E) RealmStore.detach(object, done);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
