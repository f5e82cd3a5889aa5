// Stand-in for the game client's config marker interface: the type every plugin config interface extends.
package net.runelite.client.config;

public interface Config
{
}
