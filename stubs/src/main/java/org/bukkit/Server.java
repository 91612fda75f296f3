// Stand-in for the Minecraft server, not the real one: a console host that loads one plugin jar,
// ticks 20 times a second and runs each typed line on its main thread. See README.md for its lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public static Server instance;
	public final File root;
	final File jar;
	public JavaPlugin plugin;
	Map<String, Object> permissions = Map.of();
	public final Map<String, Player> online = new LinkedHashMap<>();
	public final Set<String> known = new HashSet<>();
	public final List<BukkitRunnable> tasks = new ArrayList<>();
	final List<Object[]> listeners = new ArrayList<>();
	public long tick;
	public boolean running = true;
	/** Set by tests: wait runs its ticks without sleeping. */
	public boolean fast;
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { System.out.println(plain(message)); }
		public boolean hasPermission(String node) { return true; }
	};

	public Server(File root, File jar) throws Exception {
		instance = this;
		this.root = root;
		this.jar = jar;
		File players = new File(root, "players.txt");
		if (players.exists()) known.addAll(Files.readAllLines(players.toPath()));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new File(args[0]));
		server.load();
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String l; (l = in.readLine()) != null;) lines.add(l);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long next = System.currentTimeMillis();
		while (server.running) {
			String l = lines.poll(Math.max(0, next - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
			if (l != null) {
				try {
					server.line(l);
				} catch (Exception e) {
					System.out.println("Can't run \"" + l + "\": " + e);
				}
				next = Math.max(next, System.currentTimeMillis());
			} else {
				server.tick();
				next += 50;
			}
		}
	}

	/** Loads the jar named on the command line as plugin.yml describes it, and enables it. */
	public void load() throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init((String) yml.get("name"), loader, new File(root, "plugins/" + yml.get("name")), this);
		for (Object name : ((Map<?, ?>) yml.getOrDefault("commands", Map.of())).keySet()) {
			plugin.commands.put((String) name, new PluginCommand((String) name));
		}
		permissions = (Map<String, Object>) yml.getOrDefault("permissions", Map.of());
		System.out.println("Enabling " + plugin.getName());
		plugin.enabled = true;
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			System.out.println("Error enabling " + plugin.getName());
			e.printStackTrace(System.out);
			disablePlugin(plugin);
		}
	}

	/** The default of a node that was not granted: plugin.yml's true, false, op or not op; op when undeclared. */
	public boolean permissionDefault(String node, boolean op) {
		Object p = permissions.get(node);
		String d = p instanceof Map ? String.valueOf(((Map<?, ?>) p).get("default")) : "op";
		return d.equals("true") || (op ? d.equals("op") : d.equals("not op"));
	}

	public Server getPluginManager() {
		return this;
	}

	public Server getPluginLoader() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin owner) {
		for (Method m : listener.getClass().getMethods()) {
			// Only public methods with one parameter are taken, and any other signature is skipped
			// without a message. Bukkit also scans the class's declared non-public methods and
			// logs an invalid EventHandler signature.
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
				listeners.add(new Object[] { owner, listener, m });
			}
		}
	}

	public void disablePlugin(Plugin p) {
		JavaPlugin jp = (JavaPlugin) p;
		if (!jp.enabled) return;
		System.out.println("Disabling " + p.getName());
		jp.enabled = false;
		try {
			jp.onDisable();
		} catch (Throwable e) {
			e.printStackTrace(System.out);
		}
		tasks.removeIf(t -> t.plugin == p);
		listeners.removeIf(l -> l[0] == p);
	}

	/** Hands the event to each enabled plugin's handler of its type; an exception is logged and the server goes on. */
	public void callEvent(Object event) {
		for (Object[] l : new ArrayList<>(listeners)) {
			Method m = (Method) l[2];
			// Handlers run in registration order, and the @EventHandler priority and
			// ignoreCancelled settings are never read. Bukkit sorts handlers by priority and skips
			// ignoreCancelled handlers for an already cancelled event.
			if (((JavaPlugin) l[0]).enabled && m.getParameterTypes()[0].isInstance(event)) {
				try {
					m.invoke(l[1], event);
				} catch (InvocationTargetException e) {
					System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + ((Plugin) l[0]).getName());
					e.getCause().printStackTrace(System.out);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public void tick() {
		tick++;
		for (BukkitRunnable t : new ArrayList<>(tasks)) {
			if (tasks.contains(t) && tick >= t.next) {
				if (t.period > 0) t.next += t.period; else tasks.remove(t);
				try {
					t.run();
				} catch (Throwable e) {
					System.out.println("A task of " + t.plugin.getName() + " threw an exception");
					e.printStackTrace(System.out);
				}
			}
		}
	}

	public static String plain(String s) {
		return s.replaceAll("§.", "");
	}

	/** Runs one typed line. */
	public void line(String line) throws Exception {
		String[] w = line.trim().split(" +");
		Player p = w.length > 1 ? online.get(w[1]) : null;
		if (w.length > 1 && p == null && Arrays.asList("leave", "perm", "cmd", "click", "close", "show").contains(w[0])) {
			System.out.println(w[1] + " is not online");
			return;
		}
		switch (w[0]) {
		case "": return;
		case "join":
			p = new Player(w[1], w.length > 2 && w[2].equals("op"));
			online.put(w[1], p);
			if (known.add(w[1])) {
				Files.writeString(new File(root, "players.txt").toPath(), w[1] + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			System.out.println(w[1] + " joined the game");
			return;
		case "leave":
			p.closeInventory();
			callEvent(new PlayerQuitEvent(p));
			online.remove(w[1]);
			System.out.println(w[1] + " left the game");
			return;
		case "perm": p.granted.add(w[2]); return;
		case "cmd": command(p, line.trim().split(" +", 3)[2]); return;
		case "click":
			InventoryClickEvent e = new InventoryClickEvent(p.getOpenInventory(), Integer.parseInt(w[2]), ClickType.valueOf(w.length > 3 ? w[3] : "LEFT"), p);
			callEvent(e);
			System.out.println("click " + (e.isCancelled() ? "cancelled" : "not cancelled"));
			return;
		case "close": p.closeInventory(); return;
		case "show":
			Inventory top = p.getOpenInventory().getTopInventory();
			System.out.println("window \"" + plain(top.getName()) + "\"");
			for (int i = 0; i < top.getSize(); i++) {
				ItemStack it = top.getItem(i);
				if (it == null) continue;
				String meta = it.hasItemMeta() ? " \"" + plain(String.valueOf(it.getItemMeta().getDisplayName())) + "\" " + plain(String.valueOf(it.getItemMeta().getLore())) : "";
				System.out.println(i + ": " + it.getType() + " x" + it.getAmount() + meta);
			}
			return;
		case "wait":
			for (long i = 0; i < Double.parseDouble(w[1]) * 20; i++) {
				if (!fast) Thread.sleep(50);
				tick();
			}
			return;
		case "reload":
			disablePlugin(plugin);
			load();
			return;
		case "stop":
			disablePlugin(plugin);
			running = false;
			System.out.println("Server stopped");
			return;
		default: command(console, line.trim());
		}
	}

	/** Runs a command line for a sender; a disabled plugin's command does nothing. */
	void command(CommandSender sender, String line) {
		String[] w = line.split(" +");
		PluginCommand c = plugin == null ? null : plugin.getCommand(w[0]);
		if (c == null) {
			sender.sendMessage("Unknown command.");
		} else if (plugin.enabled && c.executor != null) {
			try {
				c.executor.onCommand(sender, c, w[0], Arrays.copyOfRange(w, 1, w.length));
			} catch (Throwable e) {
				System.out.println("Unhandled exception executing command '" + line + "' in plugin " + plugin.getName());
				e.printStackTrace(System.out);
			}
		}
	}
}
