// Stand-in for the plugin-statistics class that plugins carry, not the real one: its server can't
// be reached here, so start() only says it started and sends nothing.
package cake;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class metrics {
	private final Plugin plugin;

	public metrics(Plugin plugin) {
		this.plugin = plugin;
	}

	public boolean start() throws IOException {
		System.out.println("metrics started for " + plugin.getName() + " (stand-in: sends nothing)");
		return true;
	}
}
