// Stand-in for the game client's weapon map: weapon item id to its combat style, empty until the world fills it.
package com.openosrs.client.util;

import java.util.HashMap;

public final class WeaponMap
{
	public static final HashMap<Integer, WeaponStyle> StyleMap = new HashMap<>();

	private WeaponMap()
	{
	}
}
