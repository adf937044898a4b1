// Part of the Realm stand-in (see Realm.java): the file's data by class name, as a migration sees it.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;
    private final RealmConfiguration configuration;

    DynamicRealm(RealmStore.RawDb db, RealmConfiguration configuration) {
        this.schema = new RealmSchema(db);
        this.configuration = configuration;
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public String getPath() {
        return configuration.getPath();
    }
}
