package rennovel.tasks;

public interface TrackedEntity
{
}
