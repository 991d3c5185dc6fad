/*
 * Node of an IntHashMap bucket chain, holding an int key, value and successor.
 */
package unnamed;

public class HashEntry
{
	public int key;
	public Object value;
	public HashEntry next;
}
