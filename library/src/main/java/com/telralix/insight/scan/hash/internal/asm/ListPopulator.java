/*
 * Builds a list in comparator order by binary insertion, one add at a time, straight into the list
 * it was given. Each add finds the slot just past every equal element, so ties keep arrival order.
 * An equal element is refused unless the comparator is null or its class is marked
 * DuplicatesAllowed. size and iterator read the same backing list.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a list sorted by its comparator while it is filled, an element equal to earlier ones going
 * after them. A null comparator keeps arrival order.
 */
class ListPopulator<T> implements Iterable<T>
{
	private final List<T> list;

	private final Comparator<? super T> comparator;

	private final boolean duplicatesAllowed;

	ListPopulator(final Comparator<? super T> comparator)
	{
		// The default backing list is a new ArrayList; the other constructor lets a caller keep a
		// view of the list while it fills.
		this(new ArrayList<T>(), comparator);
	}

	ListPopulator(final List<T> list, final Comparator<? super T> comparator)
	{
		this.list = list;
		this.comparator = comparator;
		// A null comparator never compares, so it counts as allowing duplicates.
		this.duplicatesAllowed = comparator == null || comparator.getClass().isAnnotationPresent(DuplicatesAllowed.class);
	}

	/**
	 * Refuses an element equal to one already held, unless the comparator's class carries
	 * DuplicatesAllowed.
	 */
	T add(final T element)
	{
		// The search works in the range from 0 up to the current size; with no comparator it is
		// skipped and the element is appended.
		int index = list.size();
		if (comparator != null) {
			// Finds the first position whose element sorts after the new one.
			int low = 0;
			while (low < index) {
				// The unsigned shift keeps the midpoint non-negative even if low + index
				// overflows.
				final int middle = (low + index) >>> 1;
				// Using <= moves past equal elements. Example with a length comparator on
				// ["c","bb"], adding "b": middle 1 gives "bb" > "b", so index becomes 1; middle 0
				// gives "c" == "b", so low becomes 1. The slot is 1.
				if (comparator.compare(list.get(middle), element) <= 0) {
					low = middle + 1;
				}
				else {
					index = middle;
				}
			}
			// Because index ends after every equal element, only list[index - 1] can be equal, so
			// one check finds any duplicate.
			if (!duplicatesAllowed && index > 0 && comparator.compare(list.get(index - 1), element) == 0) {
				throw new IllegalArgumentException("Duplicate entry " + element);
			}
		}
		list.add(index, element);
		return element;
	}

	int size()
	{
		return list.size();
	}

	@Override
	public Iterator<T> iterator()
	{
		return list.iterator();
	}
}
