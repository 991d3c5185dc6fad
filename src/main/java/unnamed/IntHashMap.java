package unnamed;

/**
 * Int-keyed map with chained buckets; the capacity must be positive.
 */
public class IntHashMap
{
    private HashEntry[] buckets;

	public IntHashMap(int capacity)
	{
		buckets = new HashEntry[capacity];
	}

	/**
	 * Replaces the value of a key already held; otherwise heads the key's chain.
	 */
	public void put(int key, Object value)
	{
		int index = (key & 0x7fffffff) % buckets.length;
		for (HashEntry e = buckets[index]; e != null; e = e.next)
			if (e.key == key)
			{
				e.value = value;
				return;
			}
		HashEntry entry = new HashEntry();
		entry.key = key;
		entry.value = value;
		entry.next = buckets[index];
		buckets[index] = entry;
	}

	public Object get(int key)
	{
		// Clearing the sign bit keeps negative keys' index in range.
		int index = (key & 0x7fffffff) % buckets.length;
		for (HashEntry e = buckets[index]; e != null; e = e.next)
			if (e.key == key)
				return e.value;
		return null;
	}
}
