package cake;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Hands out the plugin's config.yml and data.yml.
 */
public class sm {
	static sm instance = new sm();
	Plugin p;
	FileConfiguration data;

	public static sm getInstance() {
		return instance;
	}
	/**
	 * Reads data.yml from the plugin's folder, creating it empty when missing.
	 */
	public void setup(Plugin p) {
		this.p = p;
		File f = new File(p.getDataFolder(), "data.yml");
		try {
			f.getParentFile().mkdirs();
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		data = YamlConfiguration.loadConfiguration(f);
	}
	public FileConfiguration getConfig() {
		return p.getConfig();
	}
	public FileConfiguration getData() {
		return data;
	}
}
