// Stand-in for Realm Java written for this project (keeps objects in memory).
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * List of stored objects. A new list is a plain list. A list held by a stored object is
 * "managed": unmanaged objects added to it are stored too (updated by primary key), and it
 * may only be changed inside a write transaction.
 */
public class RealmList<E extends RealmObject> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    transient boolean realmManaged;

    public RealmList() {
        super();
    }

    private E toManaged(E element) {
        if (!realmManaged) {
            return element;
        }
        Realm.requireWriteTransaction();
        if (element == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        return RealmStore.copyInto(element, RealmStore.hasPrimaryKey(element.getClass()));
    }

    private ArrayList<E> toManaged(Collection<? extends E> elements) {
        ArrayList<E> converted = new ArrayList<>(elements.size());
        for (E element : elements) {
            converted.add(toManaged(element));
        }
        return converted;
    }

    @Override
    public boolean add(E element) {
        return super.add(toManaged(element));
    }

    @Override
    public void add(int index, E element) {
        super.add(index, toManaged(element));
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        return super.addAll(toManaged(elements));
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> elements) {
        return super.addAll(index, toManaged(elements));
    }

    @Override
    public E set(int index, E element) {
        return super.set(index, toManaged(element));
    }
}
