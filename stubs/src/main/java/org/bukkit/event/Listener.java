// Stand-in for the Minecraft server API (org.bukkit), not the real one: marks a class whose @EventHandler methods get events.
package org.bukkit.event;

public interface Listener {
}
