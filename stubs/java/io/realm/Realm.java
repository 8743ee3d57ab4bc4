// Stand-in for Realm Java written for this project (keeps objects in memory).
package io.realm;

/**
 * Entry point to the in-memory store. Like Realm, getDefaultInstance() hands out one cached,
 * reference-counted instance per thread; close() releases one reference and the instance is
 * closed when the count reaches zero. A write transaction belongs to that per-thread instance.
 * All instances share one process-wide store, which init() binds to the application's data: a
 * different application (a fresh install) starts with an empty store.
 */
public class Realm {

    private static final ThreadLocal<Realm> CACHED = new ThreadLocal<>();
    private static java.lang.ref.WeakReference<Object> application = new java.lang.ref.WeakReference<>(null);

    private int references;
    private boolean closed;
    private boolean inTransaction;

    private Realm() {
    }

    public static void init(android.content.Context context) {
        synchronized (RealmStore.LOCK) {
            if (application.get() != context.getApplicationContext()) {
                RealmStore.clear();
                application = new java.lang.ref.WeakReference<Object>(context.getApplicationContext());
            }
        }
    }

    public static Realm getDefaultInstance() {
        Realm realm = CACHED.get();
        if (realm == null || realm.closed) {
            realm = new Realm();
            CACHED.set(realm);
        }
        realm.references++;
        return realm;
    }

    /** Throws unless the calling thread's instance is inside a write transaction. */
    static void requireWriteTransaction() {
        Realm realm = CACHED.get();
        if (realm == null || realm.closed || !realm.inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        synchronized (RealmStore.LOCK) {
            inTransaction = true;
            RealmStore.openTransactions++;
        }
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction.");
        }
        endTransaction();
    }

    private void endTransaction() {
        synchronized (RealmStore.LOCK) {
            inTransaction = false;
            RealmStore.openTransactions--;
            RealmStore.version++;
        }
    }

    /** Ends the write transaction as close() does; changes already made stay in the store. */
    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction.");
        }
        endTransaction();
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInTransaction() {
        checkOpen();
        return inTransaction;
    }

    /** Stores a copy of the object; fails if its primary key value is already stored. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkWrite(object);
        return RealmStore.copyInto(object, false);
    }

    /** Stores a copy of the object, overwriting the stored object with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkWrite(object);
        return RealmStore.copyInto(object, true);
    }

    private void checkWrite(RealmObject object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Releases one reference. When none are left the instance is closed; an unfinished write
     * transaction is then ended (changes already made stay in the store).
     */
    public void close() {
        if (closed || references <= 0) {
            return;
        }
        references--;
        if (references == 0) {
            if (inTransaction) {
                endTransaction();
            }
            closed = true;
            if (CACHED.get() == this) {
                CACHED.remove();
            }
        }
    }
}
