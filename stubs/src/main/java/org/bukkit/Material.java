// Stand-in for the Minecraft server API (org.bukkit), not the real one: the item types that
// config.yml and the plugin name.
package org.bukkit;

public enum Material {
	BARRIER, CAKE, PISTON_BASE, FURNACE, DISPENSER, CAULDRON_ITEM, WORKBENCH, COOKIE, SLIME_BALL, WHEAT, BOWL, SUGAR, GOLD_INGOT, SKULL_ITEM, REDSTONE_BLOCK, EMERALD_BLOCK;

	/** The constant of exactly this name, or null. */
	public static Material getMaterial(String name) {
		for (Material m : values()) if (m.name().equals(name)) return m;
		return null;
	}
}
