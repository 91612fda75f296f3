// Stand-in for the Minecraft server API (org.bukkit), not the real one: the static calls this
// plugin makes, answered by the stand-in server in Server.java.
package org.bukkit;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
	public static Set<OfflinePlayer> getOperators() {
		Set<OfflinePlayer> ops = new HashSet<>();
		for (Player p : getOnlinePlayers()) if (p.isOp()) ops.add(p);
		return ops;
	}

	public static Player getPlayer(String name) {
		return Server.instance.online.get(name);
	}

	public static Player getPlayer(UUID id) {
		for (Player p : getOnlinePlayers()) if (p.getUniqueId().equals(id)) return p;
		return null;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayer(name);
		return p != null ? p : new OfflinePlayer(name, OfflinePlayer.offlineId(name));
	}

	/** An offline player has the name that joined with this id, or none. */
	public static OfflinePlayer getOfflinePlayer(UUID id) {
		for (String name : Server.instance.known) if (OfflinePlayer.offlineId(name).equals(id)) return getOfflinePlayer(name);
		return new OfflinePlayer(null, id);
	}

	public static Collection<Player> getOnlinePlayers() {
		return Server.instance.online.values();
	}

	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(title, size);
	}
}
