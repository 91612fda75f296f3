// Stand-in for the Minecraft server API (org.bukkit), not the real one: an online player of the stand-in
// server; its messages print as [name] text, colour codes removed.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {
	private final boolean op;
	public final Set<String> granted = new HashSet<>();
	/** The view of a player with no window open: the crafting grid over the player's own inventory. */
	private final InventoryView own = new InventoryView(new Inventory("container.crafting", 5), new Inventory("container.inventory", 36));
	private InventoryView view = own;

	public Player(String name, boolean op) {
		super(name, offlineId(name));
		this.op = op;
	}

	public boolean isOp() {
		return op;
	}

	public void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + Server.plain(message));
	}

	/** A granted node, else plugin.yml's default for it. */
	public boolean hasPermission(String node) {
		return granted.contains(node) || Server.instance.permissionDefault(node, op);
	}

	/** Closes the window open before it. */
	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		view = new InventoryView(inventory, own.getBottomInventory());
		Server.instance.callEvent(new InventoryOpenEvent(view));
		return view;
	}

	/** Fires InventoryCloseEvent at once, inside this call, when a window is open. */
	public void closeInventory() {
		InventoryView closed = view;
		if (closed == own) return;
		view = own;
		Server.instance.callEvent(new InventoryCloseEvent(closed, this));
	}

	public InventoryView getOpenInventory() {
		return view;
	}

	public void updateInventory() {
	}
}
