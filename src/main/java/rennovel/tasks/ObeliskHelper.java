/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package rennovel.tasks;

public class ObeliskHelper
{
}
