// Stand-in for the game client's config storage box: a config value that holds one selected entry (gear setup, bank loadout) or none.
package net.runelite.client.config;

public class ConfigStorageBox<T>
{
	private T selected;

	public ConfigStorageBox()
	{
	}

	public ConfigStorageBox(T selected)
	{
		this.selected = selected;
	}

	public void select(T value)
	{
		this.selected = value;
	}

	public T selected(Class<T> type)
	{
		return type.cast(selected);
	}
}
