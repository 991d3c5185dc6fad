package unnamed;

/**
 * Lookup-only int-keyed map with chained buckets; buckets must be non-empty.
 */
public class IntHashMap
{
    private HashEntry[] buckets;
    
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
