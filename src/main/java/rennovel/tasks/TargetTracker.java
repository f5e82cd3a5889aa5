/*
 * Holds a deduplicated set of tracked entities and one current target. setCurrent does not add to
 * the set, and clear resets both.
 */
package rennovel.tasks;

import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;

@Singleton
public class TargetTracker
{
	private final Set< TrackedEntity > entries = new HashSet<>();
	private TrackedEntity current;

	public void clear()
	{
		entries.clear();
		current = null;
	}

	public void setCurrent(TrackedEntity entity)
	{
		current = entity;
	}

	public void add(TrackedEntity entry)
	{
		entries.add(entry);
	}

	public TrackedEntity getCurrent()
	{
		return current;
	}
}
