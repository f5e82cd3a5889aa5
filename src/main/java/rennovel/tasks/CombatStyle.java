package rennovel.tasks;

public enum CombatStyle
{
	ATTACK,
	WAVE,
	JUG
}
