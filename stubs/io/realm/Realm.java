// Stand-in for Realm Java (io.realm.Realm): Realm's native engine cannot run on the JVM and the version
// the app targets is not served. This package is a small working replacement with only the members the
// app calls: objects stored per class by @PrimaryKey (RealmStore), managed and detached copies, links and
// lists, queries over fields (RealmQuery), transactions with rollback, live results and change listeners,
// and the data written to the configuration's file (AES-GCM encrypted with its key) so it survives a restart.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * An open Realm file on one thread. Instances of the same file share its objects.
 */
public class Realm {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized Context applicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /** As Realm's: one instance per thread and file, counted; each getInstance needs its close. */
    private static final ThreadLocal<Map<String, Realm>> THREAD_INSTANCES = ThreadLocal.withInitial(HashMap::new);

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        Map<String, Realm> instances = THREAD_INSTANCES.get();
        Realm cached = instances.get(configuration.getPath());
        if (cached != null) {
            // Only the encryption key is compared with the cached instance's configuration; Realm
            // also throws IllegalArgumentException when any other part of the configuration
            // differs for the same file.
            if (!Arrays.equals(cached.configuration.getEncryptionKey(), configuration.getEncryptionKey())) {
                throw new IllegalArgumentException("Wrong key used to decrypt Realm: " + configuration.getPath());
            }
            cached.references++;
            return cached;
        }
        Realm realm = new Realm(configuration, RealmStore.acquire(configuration));
        instances.put(configuration.getPath(), realm);
        return realm;
    }

    /** Deletes the file; refused while any instance of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        if (RealmStore.isOpen(configuration.getPath())) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                    + "Remember to close() all the instances of the Realm before deleting its file: " + configuration.getPath());
        }
        File file = new File(configuration.getPath());
        new File(configuration.getPath() + ".tmp").delete();
        return !file.exists() || file.delete();
    }

    // ------------------------------------------------------------------ instance

    private final RealmConfiguration configuration;
    final RealmStore store;
    private boolean closed;
    private boolean inTransaction;
    private int references = 1;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    void checkIfValid() {
        // Being closed is the only check here; Realm also throws IllegalStateException when an
        // instance is used from a thread other than the one that opened it.
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isEmpty() {
        checkIfValid();
        for (Class<?> type : store.classes()) if (!store.all(type).isEmpty()) return false;
        return true;
    }

    public void close() {
        if (closed || --references > 0) return;
        if (inTransaction) cancelTransaction();
        closed = true;
        Map<String, Realm> instances = THREAD_INSTANCES.get();
        if (instances.get(getPath()) == this) instances.remove(getPath());
        store.removeListenersOf(this);
        store.release();
    }

    // ------------------------------------------------------------------ transactions

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction for " + getPath());
        }
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.cancel();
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

    /** Runs the transaction and commits it; if it throws, the transaction is cancelled and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            if (isInTransaction()) commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /**
     * The transaction runs on a background thread on its own instance, as Realm does; the
     * callbacks come on this thread's looper (directly when it has none).
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkIfValid();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        Looper looper = Looper.myLooper();
        final Handler handler = looper == null ? null : new Handler(looper);
        final boolean[] cancelled = {false};
        // the file stays open until the worker is done, even if this instance closes first
        final RealmStore keep = RealmStore.acquire(configuration);
        Thread worker = new Thread(() -> {
            try {
                Throwable failure = null;
                Realm background = Realm.getInstance(configuration);
                try {
                    background.executeTransaction(transaction);
                } catch (Throwable e) {
                    failure = e;
                } finally {
                    background.close();
                }
                final Throwable error = failure;
                Runnable callback = () -> {
                    if (cancelled[0]) return;
                    if (error == null) {
                        if (onSuccess != null) onSuccess.onSuccess();
                    } else if (onError != null) {
                        onError.onError(error);
                    }
                };
                // Without a looper, the callbacks run here on the worker thread; Realm instead
                // throws IllegalStateException up front when onSuccess or onError is given on a
                // thread without a looper.
                if (handler == null) callback.run();
                else handler.post(callback);
            } finally {
                keep.release();
            }
        }, "realm-async-transaction");
        worker.start();
        return new RealmAsyncTask() {
            @Override public void cancel() { cancelled[0] = true; }
            @Override public boolean isCancelled() { return cancelled[0]; }
        };
    }

    // ------------------------------------------------------------------ objects

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, store, clazz, null);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        return store.create(clazz, null, false);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        return store.create(clazz, primaryKeyValue, true);
    }

    private static void checkNotNull(Object object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
    }

    /** A stored copy of the object graph; a primary key that is already stored is refused. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkNotNull(object);
        checkInTransaction();
        return store.copyIn(object, false, new IdentityHashMap<>());
    }

    /** As copyToRealm, but an object whose primary key is stored updates the stored one. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkNotNull(object);
        checkInTransaction();
        return store.copyIn(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E e : objects) out.add(copyToRealm(e));
        return out;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E e : objects) out.add(copyToRealmOrUpdate(e));
        return out;
    }

    public void insert(RealmObject object) {
        copyToRealm(object);
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject o : objects) copyToRealm(o);
    }

    private void checkValidManaged(RealmObject object) {
        if (object == null || !object.isManaged() || !object.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    /** A detached deep copy: changing it changes nothing stored. */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    public <E extends RealmObject> E copyFromRealm(E realmObject, int maxDepth) {
        checkIfValid();
        checkValidManaged(realmObject);
        return store.copyOut(realmObject, 0, maxDepth, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        checkIfValid();
        List<E> out = new ArrayList<>();
        IdentityHashMap<RealmObject, RealmObject> done = new IdentityHashMap<>();
        for (E e : realmObjects) {
            checkValidManaged(e);
            out.add(store.copyOut(e, 0, maxDepth, done));
        }
        return out;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        store.deleteAll(clazz);
    }

    // ------------------------------------------------------------------ listeners

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkIfValid();
        store.addListener(this, this, listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        store.removeListener(this, listener);
    }

}
