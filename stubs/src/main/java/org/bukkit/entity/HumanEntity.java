// Stand-in for the Minecraft server API (org.bukkit), not the real one: who clicks in a window.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
	String getName();

	InventoryView getOpenInventory();
}
