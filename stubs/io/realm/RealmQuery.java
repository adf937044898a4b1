// Part of the Realm stand-in (see Realm.java): conditions over the stored objects' fields.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are joined with AND; not() negates the next one. A field name may be a path through
 * links, lists and @LinkingObjects fields ("stopovers.dailyPickups.key"); through a to-many step a
 * condition holds when any object matches.
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final RealmStore store;
    private final Class<?> type;
    private final Supplier<List<?>> base;

    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean pendingNot;
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(Realm realm, RealmStore store, Class<?> type, Supplier<? extends List<?>> base) {
        this.realm = realm;
        this.store = store;
        this.type = type;
        @SuppressWarnings("unchecked")
        Supplier<List<?>> cast = (Supplier<List<?>>) (Supplier<?>) base;
        this.base = base != null ? cast : () -> store.all(type);
    }

    private RealmQuery<E> add(Predicate<Object> p) {
        conditions.add(pendingNot ? p.negate() : p);
        pendingNot = false;
        return this;
    }

    // ------------------------------------------------------------ field paths

    /** The values at the end of the path; to-many steps on the way are flattened. */
    private static List<Object> values(Object o, String path) {
        List<Object> current = new ArrayList<>();
        current.add(o);
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length; i++) {
            List<Object> next = new ArrayList<>();
            boolean last = i == parts.length - 1;
            for (Object c : current) {
                if (c == null) continue;
                RealmStore.FieldMeta fm = RealmStore.meta(c.getClass()).byName.get(parts[i]);
                // The name is checked only when an object is tested, so a bad name on a class with
                // no objects goes unnoticed; Realm rejects it as soon as the condition is added.
                if (fm == null) {
                    throw new IllegalArgumentException("Invalid field name: '" + parts[i] + "' in "
                            + c.getClass().getSimpleName());
                }
                Object v = RealmStore.get(c, fm.field);
                if (!last && v instanceof Collection) {
                    next.addAll((Collection<?>) v);
                } else if (!last && v == null) {
                    continue;
                } else {
                    next.add(v);
                }
            }
            current = next;
        }
        return current;
    }

    private RealmQuery<E> any(final String field, final Predicate<Object> p) {
        return add(o -> {
            for (Object v : values(o, field)) if (p.test(v)) return true;
            return false;
        });
    }

    static int compareValues(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            if (x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float) {
                return Double.compare(x.doubleValue(), y.doubleValue());
            }
            return Long.compare(x.longValue(), y.longValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Date && b instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
        throw new IllegalArgumentException("Cannot compare " + a.getClass().getSimpleName() + " with "
                + b.getClass().getSimpleName());
    }

    private static boolean same(Object fieldValue, Object value, Case casing) {
        if (fieldValue == null || value == null) return fieldValue == value;
        if (fieldValue instanceof String && value instanceof String) {
            // Case-insensitive matching here folds every Unicode letter; Realm's Case.INSENSITIVE
            // folds only Latin-1 letters.
            return casing == Case.INSENSITIVE ? ((String) fieldValue).equalsIgnoreCase((String) value)
                    : fieldValue.equals(value);
        }
        if (fieldValue instanceof byte[] && value instanceof byte[]) return Arrays.equals((byte[]) fieldValue, (byte[]) value);
        if (fieldValue instanceof Number && value instanceof Number) return compareValues(fieldValue, value) == 0;
        return fieldValue.equals(value);
    }

    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    // ------------------------------------------------------------ conditions

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return any(fieldName, v -> same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> same(v, value, casing));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return any(fieldName, v -> !same(v, value, Case.SENSITIVE));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return any(fieldName, v -> !same(v, value, casing));
    }

    public RealmQuery<E> in(String fieldName, Object[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return any(fieldName, v -> {
            for (Object value : values) if (same(v, value, Case.SENSITIVE)) return true;
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return any(fieldName, v -> {
            for (String value : values) if (same(v, value, casing)) return true;
            return false;
        });
    }

    public RealmQuery<E> isNull(String fieldName) {
        return any(fieldName, v -> v == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return any(fieldName, v -> v != null);
    }

    private static boolean empty(Object v) {
        if (v instanceof CharSequence) return ((CharSequence) v).length() == 0;
        if (v instanceof byte[]) return ((byte[]) v).length == 0;
        if (v instanceof Collection) return ((Collection<?>) v).isEmpty();
        return false;
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        return any(fieldName, RealmQuery::empty);
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return any(fieldName, v -> v != null && !empty(v));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return any(fieldName, v -> v instanceof String && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> lessThan(String fieldName, Number value) {
        return any(fieldName, v -> v != null && compareValues(v, value) < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return any(fieldName, v -> v != null && compareValues(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Number value) {
        return any(fieldName, v -> v != null && compareValues(v, value) <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return any(fieldName, v -> v != null && compareValues(v, value) <= 0);
    }

    public RealmQuery<E> not() {
        pendingNot = !pendingNot;
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] orders) {
        for (int i = 0; i < fieldNames.length; i++) {
            // A missing or null order falls back to ASCENDING here; Realm throws
            // IllegalArgumentException when the field and order counts differ.
            sort(fieldNames[i], orders == null || i >= orders.length ? Sort.ASCENDING : orders[i]);
        }
        return this;
    }

    // ------------------------------------------------------------ results

    private List<Object> evaluate(List<String> fields, List<Sort> orders) {
        List<Object> out = new ArrayList<>();
        candidates:
        for (Object o : base.get()) {
            if (o instanceof RealmObject && !((RealmObject) o).isValid()) continue;
            for (Predicate<Object> condition : conditions) if (!condition.test(o)) continue candidates;
            out.add(o);
        }
        if (!fields.isEmpty()) {
            Comparator<Object> cmp = null;
            for (int i = 0; i < fields.size(); i++) {
                final String f = fields.get(i);
                Comparator<Object> c = (a, b) -> compareValues(first(a, f), first(b, f));
                if (orders.get(i) == Sort.DESCENDING) c = c.reversed();
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        return out;
    }

    private static Object first(Object o, String field) {
        List<Object> v = values(o, field);
        return v.isEmpty() ? null : v.get(0);
    }

    private void checkOpen() {
        if (realm != null) realm.checkIfValid();
    }

    public RealmResults<E> findAll() {
        checkOpen();
        final List<String> fields = new ArrayList<>(sortFields);
        final List<Sort> orders = new ArrayList<>(sortOrders);
        return new RealmResults<>(realm, store, () -> evaluate(fields, orders));
    }

    public RealmResults<E> findAllAsync() {
        // The query runs at once here; in Realm the results fill in later on a background thread
        // and isLoaded() starts out false.
        return findAll();
    }

    public RealmResults<E> findAllSorted(String[] fieldNames, Sort[] sortOrders) {
        return sort(fieldNames, sortOrders).findAll();
    }

    public RealmResults<E> findAllSortedAsync(String[] fieldNames, Sort[] sortOrders) {
        return findAllSorted(fieldNames, sortOrders);
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        checkOpen();
        List<Object> all = evaluate(sortFields, sortOrders);
        return all.isEmpty() ? null : (E) all.get(0);
    }

    /** The first match; when nothing matches, a managed object that is never valid (as Realm's). */
    @SuppressWarnings("unchecked")
    public E findFirstAsync() {
        E found = findFirst();
        if (found != null || type == null) return found;
        RealmObject placeholder = (RealmObject) RealmStore.newInstance(type);
        placeholder.realm$store = store;
        placeholder.realm$deleted = true;
        placeholder.realm$placeholder = true;
        return (E) placeholder;
    }

    public long count() {
        checkOpen();
        return evaluate(new ArrayList<>(), new ArrayList<>()).size();
    }

    private List<Number> numbers(String fieldName) {
        List<Number> out = new ArrayList<>();
        for (Object o : evaluate(new ArrayList<>(), new ArrayList<>())) {
            Object v = first(o, fieldName);
            // Values that are not numbers are skipped here, so max over a text field gives null;
            // Realm throws IllegalArgumentException for a field that is not numeric.
            if (v instanceof Number) out.add((Number) v);
        }
        return out;
    }

    public Number max(String fieldName) {
        Number best = null;
        for (Number n : numbers(fieldName)) if (best == null || compareValues(n, best) > 0) best = n;
        return best;
    }

}
