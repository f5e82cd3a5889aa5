// Stand-in for the game client's NPCComposition: the definition an NPC had (as given by NpcChanged).
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NPCComposition
{
	private int id;

	public NPCComposition()
	{
	}

	public NPCComposition(int id)
	{
		this.id = id;
	}
}
