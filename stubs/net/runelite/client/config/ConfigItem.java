// Stand-in for the game client's config-item annotation: describes one item of a config interface (the stand-in keys items by method name).
package net.runelite.client.config;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConfigItem
{
	/**
	 * These default to empty here, while RuneLite requires keyName, name and description.
	 */
	String keyName() default "";

	String name() default "";

	String description() default "";

	int position() default -1;
}
