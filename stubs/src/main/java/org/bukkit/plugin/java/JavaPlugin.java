// Stand-in for the Minecraft server API (org.bukkit), not the real one: the base of a plugin's main class,
// set up by the stand-in server in Server.java from plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
	private String name;
	private URLClassLoader loader;
	private File dataFolder;
	private Server server;
	private FileConfiguration config;
	public boolean enabled;
	public final Map<String, PluginCommand> commands = new HashMap<>();

	public void init(String name, URLClassLoader loader, File dataFolder, Server server) {
		this.name = name;
		this.loader = loader;
		this.dataFolder = dataFolder;
		this.server = server;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** plugins/<name>/config.yml, or the jar's config.yml while there is none; read once. */
	public FileConfiguration getConfig() {
		if (config == null) {
			File f = new File(dataFolder, "config.yml");
			try (InputStream in = f.exists() ? Files.newInputStream(f.toPath()) : loader.findResource("config.yml").openStream()) {
				config = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return config;
	}

	/** Copies the jar's config.yml to plugins/<name>/config.yml when that is missing. */
	public void saveDefaultConfig() {
		File f = new File(dataFolder, "config.yml");
		if (f.exists()) return;
		dataFolder.mkdirs();
		try (InputStream in = loader.findResource("config.yml").openStream()) {
			Files.copy(in, f.toPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Server getServer() {
		return server;
	}

	public Server getPluginLoader() {
		return server;
	}
}
