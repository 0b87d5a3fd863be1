package com.zalmevel.app.businesskit.util;

import com.zalmevel.app.util.UtilContext;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** The app's Realm database (address book and organisation tree), opened on first use. */
public class RealmDbHelper {

    private static final String DB_NAME = "address_book.realm";
    private static final RealmDbHelper DEFAULT = new RealmDbHelper();

    private RealmConfiguration configuration;

    public static RealmDbHelper getDefault() {
        return DEFAULT;
    }

    /** A Realm of the database for the calling thread; the caller closes it. */
    public synchronized Realm getRealmDb() {
        if (configuration == null) {
            Realm.init(UtilContext.getApp());
            configuration = new RealmConfiguration.Builder()
                    .name(DB_NAME)
                    .deleteRealmIfMigrationNeeded()
                    .build();
        }
        return Realm.getInstance(configuration);
    }
}
