package rennovel.tasks;

public enum FlickMode
{
	NONE,
	FLICK
}
