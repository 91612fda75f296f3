// Stand-in for the Minecraft server API (org.bukkit), not the real one: a window was closed.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent {
	private final InventoryView view;
	private final HumanEntity player;

	public InventoryCloseEvent(InventoryView view, HumanEntity player) {
		this.view = view;
		this.player = player;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public HumanEntity getPlayer() {
		return player;
	}
}
