package rennovel.tasks;

// What the Apmeken puzzle asks the bot to mend: a pillar or a vent
public enum HazardType
{
	PILLARS,
	VENTS
}
