// Part of the Realm stand-in (see Realm.java): the live result of a query.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Live: it re-runs its query whenever the Realm's data changed, so it always shows the committed
 * state (and, inside a transaction, the transaction's own changes). Iterating works on a snapshot,
 * so deleting or changing the iterated objects does not skip any.
 */
public class RealmResults<E> extends AbstractList<E> {

    final Realm realm;
    final RealmStore store;
    private final Supplier<List<E>> evaluate;
    private List<E> cache;
    private long cacheVersion = -1;

    RealmResults(Realm realm, RealmStore store, Supplier<? extends List<?>> evaluate) {
        this.realm = realm;
        this.store = store;
        @SuppressWarnings("unchecked")
        Supplier<List<E>> cast = (Supplier<List<E>>) (Supplier<?>) evaluate;
        this.evaluate = cast;
    }

    private List<E> rows() {
        long v = store.version;
        if (cache == null || cacheVersion != v) {
            cache = store.isLoaded() ? evaluate.get() : new ArrayList<>();
            cacheVersion = v;
        }
        return cache;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    /**
     * Fixed true; Realm reports false for an async query that has not run yet.
     */
    public boolean isLoaded() {
        return true;
    }

    public boolean isValid() {
        return store.isLoaded() && (realm == null || !realm.isClosed());
    }

    public boolean isManaged() {
        return true;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, store, null, () -> new ArrayList<>(rows()));
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(0);
    }

    public E last() {
        List<E> rows = rows();
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(rows.size() - 1);
    }

    public Number max(String fieldName) {
        return where().max(fieldName);
    }

    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        List<E> rows = new ArrayList<>(rows());
        for (E e : rows) store.delete((RealmObject) e);
        return !rows.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.addListener(realm, this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener removes all listeners of these results here; Realm throws
        // IllegalArgumentException for null.
        store.removeListener(this, listener);
    }

}
