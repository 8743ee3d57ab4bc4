// Stand-in for Realm Java written for this project (keeps objects in memory).
package io.realm;

/**
 * Base class of stored beans. An instance is "managed" once it is the object held by the
 * in-memory store (as returned by copyToRealm/copyToRealmOrUpdate or by a query).
 */
public abstract class RealmObject {

    /** True while this instance is the stored object itself. */
    boolean realmManaged;
    /** True once a managed instance has been deleted. */
    boolean realmRemoved;

    /**
     * Removes this stored object. Must be called on a managed object inside a write transaction.
     */
    public final void deleteFromRealm() {
        if (!realmManaged) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmRemoved) {
            throw new IllegalStateException("Object malformed: missing object in Realm.");
        }
        Realm.requireWriteTransaction();
        RealmStore.delete(this);
    }
}
