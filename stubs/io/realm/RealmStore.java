// Part of the Realm stand-in (see Realm.java): the storage engine behind every Realm instance of one file.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmFileException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

/**
 * The objects of one Realm file, shared by all open Realm instances of that file in the process.
 * Managed objects are the stored instances themselves; every committed transaction writes the
 * whole store to the file (AES-GCM encrypted with the configuration's key when one is given).
 * When the last instance closes, the store is dropped and its objects become invalid; the next
 * getInstance reads the file again. A cancelled transaction restores the data from before it as new
 * objects: managed objects held across a cancel become invalid (Realm's stay valid).
 */
final class RealmStore {

    // ---------------------------------------------------------------- registry of open files

    private static final Map<String, RealmStore> OPEN = new HashMap<>();

    static RealmStore acquire(RealmConfiguration config) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(config.getPath());
            if (store == null) {
                store = new RealmStore(config);
                store.open();
                OPEN.put(config.getPath(), store);
            } else if (!Arrays.equals(store.config.getEncryptionKey(), config.getEncryptionKey())) {
                // Only the encryption key is compared with the configuration the file is already
                // open with, so any other difference is accepted silently; real Realm throws
                // IllegalArgumentException when a second configuration for the same file differs
                // in any way.
                throw new IllegalArgumentException("Wrong key used to decrypt Realm: " + config.getPath());
            }
            store.refCount++;
            return store;
        }
    }

    static boolean isOpen(String path) {
        synchronized (OPEN) {
            return OPEN.containsKey(path);
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--refCount > 0) return;
            OPEN.remove(config.getPath());
        }
        synchronized (this) {
            for (List<RealmObject> list : objects.values()) {
                for (RealmObject o : list) o.realm$deleted = true;
            }
            objects.clear();
            byKey.clear();
            registrations.clear();
            loaded = false;
        }
    }

    // ---------------------------------------------------------------- state

    final RealmConfiguration config;
    final ReentrantLock writeLock = new ReentrantLock();
    private int refCount;
    private boolean loaded;
    private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
    private final Map<Class<?>, Map<Object, RealmObject>> byKey = new HashMap<>();
    /** Bumped by every store operation and commit; RealmResults re-evaluate when it changes. */
    volatile long version;
    private byte[] rollback;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private RealmStore(RealmConfiguration config) {
        this.config = config;
    }

    boolean isLoaded() {
        return loaded;
    }

    // ---------------------------------------------------------------- class metadata (reflection)

    static final int VALUE = 0, LINK = 1, LIST = 2, LINKING = 3;

    static final class FieldMeta {
        Field field;
        int kind;
        Class<?> target;
        String linkingField;
    }

    static final class ClassMeta {
        final List<FieldMeta> persisted = new ArrayList<>();
        final List<FieldMeta> linking = new ArrayList<>();
        final Map<String, FieldMeta> byName = new HashMap<>();
        FieldMeta pk;
    }

    private static final Map<Class<?>, ClassMeta> META = new ConcurrentHashMap<>();

    static ClassMeta meta(Class<?> type) {
        ClassMeta cached = META.get(type);
        if (cached != null) return cached;
        ClassMeta meta = new ClassMeta();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || f.isAnnotationPresent(Ignore.class)) continue;
                f.setAccessible(true);
                FieldMeta fm = new FieldMeta();
                fm.field = f;
                Class<?> t = f.getType();
                if (f.isAnnotationPresent(LinkingObjects.class)) {
                    fm.kind = LINKING;
                    fm.target = typeArgument(f);
                    fm.linkingField = f.getAnnotation(LinkingObjects.class).value();
                    meta.linking.add(fm);
                } else {
                    if (RealmObject.class.isAssignableFrom(t)) {
                        fm.kind = LINK;
                        fm.target = t;
                    } else if (RealmList.class.isAssignableFrom(t)) {
                        fm.kind = LIST;
                        fm.target = typeArgument(f);
                    } else {
                        fm.kind = VALUE;
                        fm.target = t;
                    }
                    if (f.isAnnotationPresent(PrimaryKey.class)) meta.pk = fm;
                    meta.persisted.add(fm);
                }
                meta.byName.put(f.getName(), fm);
            }
        }
        META.put(type, meta);
        return meta;
    }

    private static Class<?> typeArgument(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
            if (a instanceof Class) return (Class<?>) a;
            if (a instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) a).getRawType();
        }
        return Object.class;
    }

    static Object get(Object o, Field f) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + f, e);
        }
    }

    static void set(Object o, Field f, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write " + f, e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<E> type) {
        try {
            Constructor<E> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an instance of " + type.getName()
                    + " (a RealmObject needs a no-argument constructor)", e);
        }
    }

    /** Number, Boolean, String, byte[], Date converted to a field's type; null stays null. */
    static Object convert(Object v, Class<?> t) {
        if (v == null || t.isInstance(v)) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == long.class || t == Long.class) return n.longValue();
            if (t == int.class || t == Integer.class) return n.intValue();
            if (t == short.class || t == Short.class) return n.shortValue();
            if (t == byte.class || t == Byte.class) return n.byteValue();
            if (t == double.class || t == Double.class) return n.doubleValue();
            if (t == float.class || t == Float.class) return n.floatValue();
        }
        if (v instanceof Boolean && t == boolean.class) return v;
        if (t == String.class && v instanceof CharSequence) return v.toString();
        return v;
    }

    static Object normalizeKey(Object v) {
        if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
            return ((Number) v).longValue();
        }
        return v;
    }

    // ---------------------------------------------------------------- reading and writing objects

    synchronized List<RealmObject> all(Class<?> type) {
        List<RealmObject> list = objects.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    synchronized Iterable<Class<?>> classes() {
        return new ArrayList<>(objects.keySet());
    }

    synchronized RealmObject find(Class<?> type, Object key) {
        Map<Object, RealmObject> index = byKey.get(type);
        return index == null ? null : index.get(normalizeKey(key));
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void register(RealmObject o) {
        Class<?> type = o.getClass();
        objects.computeIfAbsent(type, k -> new ArrayList<>()).add(o);
        ClassMeta meta = meta(type);
        if (meta.pk != null) {
            byKey.computeIfAbsent(type, k -> new HashMap<>()).put(normalizeKey(get(o, meta.pk.field)), o);
        }
        o.realm$store = this;
        o.realm$deleted = false;
        for (FieldMeta fm : meta.linking) {
            set(o, fm.field, linkingResults(o, fm));
        }
    }

    private RealmResults<RealmObject> linkingResults(RealmObject owner, FieldMeta fm) {
        final Class<?> source = fm.target;
        final FieldMeta link = meta(source).byName.get(fm.linkingField);
        if (link == null) {
            throw new IllegalStateException("@LinkingObjects field '" + fm.field.getName() + "' names '"
                    + fm.linkingField + "', which " + source.getSimpleName() + " does not have");
        }
        return new RealmResults<>(null, this, () -> {
            List<RealmObject> out = new ArrayList<>();
            for (RealmObject candidate : all(source)) {
                Object v = get(candidate, link.field);
                if (v == owner || (v instanceof RealmList && ((RealmList<?>) v).containsIdentity(owner))) {
                    out.add(candidate);
                }
            }
            return out;
        });
    }

    synchronized <E extends RealmObject> E create(Class<E> type, Object key, boolean keyGiven) {
        checkInTransaction();
        ClassMeta meta = meta(type);
        if (meta.pk == null && keyGiven) {
            throw new RealmException("'" + type.getSimpleName() + "' has no primary key defined, but one was given");
        }
        if (meta.pk != null && !keyGiven) {
            throw new RealmException("'" + type.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E o = newInstance(type);
        if (meta.pk != null) {
            Object k = convert(key, meta.pk.field.getType());
            if (find(type, k) != null) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + k + " .");
            }
            set(o, meta.pk.field, k);
        }
        register(o);
        adoptReferences(o, new IdentityHashMap<>());
        version++;
        return o;
    }

    /** Links and list elements of a stored object that are not stored yet are copied in. */
    private void adoptReferences(RealmObject o, IdentityHashMap<RealmObject, RealmObject> done) {
        for (FieldMeta fm : meta(o.getClass()).persisted) {
            Object v = get(o, fm.field);
            if (fm.kind == LINK && v != null) {
                RealmObject link = (RealmObject) v;
                if (link.realm$store != this || link.realm$deleted) {
                    set(o, fm.field, link.realm$store == this ? null : copyIn(link, true, done));
                }
            } else if (fm.kind == LIST) {
                RealmList<Object> list = asList(v);
                if (v == null) set(o, fm.field, list);
                if (list.store != this) list.store = this;
                List<Object> items = list.items();
                for (int i = items.size() - 1; i >= 0; i--) {
                    Object item = items.get(i);
                    if (item instanceof RealmObject) {
                        RealmObject e = (RealmObject) item;
                        if (e.realm$store == this && e.realm$deleted) items.remove(i);
                        else if (e.realm$store != this) items.set(i, copyIn(e, true, done));
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static RealmList<Object> asList(Object v) {
        return v == null ? new RealmList<>() : (RealmList<Object>) v;
    }

    /** copyToRealm(OrUpdate): the stored counterpart of an object graph. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyIn(E source, boolean update, IdentityHashMap<RealmObject, RealmObject> done) {
        checkInTransaction();
        if (source.realm$store == this && !source.realm$deleted) return source;
        if (source.realm$store == this) throw new IllegalArgumentException("Only valid objects can be copied to Realm");
        RealmObject already = done.get(source);
        if (already != null) return (E) already;
        Class<E> type = (Class<E>) source.getClass();
        ClassMeta meta = meta(type);
        E target = null;
        if (meta.pk != null) {
            Object k = get(source, meta.pk.field);
            target = (E) find(type, k);
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + k + " .");
            }
        }
        boolean isNew = target == null;
        if (isNew) target = newInstance(type);
        done.put(source, target);
        for (FieldMeta fm : meta.persisted) {
            Object v = get(source, fm.field);
            if (fm.kind == VALUE) {
                set(target, fm.field, v instanceof byte[] ? ((byte[]) v).clone() : v);
            } else if (isNew && fm.kind == LINK) {
                set(target, fm.field, null);
            }
        }
        if (isNew) register(target);
        for (FieldMeta fm : meta.persisted) {
            Object v = get(source, fm.field);
            if (fm.kind == LINK) {
                set(target, fm.field, v == null ? null : copyIn((RealmObject) v, update, done));
            } else if (fm.kind == LIST) {
                RealmList<Object> list = (RealmList<Object>) get(target, fm.field);
                if (list == null || list == v) {
                    list = new RealmList<>();
                    set(target, fm.field, list);
                }
                list.store = this;
                List<Object> items = list.items();
                List<Object> sourceItems = v == null ? new ArrayList<>() : new ArrayList<>(((RealmList<Object>) v).items());
                items.clear();
                for (Object item : sourceItems) {
                    items.add(item instanceof RealmObject ? copyIn((RealmObject) item, update, done) : item);
                }
            }
        }
        version++;
        return target;
    }

    /** copyFromRealm: a detached deep copy, links followed up to maxDepth. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyOut(E source, int depth, int maxDepth, IdentityHashMap<RealmObject, RealmObject> done) {
        RealmObject already = done.get(source);
        if (already != null) return (E) already;
        Class<E> type = (Class<E>) source.getClass();
        E copy = newInstance(type);
        done.put(source, copy);
        for (FieldMeta fm : meta(type).persisted) {
            Object v = get(source, fm.field);
            if (fm.kind == VALUE) {
                set(copy, fm.field, v instanceof byte[] ? ((byte[]) v).clone() : v);
            } else if (fm.kind == LINK) {
                RealmObject link = (RealmObject) v;
                set(copy, fm.field, link == null || depth >= maxDepth || link.realm$deleted ? null
                        : copyOut(link, depth + 1, maxDepth, done));
            } else {
                RealmList<Object> list = new RealmList<>();
                if (v != null && depth < maxDepth) {
                    for (Object item : ((RealmList<Object>) v).items()) {
                        if (item instanceof RealmObject) {
                            if (!((RealmObject) item).realm$deleted) {
                                list.items().add(copyOut((RealmObject) item, depth + 1, maxDepth, done));
                            }
                        } else {
                            list.items().add(item);
                        }
                    }
                }
                set(copy, fm.field, list);
            }
        }
        return copy;
    }

    synchronized void delete(RealmObject o) {
        checkInTransaction();
        if (o.realm$deleted) return;
        Class<?> type = o.getClass();
        List<RealmObject> list = objects.get(type);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == o) {
                    list.remove(i);
                    break;
                }
            }
        }
        ClassMeta meta = meta(type);
        if (meta.pk != null) {
            Map<Object, RealmObject> index = byKey.get(type);
            if (index != null) index.remove(normalizeKey(get(o, meta.pk.field)));
        }
        o.realm$deleted = true;
        removeReferencesTo(o);
        version++;
    }

    synchronized void deleteAll(Class<?> type) {
        for (RealmObject o : all(type)) delete(o);
    }

    private void removeReferencesTo(RealmObject deleted) {
        for (List<RealmObject> list : objects.values()) {
            for (RealmObject o : list) {
                for (FieldMeta fm : meta(o.getClass()).persisted) {
                    Object v = get(o, fm.field);
                    if (fm.kind == LINK && v == deleted) {
                        set(o, fm.field, null);
                    } else if (fm.kind == LIST && v != null) {
                        List<Object> items = ((RealmList<?>) v).items();
                        for (int i = items.size() - 1; i >= 0; i--) {
                            if (items.get(i) == deleted) items.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Before a commit: links and list elements that were set to unmanaged objects on managed ones
     * are copied in (insert-or-update by primary key), deleted ones dropped.
     */
    private void reconcile() {
        IdentityHashMap<RealmObject, RealmObject> done = new IdentityHashMap<>();
        List<RealmObject> snapshot = new ArrayList<>();
        for (List<RealmObject> list : objects.values()) snapshot.addAll(list);
        for (RealmObject o : snapshot) adoptReferences(o, done);
    }

    // ---------------------------------------------------------------- transactions

    void begin() {
        writeLock.lock();
        synchronized (this) {
            rollback = toBytes(toRaw());
            version++;
        }
    }

    void commit() {
        try {
            synchronized (this) {
                reconcile();
                version++;
                rollback = null;
                writeFile(toBytes(toRaw()));
                markChangedObjects();
            }
        } finally {
            writeLock.unlock();
        }
        notifyListeners();
    }

    void cancel() {
        try {
            synchronized (this) {
                if (rollback != null) {
                    RawDb db = fromBytes(rollback);
                    for (List<RealmObject> list : objects.values()) {
                        for (RealmObject o : list) o.realm$deleted = true;
                    }
                    objects.clear();
                    byKey.clear();
                    materialize(db);
                    rollback = null;
                }
                version++;
            }
        } finally {
            writeLock.unlock();
        }
    }

    // ---------------------------------------------------------------- change listeners

    static final class Registration {
        final Realm owner;
        final Object target;
        final Object listener;
        final Handler handler;
        /** For an object: what it and the objects its links reach held at the last commit, and whether that commit changed it. */
        volatile String fingerprint;
        volatile boolean changed;

        Registration(Realm owner, Object target, Object listener) {
            this.owner = owner;
            this.target = target;
            this.listener = listener;
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
        }
    }

    void addListener(Realm owner, Object target, Object listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        Registration r = new Registration(owner, target, listener);
        if (target instanceof RealmObject && !((RealmObject) target).realm$deleted) r.fingerprint = fingerprint(target);
        registrations.add(r);
    }

    void removeListener(Object target, Object listener) {
        for (Registration r : registrations) {
            if (r.target == target && (listener == null || r.listener == listener)) registrations.remove(r);
        }
    }

    void removeListenersOf(Realm owner) {
        for (Registration r : registrations) {
            if (r.owner == owner) registrations.remove(r);
        }
    }

    private static final ObjectChangeSet CHANGED = changeSet(false);
    private static final ObjectChangeSet DELETED = changeSet(true);

    private static ObjectChangeSet changeSet(final boolean deleted) {
        return new ObjectChangeSet() {
            @Override public boolean isDeleted() { return deleted; }
            // Every change set here lists no changed fields, and, unless the object was deleted,
            // isFieldChanged answers true for any name; real Realm's ObjectChangeSet names the
            // fields that actually changed.
            @Override public String[] getChangedFields() { return new String[0]; }
            @Override public boolean isFieldChanged(String fieldName) { return !deleted; }
        };
    }

    /**
     * As Realm calls an object's listener only when the object, or an object its links and lists
     * reach, changed: the listeners of the others are left out of this commit's notification.
     */
    private void markChangedObjects() {
        for (Registration r : registrations) {
            if (!(r.target instanceof RealmObject) || ((RealmObject) r.target).realm$deleted) continue;
            String now = fingerprint(r.target);
            r.changed = !now.equals(r.fingerprint);
            r.fingerprint = now;
        }
    }

    private static String fingerprint(Object o) {
        StringBuilder out = new StringBuilder();
        fingerprint(o, out, new IdentityHashMap<>());
        return out.toString();
    }

    private static void fingerprint(Object v, StringBuilder out, IdentityHashMap<Object, Integer> seen) {
        if (v instanceof RealmObject) {
            Integer at = seen.get(v);
            if (at != null) {
                out.append('@').append(at);
                return;
            }
            seen.put(v, seen.size());
            out.append('{');
            for (FieldMeta fm : meta(v.getClass()).persisted) {
                fingerprint(get(v, fm.field), out, seen);
                out.append(',');
            }
            out.append('}');
        } else if (v instanceof RealmList) {
            out.append('[');
            for (Object item : ((RealmList<?>) v).items()) {
                fingerprint(item, out, seen);
                out.append(',');
            }
            out.append(']');
        } else if (v instanceof byte[]) {
            out.append(Arrays.hashCode((byte[]) v));
        } else if (v instanceof Date) {
            out.append(((Date) v).getTime());
        } else {
            out.append(v);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyListeners() {
        for (final Registration r : registrations) {
            final boolean deleted = r.target instanceof RealmObject && ((RealmObject) r.target).realm$deleted;
            if (r.target instanceof RealmObject && ((RealmObject) r.target).realm$placeholder) continue;
            if (r.target instanceof RealmObject && !deleted && !r.changed) continue;
            if (deleted) registrations.remove(r);
            Runnable call = () -> {
                if (r.owner != null && r.owner.isClosed()) return;
                if (!loaded) return;
                if (r.listener instanceof RealmObjectChangeListener) {
                    ((RealmObjectChangeListener) r.listener).onChange(r.target, deleted ? DELETED : CHANGED);
                } else {
                    ((RealmChangeListener) r.listener).onChange(r.target);
                }
            };
            // A listener registered on a thread without a Looper is called directly on the
            // committing thread here; real Realm refuses to add change listeners on such a thread
            // and throws IllegalStateException.
            if (r.handler == null) call.run();
            else r.handler.post(call);
        }
    }

    // ---------------------------------------------------------------- the file

    private void open() {
        File file = new File(config.getPath());
        RawDb db;
        boolean write = false;
        if (file.exists()) {
            db = fromBytes(readFile(file));
            long fileVersion = db.version;
            long wanted = config.getSchemaVersion();
            if (fileVersion > wanted) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + fileVersion + ".");
            }
            // Only the stored schema version is compared with the configured one; real Realm also
            // throws RealmMigrationNeededException when the model classes no longer match the
            // file's schema at the same version, while here added, removed or retyped fields load
            // without complaint.
            if (fileVersion < wanted) {
                if (config.getMigration() != null) {
                    config.getMigration().migrate(new DynamicRealm(db, config), fileVersion, wanted);
                } else if (config.shouldDeleteRealmIfMigrationNeeded()) {
                    db = new RawDb();
                } else {
                    throw new RealmMigrationNeededException(config.getPath(),
                            "Migration is required due to the following errors:\n- The schema version changed from "
                                    + fileVersion + " to " + wanted + ".");
                }
                db.version = wanted;
                write = true;
            }
        } else {
            db = new RawDb();
            db.version = config.getSchemaVersion();
            write = true;
        }
        materialize(db);
        loaded = true;
        if (write) writeFile(toBytes(toRaw()));
    }

    /**
     * The file is written in this stub's own layout of a header, a flag and a serialised object
     * list, so files it produces cannot be opened by real Realm, and real Realm files are rejected
     * here as not being Realm files.
     */
    private static final byte[] MAGIC = "RLMSTND1".getBytes(StandardCharsets.US_ASCII);

    private byte[] readFile(File file) {
        byte[] all;
        try {
            all = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new RealmFileException(RealmFileException.Kind.ACCESS_ERROR, "Unable to read " + file, e);
        }
        if (all.length < MAGIC.length + 1 || !Arrays.equals(Arrays.copyOf(all, MAGIC.length), MAGIC)) {
            throw new RealmFileException(RealmFileException.Kind.ACCESS_ERROR,
                    "Unable to open a realm at path '" + file + "': not a Realm file.");
        }
        boolean encrypted = all[MAGIC.length] == 1;
        byte[] key = config.getEncryptionKey();
        if (encrypted != (key != null)) {
            throw new RealmFileException(RealmFileException.Kind.ACCESS_ERROR, "Unable to open a realm at path '"
                    + file + "': " + (encrypted ? "the file is encrypted and no key was given." : "not an encrypted Realm file."));
        }
        byte[] body = Arrays.copyOfRange(all, MAGIC.length + 1, all.length);
        if (!encrypted) return body;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, body, 0, 12));
            return cipher.doFinal(body, 12, body.length - 12);
        } catch (GeneralSecurityException e) {
            throw new RealmFileException(RealmFileException.Kind.ACCESS_ERROR,
                    "Unable to open a realm at path '" + file + "': invalid key or corrupt file.", e);
        }
    }

    private void writeFile(byte[] data) {
        File file = new File(config.getPath());
        try {
            byte[] key = config.getEncryptionKey();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(MAGIC);
            out.write(key == null ? 0 : 1);
            if (key == null) {
                out.write(data);
            } else {
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(128, iv));
                out.write(iv);
                out.write(cipher.doFinal(data));
            }
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), out.toByteArray());
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | GeneralSecurityException e) {
            throw new RealmFileException(RealmFileException.Kind.ACCESS_ERROR, "Unable to write " + file, e);
        }
    }

    private static SecretKeySpec aesKey(byte[] key) throws GeneralSecurityException {
        // A key of any length is accepted and reduced with SHA-256 to a 256-bit AES key; real
        // Realm uses a 64-byte key, and its configuration builder rejects keys of any other
        // length.
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
    }

    // ---------------------------------------------------------------- raw form (file contents, migrations)

    static final class RawClass {
        String fqn;
        String name;
        String pk;
        final List<String> fields = new ArrayList<>();
        final List<Map<String, Object>> rows = new ArrayList<>();
    }

    static final class Ref {
        final RawClass cls;
        final int row;

        Ref(RawClass cls, int row) {
            this.cls = cls;
            this.row = row;
        }
    }

    static final class RawDb {
        long version;
        final List<RawClass> classes = new ArrayList<>();

        RawClass byName(String name) {
            for (RawClass c : classes) if (c.name.equals(name)) return c;
            return null;
        }
    }

    private synchronized RawDb toRaw() {
        RawDb db = new RawDb();
        db.version = config.getSchemaVersion();
        IdentityHashMap<RealmObject, Ref> refs = new IdentityHashMap<>();
        Map<Class<?>, RawClass> raw = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : objects.entrySet()) {
            RawClass rc = new RawClass();
            rc.fqn = e.getKey().getName();
            rc.name = e.getKey().getSimpleName();
            ClassMeta meta = meta(e.getKey());
            rc.pk = meta.pk == null ? null : meta.pk.field.getName();
            for (FieldMeta fm : meta.persisted) rc.fields.add(fm.field.getName());
            List<RealmObject> list = e.getValue();
            for (int i = 0; i < list.size(); i++) refs.put(list.get(i), new Ref(rc, i));
            raw.put(e.getKey(), rc);
            db.classes.add(rc);
        }
        for (Map.Entry<Class<?>, List<RealmObject>> e : objects.entrySet()) {
            RawClass rc = raw.get(e.getKey());
            ClassMeta meta = meta(e.getKey());
            for (RealmObject o : e.getValue()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (FieldMeta fm : meta.persisted) {
                    Object v = get(o, fm.field);
                    if (fm.kind == LINK) {
                        row.put(fm.field.getName(), v == null ? null : refs.get(v));
                    } else if (fm.kind == LIST) {
                        List<Object> items = new ArrayList<>();
                        if (v != null) {
                            for (Object item : ((RealmList<?>) v).items()) {
                                if (item instanceof RealmObject) {
                                    Ref ref = refs.get(item);
                                    if (ref != null) items.add(ref);
                                } else {
                                    items.add(item);
                                }
                            }
                        }
                        row.put(fm.field.getName(), items);
                    } else {
                        row.put(fm.field.getName(), v);
                    }
                }
                rc.rows.add(row);
            }
        }
        return db;
    }

    @SuppressWarnings("unchecked")
    private void materialize(RawDb db) {
        Map<RawClass, List<RealmObject>> instances = new IdentityHashMap<>();
        for (RawClass rc : db.classes) {
            Class<?> type = loadClass(rc.fqn);
            if (type == null || !RealmObject.class.isAssignableFrom(type)) continue;
            ClassMeta meta = meta(type);
            List<RealmObject> created = new ArrayList<>();
            for (Map<String, Object> row : rc.rows) {
                RealmObject o = (RealmObject) newInstance(type);
                for (FieldMeta fm : meta.persisted) {
                    if (fm.kind == VALUE && row.containsKey(fm.field.getName())) {
                        Object v = convert(row.get(fm.field.getName()), fm.field.getType());
                        if (v == null && fm.field.getType().isPrimitive()) continue;
                        try {
                            fm.field.set(o, v);
                        } catch (IllegalArgumentException | IllegalAccessException ignored) {
                            // a value whose type changed without a migration keeps the default
                        }
                    }
                }
                created.add(o);
            }
            instances.put(rc, created);
        }
        for (RawClass rc : db.classes) {
            List<RealmObject> created = instances.get(rc);
            if (created == null) continue;
            ClassMeta meta = meta(created.isEmpty() ? loadClass(rc.fqn) : created.get(0).getClass());
            for (int i = 0; i < created.size(); i++) {
                RealmObject o = created.get(i);
                Map<String, Object> row = rc.rows.get(i);
                for (FieldMeta fm : meta.persisted) {
                    Object v = row.get(fm.field.getName());
                    if (fm.kind == LINK) {
                        set(o, fm.field, resolve(v, instances));
                    } else if (fm.kind == LIST) {
                        RealmList<Object> list = new RealmList<>();
                        list.store = this;
                        if (v instanceof List) {
                            for (Object item : (List<Object>) v) {
                                Object resolved = item instanceof Ref ? resolve(item, instances) : item;
                                if (resolved != null) list.items().add(resolved);
                            }
                        }
                        set(o, fm.field, list);
                    }
                }
            }
        }
        for (List<RealmObject> created : instances.values()) {
            for (RealmObject o : created) register(o);
        }
        version++;
    }

    private static RealmObject resolve(Object v, Map<RawClass, List<RealmObject>> instances) {
        if (!(v instanceof Ref)) return null;
        Ref ref = (Ref) v;
        List<RealmObject> list = instances.get(ref.cls);
        return list == null || ref.row >= list.size() ? null : list.get(ref.row);
    }

    private static Class<?> loadClass(String fqn) {
        if (fqn == null || fqn.isEmpty()) return null;
        try {
            return Class.forName(fqn, false, RealmStore.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static final int TAG_NULL = 0, TAG_BOOL = 1, TAG_LONG = 2, TAG_DOUBLE = 3, TAG_STRING = 4,
            TAG_BYTES = 5, TAG_DATE = 6, TAG_REF = 7, TAG_LIST = 8;

    static byte[] toBytes(RawDb db) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(db.version);
            out.writeInt(db.classes.size());
            Map<RawClass, Integer> index = new IdentityHashMap<>();
            for (RawClass rc : db.classes) {
                index.put(rc, index.size());
                writeString(out, rc.fqn == null ? "" : rc.fqn);
                writeString(out, rc.name);
                writeString(out, rc.pk == null ? "" : rc.pk);
                out.writeInt(rc.fields.size());
                for (String f : rc.fields) writeString(out, f);
                out.writeInt(rc.rows.size());
            }
            for (RawClass rc : db.classes) {
                for (Map<String, Object> row : rc.rows) {
                    for (String f : rc.fields) writeValue(out, row.get(f), index);
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new RealmException("Cannot serialise the Realm", e);
        }
    }

    static RawDb fromBytes(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            RawDb db = new RawDb();
            db.version = in.readLong();
            int classCount = in.readInt();
            int[] rowCounts = new int[classCount];
            for (int i = 0; i < classCount; i++) {
                RawClass rc = new RawClass();
                rc.fqn = readString(in);
                rc.name = readString(in);
                String pk = readString(in);
                rc.pk = pk.isEmpty() ? null : pk;
                int fieldCount = in.readInt();
                for (int f = 0; f < fieldCount; f++) rc.fields.add(readString(in));
                rowCounts[i] = in.readInt();
                db.classes.add(rc);
            }
            for (int i = 0; i < classCount; i++) {
                RawClass rc = db.classes.get(i);
                for (int r = 0; r < rowCounts[i]; r++) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String f : rc.fields) row.put(f, readValue(in, db));
                    rc.rows.add(row);
                }
            }
            return db;
        } catch (IOException | RuntimeException e) {
            throw new RealmFileException(RealmFileException.Kind.ACCESS_ERROR, "Corrupt Realm file", e);
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void writeValue(DataOutputStream out, Object v, Map<RawClass, Integer> index) throws IOException {
        if (v == null) {
            out.writeByte(TAG_NULL);
        } else if (v instanceof Boolean) {
            out.writeByte(TAG_BOOL);
            out.writeBoolean((Boolean) v);
        } else if (v instanceof Byte || v instanceof Short || v instanceof Integer || v instanceof Long) {
            out.writeByte(TAG_LONG);
            out.writeLong(((Number) v).longValue());
        } else if (v instanceof Float || v instanceof Double) {
            out.writeByte(TAG_DOUBLE);
            out.writeDouble(((Number) v).doubleValue());
        } else if (v instanceof String) {
            out.writeByte(TAG_STRING);
            writeString(out, (String) v);
        } else if (v instanceof byte[]) {
            out.writeByte(TAG_BYTES);
            out.writeInt(((byte[]) v).length);
            out.write((byte[]) v);
        } else if (v instanceof Date) {
            out.writeByte(TAG_DATE);
            out.writeLong(((Date) v).getTime());
        } else if (v instanceof Ref) {
            Integer cls = index.get(((Ref) v).cls);
            if (cls == null) {
                out.writeByte(TAG_NULL);
            } else {
                out.writeByte(TAG_REF);
                out.writeInt(cls);
                out.writeInt(((Ref) v).row);
            }
        } else if (v instanceof List) {
            List<?> list = (List<?>) v;
            out.writeByte(TAG_LIST);
            out.writeInt(list.size());
            for (Object item : list) writeValue(out, item, index);
        } else {
            // A persisted field of a type without a tag fails here only when a commit serialises
            // it; real Realm's annotation processor rejects unsupported field types when the model
            // is compiled.
            throw new RealmException("Field type not supported by the Realm stand-in: " + v.getClass().getName());
        }
    }

    private static Object readValue(DataInputStream in, RawDb db) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case TAG_NULL: return null;
            case TAG_BOOL: return in.readBoolean();
            case TAG_LONG: return in.readLong();
            case TAG_DOUBLE: return in.readDouble();
            case TAG_STRING: return readString(in);
            case TAG_BYTES: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return b;
            }
            case TAG_DATE: return new Date(in.readLong());
            case TAG_REF: return new Ref(db.classes.get(in.readInt()), in.readInt());
            case TAG_LIST: {
                int n = in.readInt();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(readValue(in, db));
                return list;
            }
            default: throw new IOException("Unknown value tag " + tag);
        }
    }
}
