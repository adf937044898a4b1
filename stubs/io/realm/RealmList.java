// Part of the Realm stand-in (see Realm.java): a model's to-many field.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Unmanaged: a plain list. Managed (the field of a stored object): changes need a transaction,
 * and an unmanaged object added to it is copied into the Realm (insert-or-update by primary key).
 */
public class RealmList<E> extends AbstractList<E> {

    transient RealmStore store;
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        if (objects == null) throw new IllegalArgumentException("The objects argument cannot be null");
        Collections.addAll(items, objects);
    }

    @SuppressWarnings("unchecked")
    List<Object> items() {
        return (List<Object>) items;
    }

    boolean containsIdentity(Object o) {
        for (E e : items) if (e == o) return true;
        return false;
    }

    public boolean isManaged() {
        return store != null;
    }

    public boolean isValid() {
        return store == null || store.isLoaded();
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    private E managedValue(E element) {
        // A null element is stored as it is here; Realm's managed lists of objects reject null
        // with IllegalArgumentException.
        if (store == null) return element;
        store.checkInTransaction();
        if (element instanceof RealmObject) {
            return (E) store.copyIn((RealmObject) element, true, new IdentityHashMap<>());
        }
        return element;
    }

    @Override
    public void add(int location, E element) {
        items.add(location, managedValue(element));
        modCount++;
        if (store != null) store.version++;
    }

    @Override
    public E set(int location, E element) {
        E old = items.set(location, managedValue(element));
        if (store != null) store.version++;
        return old;
    }

    @Override
    public E remove(int location) {
        if (store != null) store.checkInTransaction();
        E old = items.remove(location);
        modCount++;
        if (store != null) store.version++;
        return old;
    }

    @Override
    public void clear() {
        if (store != null) store.checkInTransaction();
        items.clear();
        modCount++;
        if (store != null) store.version++;
    }

    public E first() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(0);
    }

    public E last() {
        if (items.isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return items.get(items.size() - 1);
    }

    private void checkManaged() {
        if (store == null) throw new UnsupportedOperationException("This method is only available in managed mode.");
    }

    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<>(null, store, null, () -> new ArrayList<>(items));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkInTransaction();
        for (Object o : new ArrayList<Object>(items)) {
            if (o instanceof RealmObject) store.delete((RealmObject) o);
        }
        items.clear();
        modCount++;
        // This always returns true here; Realm returns false when the managed list was already
        // empty.
        return true;
    }

}
