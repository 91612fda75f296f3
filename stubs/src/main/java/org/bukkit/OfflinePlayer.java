// Stand-in for the Minecraft server API (org.bukkit), not the real one: a player known by name,
// online or not, with the offline-mode UUID made from the name.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
	private final String name;
	private final UUID id;

	public OfflinePlayer(String name, UUID id) {
		this.name = name;
		this.id = id;
	}

	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean isOnline() {
		return Bukkit.getPlayer(id) != null;
	}

	/** True for a name that has joined this server, remembered in players.txt. */
	public boolean hasPlayedBefore() {
		return Server.instance.known.contains(name);
	}
}
