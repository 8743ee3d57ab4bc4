// Stand-in for Realm Java written for this project (keeps objects in memory).
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Live result of a query. Like Realm, the contents follow later changes: the query is run again
 * whenever the store has changed since the last read, and on every read while a write
 * transaction is open (objects may then be changed through their setters). Iterators walk a
 * snapshot taken when the iterator is created.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private final List<RealmQuery.Condition> conditions;
    private final Field sortField;
    private final Sort sortOrder;
    private List<E> current;
    private long seenVersion = -1;

    RealmResults(Realm realm, RealmQuery<E> query, List<RealmQuery.Condition> conditions, Field sortField, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.conditions = conditions;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private List<E> rows() {
        realm.checkOpen();
        long version = RealmStore.version();
        if (current == null || version != seenVersion || RealmStore.anyTransactionOpen()) {
            List<E> rows = query.evaluate(conditions);
            if (sortField != null) {
                sort(rows);
            }
            current = rows;
            seenVersion = version;
        }
        return current;
    }

    private void sort(List<E> rows) {
        final Field f = sortField;
        Comparator<E> order = new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Object x = RealmStore.get(a, f);
                Object y = RealmStore.get(b, f);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                if (x instanceof Number && y instanceof Number && !(x instanceof Double || x instanceof Float)) {
                    return Long.compare(((Number) x).longValue(), ((Number) y).longValue());
                }
                return ((Comparable) x).compareTo(y);
            }
        };
        Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(order) : order);
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    /** Last element; throws IndexOutOfBoundsException when empty. */
    public E last() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(rows.size() - 1);
    }

    /** Deletes every object in these results; must be inside a write transaction. */
    public boolean deleteAllFromRealm() {
        List<E> rows = new ArrayList<>(rows());
        Realm.requireWriteTransaction();
        for (E object : rows) {
            if (!object.realmRemoved) {
                RealmStore.delete(object);
            }
        }
        return !rows.isEmpty();
    }
}
