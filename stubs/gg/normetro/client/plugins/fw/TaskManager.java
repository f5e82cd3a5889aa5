// Stand-in for the game client's task manager: runs the plugin's tasks by priority once per game tick.
package gg.normetro.client.plugins.fw;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class TaskManager
{
	private final List<Task> tasks;
	private Task current;

	public TaskManager(List<? extends Task> tasks)
	{
		final List<Task> ordered = new ArrayList<>(tasks);
		// List.sort is stable: tasks of equal priority keep the given order
		ordered.sort(Comparator.comparingInt(TaskManager::priority).reversed());
		this.tasks = Collections.unmodifiableList(ordered);
	}

	/**
	 * One game tick: every task that is not asleep runs, highest priority first. A task that acts (returns true)
	 * becomes the current task; if it is blocking, or wants to loop, the tick ends there.
	 */
	public void cycle()
	{
		current = null;
		// every sleeping task spends one tick of its sleep, whether or not the tick reaches it
		final Set<Task> slept = Collections.newSetFromMap(new IdentityHashMap<>());
		for (Task task : tasks)
		{
			if (task.isSleeping())
			{
				task.tickSleep();
				slept.add(task);
			}
		}
		for (Task task : tasks)
		{
			if (slept.contains(task))
			{
				continue;
			}
			if (task.isSleeping())
			{
				// put to sleep earlier in this tick by another task
				task.tickSleep();
				continue;
			}
			if (!runLogged(task))
			{
				continue;
			}
			current = task;
			final TaskDesc desc = task.getClass().getAnnotation(TaskDesc.class);
			if ((desc != null && desc.blocking()) || task.shouldLoop())
			{
				return;
			}
		}
	}

	// like the client, a task that throws is logged and the tick goes on with the next task
	private static boolean runLogged(Task task)
	{
		try
		{
			return task.run();
		}
		catch (RuntimeException e)
		{
			System.err.println("Exception in task " + task.getClass().getSimpleName());
			e.printStackTrace();
			return false;
		}
	}

	public String getCurrentTask()
	{
		if (current == null)
		{
			return null;
		}
		final TaskDesc desc = current.getClass().getAnnotation(TaskDesc.class);
		return desc != null ? desc.name() : current.getClass().getSimpleName();
	}

	public List<Task> getTasks()
	{
		return tasks;
	}

	private static int priority(Task task)
	{
		final TaskDesc desc = task.getClass().getAnnotation(TaskDesc.class);
		return desc != null ? desc.priority() : 0;
	}
}
