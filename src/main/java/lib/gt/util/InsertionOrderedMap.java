/*
 * Hashtable that also keeps its values in a list, so values() and elements() return them in put
 * order. put, remove and clear change the table and the list together, under the table's lock.
 */
package lib.gt.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class InsertionOrderedMap<K, V> extends Hashtable<K, V> {
	// values in the order they were put into the map
	private List<V> orderedValues = new Vector<V>();

	public InsertionOrderedMap() {
		super();
	}

	@Override
	public synchronized V put(K o, V o1) {
		V oldValue = super.put(o, o1);

		// A replaced value is dropped from the list and the new one is appended: put a→1, b→2,
		// then a→3 gives [2, 3].
		if (oldValue != null) {
			orderedValues.remove(oldValue);
		}

		orderedValues.add(o1);

		return oldValue;
	}

	@Override
	public synchronized V remove(Object o) {
		V v = super.remove(o);

		if (v != null) {
			orderedValues.remove(v);
		}

		return v;
	}

	@Override
	public synchronized void clear() {
		super.clear();
		orderedValues.clear();
	}

	@Override
	public synchronized Collection<V> values() {
		// Read-only view over the live list, so later puts show through it.
		return Collections.unmodifiableList(orderedValues);
	}

	@Override
	public synchronized Enumeration<V> elements() {
		return Collections.enumeration(orderedValues);
	}

}
