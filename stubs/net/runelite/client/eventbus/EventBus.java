// Stand-in for the game client's event bus: calls the @Subscribe methods of registered objects whose parameter type fits a posted event.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;

@Singleton
public class EventBus
{
	private static final class Subscriber
	{
		private final Object target;
		private final Method method;
		private final Class<?> type;

		private Subscriber(Object target, Method method)
		{
			this.target = target;
			this.method = method;
			this.type = method.getParameterTypes()[0];
		}
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object object)
	{
		if (subscribers.stream().anyMatch(s -> s.target == object))
		{
			return;
		}
		final List<Subscriber> found = new ArrayList<>();
		// signatures of annotated overridable methods already taken lower in the hierarchy; the one taken is
		// invoked virtually, so an overriding method runs once whichever level carries the annotation
		final Set<String> seen = new HashSet<>();
		for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass())
		{
			for (Method method : clazz.getDeclaredMethods())
			{
				if (!method.isAnnotationPresent(Subscribe.class) || method.isSynthetic() || method.isBridge()
					|| Modifier.isStatic(method.getModifiers()))
				{
					continue;
				}
				if (method.getParameterCount() != 1)
				{
					throw new IllegalArgumentException("@Subscribe method must take one parameter: " + method);
				}
				if (!Modifier.isPrivate(method.getModifiers())
					&& !seen.add(method.getName() + Arrays.toString(method.getParameterTypes())))
				{
					continue;
				}
				method.setAccessible(true);
				found.add(new Subscriber(object, method));
			}
		}
		subscribers.addAll(found);
	}

	public void unregister(Object object)
	{
		subscribers.removeIf(s -> s.target == object);
	}

	public void post(Object event)
	{
		for (Subscriber subscriber : subscribers)
		{
			// Subtypes match too, while RuneLite's bus calls only the handlers of the event's
			// exact class.
			if (!subscriber.type.isInstance(event))
			{
				continue;
			}
			try
			{
				subscriber.method.invoke(subscriber.target, event);
			}
			catch (InvocationTargetException e)
			{
				// like the client: a failing handler is logged and the others still run
				System.err.println("Exception in event handler " + subscriber.method);
				e.getCause().printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}
}
