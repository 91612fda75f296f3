// Stand-in for the Minecraft server API (org.bukkit), not the real one: a click in a player's open view.
// Raw slots count the window's first, then the player's own inventory; -999 is outside the window.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final InventoryView view;
	private final int rawSlot;
	private final ClickType click;
	private final HumanEntity who;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, HumanEntity who) {
		this.view = view;
		this.rawSlot = rawSlot;
		this.click = click;
		this.who = who;
	}

	/** The top window. */
	public Inventory getInventory() {
		return view.getTopInventory();
	}

	/** The window clicked, or null outside. */
	public Inventory getClickedInventory() {
		if (rawSlot < 0) return null;
		return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
	}

	/** The slot inside the clicked window. */
	public int getSlot() {
		return rawSlot < view.getTopInventory().getSize() ? rawSlot : rawSlot - view.getTopInventory().getSize();
	}

	public ItemStack getCurrentItem() {
		Inventory i = getClickedInventory();
		return i == null ? null : i.getItem(getSlot());
	}

	public ClickType getClick() {
		return click;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
