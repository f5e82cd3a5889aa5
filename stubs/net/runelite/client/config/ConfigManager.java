// Stand-in for the game client's config manager: hands out config proxies answering from stored values or the interface's defaults.
package net.runelite.client.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Singleton;

@Singleton
public class ConfigManager
{
	private final Map<String, Object> values = new HashMap<>();

	/**
	 * Stores the object as given and posts no event, unlike RuneLite, which stores a string,
	 * converts it back on reads and posts ConfigChanged.
	 */
	public void setConfiguration(String group, String key, Object value)
	{
		values.put(group + "." + key, value);
	}

	@SuppressWarnings("unchecked")
	public <T extends Config> T getConfig(Class<T> type)
	{
		final ConfigGroup group = type.getAnnotation(ConfigGroup.class);
		if (group == null)
		{
			throw new IllegalArgumentException("Config interface without @ConfigGroup: " + type.getName());
		}
		final InvocationHandler handler = (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				return objectMethod(proxy, method, args, type);
			}
			final String key = group.value() + "." + method.getName();
			if (values.containsKey(key))
			{
				return values.get(key);
			}
			if (method.isDefault())
			{
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			return null;
		};
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
	}

	private static Object objectMethod(Object proxy, Method method, Object[] args, Class<?> type)
	{
		switch (method.getName())
		{
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return "Config(" + type.getSimpleName() + ")";
		}
	}
}
