// Stand-in for the Minecraft server API (org.bukkit), not the real one: a command from plugin.yml.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
