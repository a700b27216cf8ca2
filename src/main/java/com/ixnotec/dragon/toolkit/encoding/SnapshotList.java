package com.ixnotec.dragon.toolkit.encoding;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list holding a copy of the elements of another list, taken when it is created.
 *
 * @param <T> type of objects contained in the list
 */
public class SnapshotList<T> extends AbstractList<T>
{

    private final ArrayList<T> items;

    @Override
    public int hashCode() {
        // Returns the element-based hash from AbstractList, so equal contents give an equal hash,
        // as for any other list.
        return super.hashCode();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // AbstractList.equals compares elements in order, so any list with different contents
        // fails here before the class check.
        if (!super.equals(o))
            return false;
        if (!(o instanceof SnapshotList))
            return true;
        SnapshotList<T> other = (SnapshotList<T>) o;
        if (this.items == null) {
            if (other.items != null)
                return false;
        } else if (!this.items.equals(other.items))
            return false;
        return true;
    }

    public SnapshotList(List<? extends T> list)
    {
        // Copies the elements so later changes to the source list are not seen here. Elements are
        // shared, not cloned.
        this.items = new ArrayList<T>(list.size());
        this.items.addAll(list);
    }

    public SnapshotList() {
        this.items = new ArrayList<T>(0);
    }
    
    @Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public int size() {
		return items.size();
	}
	
}
