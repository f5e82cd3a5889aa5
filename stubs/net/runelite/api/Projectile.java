// Stand-in for the game client's Projectile: a missile in flight towards a target point.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.coords.LocalPoint;

@Getter
@Setter
public class Projectile
{
	private int id;
	private LocalPoint target;

	public Projectile()
	{
	}

	public Projectile(int id, LocalPoint target)
	{
		this.id = id;
		this.target = target;
	}

	@Override
	public String toString()
	{
		return "Projectile(" + id + ", " + target + ")";
	}
}
