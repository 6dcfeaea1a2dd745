// Stand-in for the Bukkit server API: a thing in the world.
package org.bukkit.entity;

import java.util.List;

public interface Entity {
	/** The other entities within these distances of this one on each axis. */
	List<Entity> getNearbyEntities(double x, double y, double z);
}
