// Part of the Realm stand-in (see Realm.java): one class of a file during a migration; changes its stored rows.
package io.realm;

import java.util.ArrayList;
import java.util.Map;

public class RealmObjectSchema {

    private final RealmStore.RawClass raw;

    RealmObjectSchema(RealmStore.RawClass raw) {
        this.raw = raw;
    }

    public String getClassName() {
        return raw.name;
    }

    public boolean hasField(String fieldName) {
        return raw.fields.contains(fieldName);
    }

    private void addRaw(String fieldName, Object initial, boolean list) {
        if (hasField(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + raw.name + "': " + fieldName);
        }
        raw.fields.add(fieldName);
        for (Map<String, Object> row : raw.rows) row.put(fieldName, list ? new ArrayList<>() : initial);
    }

    /** Primitive types start at 0/false in every stored object, the others at null. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        Object initial = null;
        if (fieldType == boolean.class) initial = Boolean.FALSE;
        else if (fieldType == float.class || fieldType == double.class) initial = 0.0;
        else if (fieldType.isPrimitive()) initial = 0L;
        addRaw(fieldName, initial, false);
        // Only PRIMARY_KEY has an effect here; Realm also applies INDEXED and REQUIRED.
        for (FieldAttribute a : attributes) if (a == FieldAttribute.PRIMARY_KEY) raw.pk = fieldName;
        return this;
    }

    /**
     * The objectSchema argument is ignored here; Realm links the new list field to that class.
     */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        addRaw(fieldName, null, true);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        if (!hasField(fieldName)) throw new IllegalStateException(fieldName + " does not exist.");
        raw.fields.remove(fieldName);
        for (Map<String, Object> row : raw.rows) row.remove(fieldName);
        if (fieldName.equals(raw.pk)) raw.pk = null;
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        if (!hasField(currentFieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + raw.name + "': " + currentFieldName);
        }
        if (hasField(newFieldName)) {
            throw new IllegalArgumentException("Field name already exists on object '" + raw.name + "': " + newFieldName);
        }
        raw.fields.set(raw.fields.indexOf(currentFieldName), newFieldName);
        for (Map<String, Object> row : raw.rows) row.put(newFieldName, row.remove(currentFieldName));
        if (currentFieldName.equals(raw.pk)) raw.pk = newFieldName;
        return this;
    }
}
