package net.cyrivio.farview;

import java.util.HashMap;
import java.util.Map;

/** Which held tiles are out of date: a marked slot stays stale until a tile asked for after
 * the mark comes back to it. Used on one thread, with the schedule and poll of its owner. */
final class Stale
{
	// The moment of each slot's last mark, or 0 when it is not stale.
	private final long[] marked;
	// The moment each tile in flight was asked for, by its key.
	private final Map<Long, Long> asked = new HashMap<>();
	private long clock;

	Stale(int slots)
	{
		this.marked = new long[slots];
	}

	// The slot's tile is to be asked for again.
	void mark(int slot)
	{
		marked[slot] = ++clock;
	}

	boolean is(int slot)
	{
		return marked[slot] != 0;
	}

	void asked(long key)
	{
		asked.put(key, ++clock);
	}

	// A tile came back to its slot. Another tile than the one held is new and carries no old
	// mark; the same tile again ends the mark only when it was asked for after it.
	void came(int slot, long key, boolean again)
	{
		Long at = asked.remove(key);
		if (!again || (at != null && at > marked[slot]))
			marked[slot] = 0;
	}

	// A tile that came back was dropped: its ask is forgotten.
	void forget(long key)
	{
		asked.remove(key);
	}
}
