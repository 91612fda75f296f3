// Stand-in for the Minecraft server API (org.bukkit), not the real one: a task that the stand-in server's
// ticks run, 20 a second, on its main thread.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public Plugin plugin;
	public long next;
	public long period;

	/** Runs after delay ticks, then every period ticks. */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		this.plugin = plugin;
		this.next = Server.instance.tick + Math.max(delay, 1);
		this.period = period;
		Server.instance.tasks.add(this);
	}

	/** Runs once, after delay ticks. */
	public void runTaskLater(Plugin plugin, long delay) {
		runTaskTimer(plugin, delay, 0);
	}

	public void cancel() {
		Server.instance.tasks.remove(this);
	}
}
