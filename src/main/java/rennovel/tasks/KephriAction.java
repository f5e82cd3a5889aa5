package rennovel.tasks;

// What Kephri is doing: fighting (ATTACK) or lying down while her swarm heals her (SWARM)
public enum KephriAction
{
	ATTACK,
	SWARM
}
