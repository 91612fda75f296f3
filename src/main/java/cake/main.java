/*
 * Runs an idle clicker game inside a 54-slot chest window on a Bukkit server, opened with /cc.
 * Opening the window loads a player's balance and ten purchasable counts from a MySQL row into
 * maps keyed by player name. Cake clicks, purchases and a timer every 20 ticks change only those
 * maps, and closing the window, quitting or disabling the plugin writes them back and removes
 * them. Windows are recognized by their title, so the click and close handlers act on any
 * inventory with that name. Admin subcommands read, zero or adjust stored rows directly in the
 * database.
 */
package cake;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Plugin main class. It also serves as the executor for the cc command and as the listener for its
 * own events, both registered in onEnable.
 */
public class main extends JavaPlugin implements Listener,CommandExecutor {
	/**
	 * Set in onEnable; every read and write of stored player data goes through it.
	 */
	public mysql sql;
	/**
	 * Cookie balance per player name. A name is a key here only between loading the menu and
	 * saving on close, quit or disable. The other ten maps are reached only after checking this
	 * one, so this map decides whether a player counts as loaded.
	 */
	public HashMap<String,Long> cookies = new HashMap<String, Long>();
	/**
	 * Owned counts of the ten purchasables, keyed and filled and cleared together with cookies.
	 * The first five, cookiepress to stand, add to each timer run; the last five, chocolatechip to
	 * swirl, add to each cake click.
	 */
	public HashMap<String,Long>	cookiepressh = new HashMap<String,Long>();
	public HashMap<String,Long>	bakeryh = new HashMap<String,Long>();
	public HashMap<String,Long>	dispenserh = new HashMap<String,Long>();
	public HashMap<String,Long>	wellh = new HashMap<String,Long>();
	public HashMap<String,Long>	standh = new HashMap<String,Long>();
	public HashMap<String,Long>	chocolatechiph = new HashMap<String,Long>();
	public HashMap<String,Long>	peanutbutterh = new HashMap<String,Long>();
	public HashMap<String,Long>	oatmealh = new HashMap<String,Long>();
	public HashMap<String,Long>	eatenh = new HashMap<String,Long>();
	public HashMap<String,Long>	swirlh = new HashMap<String,Long>();


	sm s = sm.getInstance();
	boolean usingmysql = true;
	/**
	 * These item fields are rebuilt on every draw, so they hold the items of whichever player was
	 * drawn last; each window keeps its own placed stacks.
	 */
	public ItemStack playerhead;
	public ItemStack take100;
	public ItemStack take1000;
	public ItemStack takeall;
	public ItemStack add100;
	public ItemStack add1000;
	// The Modify Cookies slots of take100, take1000, takeall, add100 and add1000, and what each
	// adds to the stored cookies.
	int[] modifyslots = { 19, 20, 22, 24, 25 };
	/**
	 * Take all uses -Long.MAX_VALUE, so adding it to any non-negative stored count stays inside
	 * the long range before the database clamps the result to 0.
	 */
	long[] modifychanges = { -100, -1000, -Long.MAX_VALUE, 100, 1000 };
	public ItemStack cake;
	public ItemStack stats;
	public ItemStack top;
	public ItemStack exit;
	public ItemStack informationalright;
	public ItemStack informationalleft;

	public ItemStack cookiepress;
	public ItemStack bakery;
	public ItemStack dispenser;
	public ItemStack well;
	public ItemStack stand;

	public ItemStack chocolatechip;
	public ItemStack peanutbutter;
	public ItemStack oatmeal;
	public ItemStack eaten;
	public ItemStack swirl;
	/**
	 * Order matters here. The config is set up before the connection is built from its ip, port,
	 * database, username and password keys. The command, listeners and timer are registered only
	 * after the database step succeeds, because each early return leaves them unregistered.
	 */
	public void onEnable() {
		s.setup(this);
		saveDefaultConfig();

		//MySQL


		try {
			sql = new mysql(s.getConfig().getString("ip"),s.getConfig().getString("port"),s.getConfig().getString("database"),s.getConfig().getString("username"),s.getConfig().getString("password"));	
			// A null from open() means there is no connection. The plugin disables itself,
			// messages each online operator, prints a console banner and returns.
			if (sql.open() == null) {
				getPluginLoader().disablePlugin(this);
				// Bukkit.getOperators includes offline operators, so only those currently online
				// are looked up by name and messaged.
				for (OfflinePlayer p:Bukkit.getOperators()) {
					if (p.isOnline()) {
						Player op = Bukkit.getPlayer(p.getName());
						op.sendMessage("§7Thanks for buying §fCake Clicker!\n§7Please write in your §6MySQL §7details in the config.yml");
						op.sendMessage("§cDont worry. This message is only sent to Operators.");
					}
				}
				System.out.println("                                    ");
				System.out.println("                                    ");
				System.out.println("------------------------------------");
				System.out.println("                                    ");
				System.out.println("# THANKS FOR BUYING THE PLUGIN     #");
				System.out.println("# AUTHOR: BakerDev                 #");
				System.out.println("                                    ");
				System.out.println("------------------------------------");
				System.out.println("                                    ");
				System.out.println("------------------------------------");
				System.out.println("                                    ");
				System.out.println("# PLEASE WRITE IN YOUR MYSQL       #");
				System.out.println("# DETAILS IN THE CONFIG.YML        #");
				System.out.println("                                    ");
				System.out.println("------------------------------------");
				System.out.println("                                    ");
				System.out.println("                                    ");
				return;


			}
		} catch (Exception e) {
			// Any exception while building or opening the connection ends up here. The trace is
			// printed, the plugin is disabled, and nothing below runs.
			e.printStackTrace();
			getPluginLoader().disablePlugin(this);
			return;
		}
		try {
			// Creates the single table if it is absent: one row per UUID string, with the balance
			// in cakes and one BIGINT column per purchasable. Any failure here is ignored.
			sql.query("CREATE TABLE IF NOT EXISTS `Cake` (`UUID` VARCHAR(255), `cakes` BIGINT, `cookiepress` BIGINT, `bakery` BIGINT, `dispenser` BIGINT, `well` BIGINT, `stand` BIGINT, `chocolatechip` BIGINT, `peanutbutter` BIGINT, `oatmeal` BIGINT, `eaten` BIGINT, `swirl` BIGINT)");
		} catch (Exception e) {
		}

		try {
		     // An IOException here does not stop the plugin from loading.
		     metrics metrics = new metrics(this);
		     metrics.start();
		 } catch (IOException e) {
		     // Failed to submit the stats :-(
		 }





		
		

		// getCommand returns null for a command the plugin does not declare, so cc must be
		// declared for this line to work.
		getCommand("cc").setExecutor(this);
		getServer().getPluginManager().registerEvents(this, this);
		// Started last, once the database is ready. The task runs on the server thread every 20
		// ticks.
		startrunnable();
	}
	/**
	 * Dispatches /cc. Players with cc.user and no arguments get the menu; otherwise the first
	 * argument, compared case-insensitively, picks help, stats, reset or modify. Non-players get a
	 * refusal and players without cc.user get no reply. The method always returns true, so Bukkit
	 * never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,String label, String[] args) {
		if (sender instanceof Player) {
			if (sender.hasPermission("cc.user")) {
				if (args.length == 0) {
					Player p = (Player) sender;
					// The title is taken from config with & turned into the § color prefix.
					// menuclick, open and close build the title the same way, so this one config
					// value ties them together.
					Inventory cc = Bukkit.createInventory(p, 54, s.getConfig().getString("GUI-Menu-Name").replace("&","§"));
					// If a menu is already open, opening this one closes it first. Its close
					// handler then saves and clears the maps before getInventorySQL reloads them
					// from the row.
					p.openInventory(cc);
					try {
						getInventorySQL(p,cc);
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					

				}
				if (args.length >= 1) {
					{
						Player p = (Player)sender;
						if (args[0].equalsIgnoreCase("help")) {
							// cc.admin gets the full list. Others get the two base lines plus one
							// line for each permission they hold.
							if (p.hasPermission("cc.admin")) {
								p.sendMessage("§7§m---------------------------------");
								p.sendMessage("§fCake Clicker §7by §6BakerDev");
								p.sendMessage("§7§m---------------------------------");
								p.sendMessage("§8/cc §7| §6Open the GUI");
								p.sendMessage("§8/cc help §7| §6Help page");
								p.sendMessage("§8/cc stats §7| §6View your stats");
								p.sendMessage("§8/cc stats <player> §7| §6View others stats");
								p.sendMessage("§8/cc reset <player> §7| §6Reset all stats");
								
								p.sendMessage("§7§m---------------------------------");
							} else {
								p.sendMessage("§7§m---------------------------------");
								p.sendMessage("§f§lCake Clicker §7by §6BakerDev");
								p.sendMessage("§7§m---------------------------------");
								p.sendMessage("§8/cc §7| §6Open the GUI");
								p.sendMessage("§8/cc help §7| §6Help page");
								if (p.hasPermission("cc.stats")) {
									p.sendMessage("§8/cc stats §7| §6View your stats");
								}
								if (p.hasPermission("cc.otherstats")) {
									p.sendMessage("§8/cc stats <player> §7| §6View others stats");
								}
								if (p.hasPermission("cc.reset")) {
									p.sendMessage("§8/cc reset <player> §7| §6Reset all stats");
								}
								
								p.sendMessage("§7§m---------------------------------");
							}
						} else if (args[0].equalsIgnoreCase("stats")) {
							// With no name, the sender's own row is read by UUID. With a name, the
							// other-player branch below runs and ignores any further arguments.
							if (args.length == 1) {
								if (p.hasPermission("cc.stats") || p.hasPermission("cc.admin")) {
									try {
										// Reads every column. The lines follow the table's column
										// order, with cakes shown as Cookies.
										ResultSet rs = sql.query("SELECT * FROM Cake WHERE UUID='"+p.getUniqueId()+"'");
										if (rs.next()) {
											p.sendMessage("§7§m---------------------------");
											p.sendMessage("§6" + p.getName() + "'s stats");
											p.sendMessage("§7§m---------------------------");
											p.sendMessage("§8Cookies: §6"+rs.getLong("cakes"));
											p.sendMessage("§8Cookiepress: §6"+rs.getLong("cookiepress"));
											p.sendMessage("§8Bakery: §6"+rs.getLong("bakery"));
											p.sendMessage("§8Dispenser: §6"+rs.getLong("dispenser"));
											p.sendMessage("§8Well: §6"+rs.getLong("well"));
											p.sendMessage("§8Stand: §6"+rs.getLong("stand"));
											
											p.sendMessage("§8Chocolatechip: §6"+rs.getLong("chocolatechip"));
											p.sendMessage("§8Peanutbutter: §6"+rs.getLong("peanutbutter"));
											p.sendMessage("§8Oatmeal: §6"+rs.getLong("oatmeal"));
											p.sendMessage("§8Eaten: §6"+rs.getLong("eaten"));
											p.sendMessage("§8Swirl: §6"+rs.getLong("swirl"));
											p.sendMessage("§7§m---------------------------");

										} else {
											p.sendMessage("§cYou have never player cake clicker before.");
										}
									} catch (SQLException e) {
										e.printStackTrace();
									}
								} else {
									p.sendMessage("§cYou have no permission for this command.");
								}
							} else {
								if (p.hasPermission("cc.otherstats") || p.hasPermission("cc.admin")) {
								
									// The name is resolved even for someone who never joined, so
									// hasPlayedBefore gates the query, and the refusal shows the
									// name as resolved.
									OfflinePlayer t = Bukkit.getOfflinePlayer(args[1]);
									if (t.hasPlayedBefore()) {
										try {
											ResultSet rs = sql.query("SELECT * FROM Cake WHERE UUID='"+t.getUniqueId()+"'");
											if (rs.next()) {
												p.sendMessage("§7§m---------------------------");
												p.sendMessage("§6" + t.getName() + "'s stats");
												p.sendMessage("§7§m---------------------------");
												p.sendMessage("§8Cookies: §6"+rs.getLong("cakes"));
												p.sendMessage("§8Cookiepress: §6"+rs.getLong("cookiepress"));
												p.sendMessage("§8Bakery: §6"+rs.getLong("bakery"));
												p.sendMessage("§8Dispenser: §6"+rs.getLong("dispenser"));
												p.sendMessage("§8Well: §6"+rs.getLong("well"));
												p.sendMessage("§8Stand: §6"+rs.getLong("stand"));
												
												p.sendMessage("§8Chocolatechip: §6"+rs.getLong("chocolatechip"));
												p.sendMessage("§8Peanutbutter: §6"+rs.getLong("peanutbutter"));
												p.sendMessage("§8Oatmeal: §6"+rs.getLong("oatmeal"));
												p.sendMessage("§8Eaten: §6"+rs.getLong("eaten"));
												p.sendMessage("§8Swirl: §6"+rs.getLong("swirl"));
												p.sendMessage("§7§m---------------------------");
												
											} else {
												p.sendMessage("§cYou have never player cake clicker before.");
											}
										} catch (SQLException e) {
											e.printStackTrace();
										}
										
									} else {
										p.sendMessage("§7The player "+t.getName()+" has never played before.");
									}
								} else {
									p.sendMessage("§cYou have no permission for this command.");
								}	
							}
						} else if (args[0].equalsIgnoreCase("reset")) {
							// Reset needs a name but does not check hasPlayedBefore; the row
							// lookup alone decides whether anything is reset.
							if (p.hasPermission("cc.reset") || p.hasPermission("cc.admin")) {
								if (args.length == 1) {
									p.sendMessage("§cPlease write a player's name.");
								} else {
									OfflinePlayer t = Bukkit.getOfflinePlayer(args[1]);
									try {
										ResultSet rs = sql.query("SELECT * FROM Cake WHERE UUID='"+t.getUniqueId()+"'");
										if (rs.next()) {
											// Eleven single-column updates, each setting one
											// column to 0 for that UUID. Only the stored row
											// changes.
											sql.query("UPDATE Cake SET cakes='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET cookiepress='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET bakery='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET dispenser='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET well='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET stand='0' WHERE UUID='"+t.getUniqueId()+"'");
											
											
											sql.query("UPDATE Cake SET chocolatechip='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET peanutbutter='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET oatmeal='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET eaten='0' WHERE UUID='"+t.getUniqueId()+"'");
											sql.query("UPDATE Cake SET swirl='0' WHERE UUID='"+t.getUniqueId()+"'");
											
											p.sendMessage("§cYou Successfully reset §6"+t.getName()+" §cstats");
										} else {
											p.sendMessage("§cThis player has never played Cake Clicker.");
										}
									} catch (SQLException e) {
										e.printStackTrace();
									}


								}
							} else {
								p.sendMessage("§cYou have no permission for this command.");
							}

						} else if (args[0].equalsIgnoreCase("modify")) {
							// Builds a fresh Modify Cookies window for the named player. It is
							// opened only if getModifyInventory found a row; otherwise the sender
							// is told the player has never played.
							if (args.length >= 2) {
								// This exact title is how modifyclick recognizes the window.
								Inventory m = Bukkit.createInventory(p,54,"§6Modify Cookies");
								try {
									if (getModifyInventory(Bukkit.getOfflinePlayer(args[1]),m)) {
										p.openInventory(m);
									} else {
										p.sendMessage("§cThis player has never played Cake Clicker.");
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
							} else {
								p.sendMessage("§7Please enter a player name.");
							}
						} else {
							p.sendMessage("§7Wrong subcommand.");
						}
					}
				}
			}	
		} else {
			sender.sendMessage("§cCan only be ran by a player. Sorry mate.");
		}
		return true;
	}
	/**
	 * Draws the Modify Cookies window from p's row: a head named after p with the stored cookies,
	 * and the five buttons. Without a row it draws nothing and returns false.
	 */
	public boolean getModifyInventory(OfflinePlayer p,Inventory i) throws SQLException {
		// The UUID string is passed after the statement to sql.query rather than joined into it,
		// and only the cakes column is read.
		ResultSet rs = sql.query("SELECT cakes FROM Cake WHERE UUID=?", p.getUniqueId().toString());
		if (!rs.next()) {
			return false;
		}
		// The head is named with p's plain name. modifyclick reads that name back from slot 4 to
		// find whose row to change, so the slot and the name must stay as they are.
		playerhead = createitem(p.getName(), null, Material.SKULL_ITEM, Arrays.asList("§7Cookies: §6"+rs.getLong("cakes")), 1L);
		take100 = createitem("§cTake 100", null, Material.REDSTONE_BLOCK, Arrays.asList("§7Takes 100 cookies"), 1L);
		take1000 = createitem("§cTake 1000", null, Material.REDSTONE_BLOCK, Arrays.asList("§7Takes 1000 cookies"), 1L);
		takeall = createitem("§cTake all", null, Material.REDSTONE_BLOCK, Arrays.asList("§7Takes every cookie"), 1L);
		add100 = createitem("§aAdd 100", null, Material.EMERALD_BLOCK, Arrays.asList("§7Adds 100 cookies"), 1L);
		add1000 = createitem("§aAdd 1000", null, Material.EMERALD_BLOCK, Arrays.asList("§7Adds 1000 cookies"), 1L);
		i.setItem(4, playerhead);
		// Same order as modifyslots and modifychanges: index k places button k, and modifyclick
		// gives it change k.
		ItemStack[] buttons = { take100, take1000, takeall, add100, add1000 };
		for (int k = 0; k < buttons.length; k++) {
			i.setItem(modifyslots[k], buttons[k]);
		}
		return true;
	}
	/**
	 * Handles clicks in any inventory titled §6Modify Cookies. Named items are locked in place by
	 * cancelling the click. A click on one of the five button slots of the window itself applies
	 * that button's change to the stored row, then redraws the window from the new value.
	 */
	@EventHandler
	public void modifyclick(InventoryClickEvent e) throws SQLException {
		if (e.getInventory().getName().equalsIgnoreCase("§6Modify Cookies"))  {
			// -999 is the slot Bukkit reports for clicks outside the window, which have no item to
			// act on.
			if (e.getSlot() != -999) {
				ItemStack item = e.getCurrentItem();
				// Only items with a display name are locked, so the head and buttons stay put,
				// while empty slots keep normal handling.
				if (item != null)
					if (item.hasItemMeta())
						if (item.getItemMeta().hasDisplayName())
							e.setCancelled(true);
				// A button adds its change to the stored cookies of the player the head is named
				// after, never going below 0, and redraws the window.
				for (int k = 0; k < modifyslots.length; k++) {
					// The inventory check stops matching slot numbers in the player's own
					// inventory below from counting as buttons.
					if (e.getSlot() == modifyslots[k] && e.getInventory().equals(e.getClickedInventory())) {
						// The target is found from the head's display name, so this depends on
						// slot 4 holding the head drawn by getModifyInventory.
						OfflinePlayer t = Bukkit.getOfflinePlayer(e.getInventory().getItem(4).getItemMeta().getDisplayName());
						// With 50 stored, Take 100 gives GREATEST(-50,0) = 0. With 5000 stored,
						// Take all gives 5000 minus Long.MAX_VALUE, which is negative, so the
						// result is also 0. Add 1000 on 50 gives 1050.
						sql.query("UPDATE Cake SET cakes=GREATEST(cakes+?,0) WHERE UUID=?", modifychanges[k], t.getUniqueId().toString());
						// Redraws into the same window, so the head's lore shows the new stored
						// count.
						getModifyInventory(t, e.getInventory());
					}
				}
			}
		}
	}
	/**
	 * Saves each online player through InventoryCloseDisable, which also closes their window. An
	 * SQLException for one player is ignored so the others are still saved. Players with no loaded
	 * game are skipped inside that method.
	 */
	public void onDisable() {
		for (Player p:Bukkit.getOnlinePlayers()) {
			try {
				InventoryCloseDisable(p);
			} catch (SQLException e) {
			}
		}
	}
	/**
	 * Loads the player's row into all eleven maps under their name. It then draws the cake and
	 * purchasables through getInventoryHash, followed by the top and exit items. With no row, it
	 * inserts one with every count at 0 and calls itself again, relying on the second query
	 * finding that insert.
	 */
	public void getInventorySQL(Player p,Inventory cc) throws SQLException {
		ResultSet rs = sql.query("SELECT * FROM Cake WHERE UUID='"+p.getUniqueId()+"'");
		if (rs.next()) {
			// All eleven puts must come before getInventoryHash, which draws only when cookies has
			// the player and then reads the other ten maps under the same name.
			cookies.put(p.getName(), rs.getLong("cakes"));
			
			cookiepressh.put(p.getName(), rs.getLong("cookiepress"));
			bakeryh.put(p.getName(), rs.getLong("bakery"));
			dispenserh.put(p.getName(), rs.getLong("dispenser"));
			wellh.put(p.getName(), rs.getLong("well"));
			standh.put(p.getName(), rs.getLong("stand"));
			
			
			chocolatechiph.put(p.getName(), rs.getLong("chocolatechip"));
			peanutbutterh.put(p.getName(), rs.getLong("peanutbutter"));
			oatmealh.put(p.getName(), rs.getLong("oatmeal"));
			eatenh.put(p.getName(), rs.getLong("eaten"));
			swirlh.put(p.getName(), rs.getLong("swirl"));

			getInventoryHash(p, cc);
			p.updateInventory();
			
			
			// The top item's name, material and slot come from config, and its lore comes from
			// mysql.gettopcookies for the configured Top count. Material.getMaterial returns null
			// for an unknown material name.
			top = createitem(s.getConfig().getString("topcakes").replace("&", "§"), 
						p, 
						Material.getMaterial(s.getConfig().getString("Top-Item")), 
						Arrays.asList(mysql.gettopcookies(s.getConfig().getInt("Top"))), 
						1L);
			cc.setItem(s.getConfig().getInt("Top-Slot"), top);
			 // The exit item is always a barrier. menuclick compares display names against the
			 // same quit key to know when to save and close.
			 exit = createitem(s.getConfig().getString("quit").replace("&", "§"), 
					p, 
					Material.BARRIER, 
					Arrays.asList(s.getConfig().getString("quit-lore").replace("&", "§")), 
					1L);
			cc.setItem(s.getConfig().getInt("quit-slot"), exit);
			// Refreshes the client again so the top and exit items just placed show up.
			p.updateInventory();
}
else {
	// A new player gets a row keyed by UUID with the balance and every count at 0.
	sql.insert("Cake", new String[] { "UUID", "cakes","cookiepress","bakery","dispenser","well","stand","chocolatechip","peanutbutter","oatmeal","eaten","swirl" },
			new Object[] { p.getUniqueId(),0,0,0,0,0,0,0,0,0,0,0 });
	getInventorySQL(p,cc);

}
	}
	/**
	 * Follows the same flow as getInventorySQL, but reads the YAML data under
	 * players.<uuid>.<column> and takes the top list from datatop instead of the database. With no
	 * cakes entry, it sets all eleven keys to 0 and calls itself again, which then finds the entry
	 * just set.
	 */
	public void getInventoryData(Player p,Inventory cc) {
		FileConfiguration d = s.getData();
		// the cakes entry is a plain value, so check that it is set at all
		if (d.get("players."+p.getUniqueId()+".cakes") != null) {
			cookies.put(p.getName(), d.getLong("players."+p.getUniqueId()+".cakes"));
			cookiepressh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".cookiepress"));
			bakeryh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".bakery"));
			dispenserh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".dispenser"));
			wellh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".well"));
			standh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".stand"));
			
			chocolatechiph.put(p.getName(), d.getLong("players."+p.getUniqueId()+".chocolatechip"));
			peanutbutterh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".peanutbutter"));
			oatmealh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".oatmeal"));
			eatenh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".eaten"));
			swirlh.put(p.getName(), d.getLong("players."+p.getUniqueId()+".swirl"));


			getInventoryHash(p, cc);
			p.updateInventory();
			
			
			// Here the lore is a one-element list holding the ranking, so the other createitem
			// overload, the one with an int amount, is picked. The whole ranking becomes a single
			// lore line in the list's text form, such as [a=9, b=5].
			top = createitem(s.getConfig().getString("topcakes").replace("&", "§"), 
						p, 
						Material.getMaterial(s.getConfig().getString("Top-Item")), 
						Arrays.asList(datatop(s.getConfig().getInt("Top"))), 
						1);
			cc.setItem(s.getConfig().getInt("Top-Slot"), top);
			 exit = createitem(s.getConfig().getString("quit").replace("&", "§"), 
					p, 
					Material.BARRIER, 
					Arrays.asList(s.getConfig().getString("quit-lore").replace("&", "§")), 
					1L);
			cc.setItem(s.getConfig().getInt("quit-slot"), exit);
			p.updateInventory();
		} else {
			// Written as int 0; on the recursive call getLong reads these back as longs.
			d.set("players."+p.getUniqueId()+".cakes", 0);
			d.set("players."+p.getUniqueId()+".cookiepress", 0);
			d.set("players."+p.getUniqueId()+".bakery", 0);
			d.set("players."+p.getUniqueId()+".dispenser", 0);
			d.set("players."+p.getUniqueId()+".well", 0);
			d.set("players."+p.getUniqueId()+".stand", 0);
			
			d.set("players."+p.getUniqueId()+".chocolatechip", 0);
			d.set("players."+p.getUniqueId()+".peanutbutter", 0);
			d.set("players."+p.getUniqueId()+".oatmeal", 0);
			d.set("players."+p.getUniqueId()+".eaten", 0);
			d.set("players."+p.getUniqueId()+".swirl", 0);
			

			getInventoryData(p,cc);
		}
	}
	/**
	 * Builds a stack with the given name and one lore line per element of lore, each taken from
	 * that element's toString. It is reached only with a list-of-lists lore, as in the data-file
	 * top item.
	 */
	public ItemStack createitem(String displayName,Player p,Material material,List<List<Map.Entry<String, Long>>> lore,int amount) {
		ItemStack i = new ItemStack(material,1);
		ItemMeta im = i.getItemMeta();
		im.setDisplayName(displayName);
		ArrayList<String> lines = new ArrayList<String>();
		for (Object k:lore) {
			lines.add(k.toString());
		}
		im.setLore(lines);
		i.setAmount(amount);
		i.setItemMeta(im);
		return i;
	}

	/**
	 * Returns the count stored players with the most cakes, highest first. Players with equal
	 * counts keep HashMap order.
	 */
	public List<Map.Entry<String, Long>> datatop(int count) {
		HashMap<String,Long> tops = new HashMap<String,Long>();
		FileConfiguration playersFile = s.getData();
		// With no players section the map stays empty and an empty list is returned.
		if (playersFile.getConfigurationSection("players") != null) {
			for (String key : playersFile.getConfigurationSection("players").getKeys(false)) {
				// Keys are read as UUID strings; UUID.fromString throws IllegalArgumentException
				// for any other key.
				tops.put(Bukkit.getOfflinePlayer(UUID.fromString(key)).getName(), playersFile.getLong("players."+key+".cakes"));
			}
		}
		List<Map.Entry<String, Long>> list = new LinkedList<Map.Entry<String, Long>>(tops.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
			public int compare(Map.Entry<String, Long> o1,Map.Entry<String, Long> o2) {
				// The arguments are swapped so the sort is descending: values 5, 9 and 2 become 9,
				// 5, 2.
				return Long.compare(o2.getValue(), o1.getValue());
			}
		});
		// Clamped to the list size, so a count of 10 with three players returns all three, while a
		// negative count throws. The result is a view over the sorted list.
		return list.subList(0, Math.min(count, list.size()));
	}
	/**
	 * Redraws only the cake slot of cc, showing the current balance, the per-run amount (CPS) and
	 * the per-click amount (CPC). Does nothing for a player with no loaded game. Called after each
	 * cake click and each timer run.
	 */
	public void clickcake(Player p,Inventory cc) {
		if (cookies.containsKey(p.getName())) {
			long cakes = cookies.get(p.getName());
			// CPS uses the same terms as the timer's production, each truncated on its own: 1
			// bakery gives 5, 2 give 10 (from 10.4), and 2 dispensers give 21.
			long c = (long) (0.1*cookiepressh.get(p.getName()));
			long b = (long) (5.2*bakeryh.get(p.getName()));
			long d = (long) (10.5*dispenserh.get(p.getName()));
			long w = (long) (200.0*wellh.get(p.getName()));
			long sg = (long) (1000.0*standh.get(p.getName()));
			
			long cps = c+b+d+w+sg; 
			// CPC is what a click adds on top of its base 1 in menuclick. With 10 chocolatechips,
			// 1 oatmeal and 1 eaten it is 1 + 4 + 50 = 55, so each click adds 56.
			long cpc = (long) (0.1* chocolatechiph.get(p.getName())) + peanutbutterh.get(p.getName()) * 1 + oatmealh.get(p.getName()) * 4 + eatenh.get(p.getName()) * 50 + swirlh.get(p.getName()) * 200;
			
			
			
			// The lore is the configured cake lore with <cookies> replaced by the balance,
			// followed by the CPS and CPC lines.
			cake = createitem(s.getConfig().get("GUI-Click-Cake").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("Cake-Item").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Click-Cake-Lore").toString().replace("&", "§").replace("<cookies>","" + cakes)
							,("§7CPS: §6"+cps)
							,("§7CPC: §6"+cpc)), 
					1L);
			cc.setItem(s.getConfig().getInt("Cake-Slot"), cake);
		}
	}
	/**
	 * Draws the whole game for one player into cc: the cake, then each of the ten purchasables
	 * with its next price in the lore and its owned count as the stack size. When the player has
	 * no loaded game, it instead clears any leftover entries from the other maps and closes the
	 * window.
	 */
	public void getInventoryHash(Player p,Inventory cc) {
		
		if (cookies.containsKey(p.getName())) {
			long cakes = cookies.get(p.getName());
			// At 0.1 per cookiepress, as in clickcake and the timer. With 30 presses and 1 well it
			// shows 3 + 200 = 203.
			long c = (long) (0.1*cookiepressh.get(p.getName()));
			long b = (long) (5.2*bakeryh.get(p.getName()));
			long d = (long) (10.5*dispenserh.get(p.getName()));
			long w = (long) (200.0*wellh.get(p.getName()));
			long sg = (long) (1000.0*standh.get(p.getName()));
			long cps = c+b+d+w+sg; 
			long cpc = (long) (0.1* chocolatechiph.get(p.getName())) + peanutbutterh.get(p.getName()) * 1 + oatmealh.get(p.getName()) * 4 + eatenh.get(p.getName()) * 50 + swirlh.get(p.getName()) * 200;
			
			
			cake = createitem(s.getConfig().get("GUI-Click-Cake").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("Cake-Item").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Click-Cake-Lore").toString().replace("&", "§").replace("<cookies>","" + cakes)
							,("§7CPS: §6"+cps)
							,("§7CPC: §6"+cpc)), 
					1L);
			cc.setItem(s.getConfig().getInt("Cake-Slot"), cake);
			// The next price grows with the square of the count already owned: price + multiplier
			// × owned². With price 100, multiplier 10 and 3 owned, the lore shows 100 + 10 × 9 =
			// 190. menuclick charges by the same formula, so the two must change together.
			long price = s.getConfig().getInt("cookiepress-price");
			long growth = s.getConfig().getInt("price-multiplier")*(cookiepressh.get(p.getName())*cookiepressh.get(p.getName()));
			long cost = price+growth;
			
			// The stack amount is the owned count, cast to int by createitem.
			cookiepress = createitem(s.getConfig().get("GUI-Cookiepress").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-Cookiepress").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-Cookiepress").toString().replace("&", "§").replace("<price>","" + cost)
								,("§7Amount: §6"+cookiepressh.get(p.getName())
							)), 
					cookiepressh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("cookiepress-slot"), cookiepress);
			
			// The other nine purchasables repeat the cookiepress pattern with their own -price,
			// GUI-, GUI-Item-, GUI-Lore- and -slot keys, spelled exactly as written including
			// case. All ten share one price-multiplier.
			long pricebak = s.getConfig().getInt("bakery-price");
			long growthbak = s.getConfig().getInt("price-multiplier")*(bakeryh.get(p.getName())*bakeryh.get(p.getName()));
			long costbak = pricebak+growthbak;
			
			bakery = createitem(s.getConfig().get("GUI-Bakery").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-Bakery").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-Bakery").toString().replace("&", "§").replace("<price>","" + costbak)
								,("§7Amount: §6"+bakeryh.get(p.getName())
							)), 
					bakeryh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("bakery-slot"), bakery);
			
			
			
			long pricedis = s.getConfig().getInt("dispenser-price");
			long growthdis = s.getConfig().getInt("price-multiplier")*(dispenserh.get(p.getName())*dispenserh.get(p.getName()));
			long costdis = pricedis+growthdis;
			
			dispenser = createitem(s.getConfig().get("GUI-dispenser").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-dispenser").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-dispenser").toString().replace("&", "§").replace("<price>","" + costdis)
								,("§7Amount: §6"+dispenserh.get(p.getName())
							)), 
					dispenserh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("dispenser-slot"), dispenser);
			
			
			long pricewe = s.getConfig().getInt("well-price");
			long growthwe = s.getConfig().getInt("price-multiplier")*(wellh.get(p.getName())*wellh.get(p.getName()));
			long costwe = pricewe+growthwe;
			
			well = createitem(s.getConfig().get("GUI-well").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-well").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-well").toString().replace("&", "§").replace("<price>","" + costwe)
								,("§7Amount: §6"+wellh.get(p.getName())
							)), 
					wellh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("well-slot"), well);
			
			
			long prices = s.getConfig().getInt("stand-price");
			long growths = s.getConfig().getInt("price-multiplier")*(standh.get(p.getName())*standh.get(p.getName()));
			long costs = prices+growths;
			
			stand = createitem(s.getConfig().get("GUI-stand").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-stand").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-stand").toString().replace("&", "§").replace("<price>","" + costs)
								,("§7Amount: §6"+standh.get(p.getName())
							)), 
					standh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("stand-slot"), stand);
			
			
			
			
			long pricec = s.getConfig().getInt("chocolatechip-price");
			long growthc = s.getConfig().getInt("price-multiplier")*(chocolatechiph.get(p.getName())*chocolatechiph.get(p.getName()));
			long costc = pricec+growthc;
			
			chocolatechip = createitem(s.getConfig().get("GUI-chocolatechip").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-chocolatechip").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-chocolatechip").toString().replace("&", "§").replace("<price>","" + costc)
								,("§7Amount: §6"+chocolatechiph.get(p.getName())
							)), 
					chocolatechiph.get(p.getName()));
			cc.setItem(s.getConfig().getInt("chocolatechip-slot"), chocolatechip);
			
			
			
			long pricep = s.getConfig().getInt("peanutbutter-price");
			long growthp = s.getConfig().getInt("price-multiplier")*(peanutbutterh.get(p.getName())*peanutbutterh.get(p.getName()));
			long costp = pricep+growthp;
			
			peanutbutter = createitem(s.getConfig().get("GUI-peanutbutter").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-peanutbutter").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-peanutbutter").toString().replace("&", "§").replace("<price>","" + costp)
								,("§7Amount: §6"+peanutbutterh.get(p.getName())
							)), 
					peanutbutterh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("peanutbutter-slot"), peanutbutter);
			
			
			
			long priceo = s.getConfig().getInt("oatmeal-price");
			long growtho = s.getConfig().getInt("price-multiplier")*(oatmealh.get(p.getName())*oatmealh.get(p.getName()));
			long costo = priceo+growtho;
			
			oatmeal = createitem(s.getConfig().get("GUI-oatmeal").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-oatmeal").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-oatmeal").toString().replace("&", "§").replace("<price>","" + costo)
								,("§7Amount: §6"+oatmealh.get(p.getName())
							)), 
					oatmealh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("oatmeal-slot"), oatmeal);
			
			
			
			long pricee = s.getConfig().getInt("eaten-price");
			long growthe = s.getConfig().getInt("price-multiplier")*(eatenh.get(p.getName())*eatenh.get(p.getName()));
			long coste = pricee+growthe;
			
			eaten = createitem(s.getConfig().get("GUI-eaten").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-eaten").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-eaten").toString().replace("&", "§").replace("<price>","" + coste)
								,("§7Amount: §6"+eatenh.get(p.getName())
							)), 
					eatenh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("eaten-slot"), eaten);
			
			
		
			long pricess = s.getConfig().getInt("swirl-price");
			long growthss = s.getConfig().getInt("price-multiplier")*(swirlh.get(p.getName())*swirlh.get(p.getName()));
			long costss = pricess+growthss;
			
			swirl = createitem(s.getConfig().get("GUI-swirl").toString().replace("&", "§"), 
					p, 
					Material.getMaterial(s.getConfig().get("GUI-Item-swirl").toString()), 
					Arrays.asList(s.getConfig().get("GUI-Lore-swirl").toString().replace("&", "§").replace("<price>","" + costss)
								,("§7Amount: §6"+swirlh.get(p.getName())
							)), 
					swirlh.get(p.getName()));
			cc.setItem(s.getConfig().getInt("swirl-slot"), swirl);
		} else {
			// No loaded game, so the other ten maps are cleared for this name and do not outlive
			// cookies.
			if (cookiepressh.containsKey(p.getName())) {
				cookiepressh.remove(p.getName());
			}
			if (bakeryh.containsKey(p.getName())) {
				bakeryh.remove(p.getName());
			}
			if (dispenserh.containsKey(p.getName())) {
				dispenserh.remove(p.getName());
			}
			if (wellh.containsKey(p.getName())) {
				wellh.remove(p.getName());
			}
			if (standh.containsKey(p.getName())) {
				standh.remove(p.getName());
			}
			
			if (chocolatechiph.containsKey(p.getName())) {
				chocolatechiph.remove(p.getName());
			}
			if (peanutbutterh.containsKey(p.getName())) {
				peanutbutterh.remove(p.getName());
			}
			if (oatmealh.containsKey(p.getName())) {
				oatmealh.remove(p.getName());
			}
			if (eatenh.containsKey(p.getName())) {
				eatenh.remove(p.getName());
			}
			if (swirlh.containsKey(p.getName())) {
				swirlh.remove(p.getName());
			}
			
			// Closing fires the close handler, which finds no cookies entry and saves nothing.
			p.closeInventory();
		}
	}
	/**
	 * After a first 20-tick delay, and every 20 ticks after that, adds each loaded player's
	 * production to their balance and redraws their cake slot. Only the output of the first five
	 * purchasables is added here; clicks are handled in menuclick.
	 */
	public void startrunnable() {
		new BukkitRunnable()  {
			public void run() {
				// Putting to an existing key does not change a HashMap's structure, so updating
				// cookies while walking its key set is allowed. Entries are removed only by
				// InventoryClose and InventoryCloseDisable.
				for (String name:cookies.keySet()) {
					// Names are keys only while the menu is loaded, so the lookup finds an online
					// player whose open top inventory is normally the menu.
					Player p = Bukkit.getPlayer(name);
					
					// Each term is truncated on its own. At 0.1 per cookiepress, 19 presses add 1
					// per run and 20 add 2.
					long c = (long) (0.1*cookiepressh.get(p.getName()));
					long b = (long) (5.2*bakeryh.get(p.getName()));
					long d = (long) (10.5*dispenserh.get(p.getName()));
					long w = (long) (200.0*wellh.get(p.getName()));
					long sg = (long) (1000.0*standh.get(p.getName()));
					// The old balance plus one run's production.
					long balance = cookies.get(p.getName()) + c+b+d+w+sg; 
					
					cookies.put(p.getName(), balance);
					// Only the cake slot is refreshed on each run; prices and counts change only
					// on a purchase.
					clickcake(p, p.getOpenInventory().getTopInventory());
				}
			}
		}.runTaskTimer(this,20,20);
	}
	/**
	 * Writes the player's balance and ten counts to their row, one update per column, then removes
	 * the player from all eleven maps, cookies last. All values are read before the first update.
	 * If an update throws, the maps keep their entries and the exception goes to the caller.
	 */
	public void InventoryClose(final Player p) throws SQLException {

		if (cookies.containsKey(p.getName())) {
		long nyecakes = cookies.get(p.getName());

		long nyecookiepress = cookiepressh.get(p.getName());
		long nyebakery = bakeryh.get(p.getName());
		long nyedispenser = dispenserh.get(p.getName());
		long nyewell = wellh.get(p.getName());
		long nyestand = standh.get(p.getName());

		long nyechocolatechip = chocolatechiph.get(p.getName());
		long nyepeanutbutter = peanutbutterh.get(p.getName());
		long nyeoatmeal = oatmealh.get(p.getName());
		long nyeeaten = eatenh.get(p.getName());
		long nyeswirl = swirlh.get(p.getName());

		// An UPDATE on a missing row changes nothing; rows are created when the menu first loads.
		sql.query("UPDATE Cake SET cakes='"+nyecakes+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET cookiepress='"+nyecookiepress+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET bakery='"+nyebakery+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET dispenser='"+nyedispenser+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET well='"+nyewell+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET stand='"+nyestand+"' WHERE UUID='"+p.getUniqueId()+"'");

		sql.query("UPDATE Cake SET chocolatechip='"+nyechocolatechip+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET peanutbutter='"+nyepeanutbutter+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET oatmeal='"+nyeoatmeal+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET eaten='"+nyeeaten+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET swirl='"+nyeswirl+"' WHERE UUID='"+p.getUniqueId()+"'");
		
		
	




		if (cookiepressh.containsKey(p.getName())) {
			cookiepressh.remove(p.getName());
		}
		if (bakeryh.containsKey(p.getName())) {
			bakeryh.remove(p.getName());
		}
		if (dispenserh.containsKey(p.getName())) {
			dispenserh.remove(p.getName());
		}
		if (wellh.containsKey(p.getName())) {
			wellh.remove(p.getName());
		}
		if (standh.containsKey(p.getName())) {
			standh.remove(p.getName());
		}

		if (chocolatechiph.containsKey(p.getName())) {
			chocolatechiph.remove(p.getName());
		}
		if (peanutbutterh.containsKey(p.getName())) {
			peanutbutterh.remove(p.getName());
		}
		if (oatmealh.containsKey(p.getName())) {
			oatmealh.remove(p.getName());
		}
		if (eatenh.containsKey(p.getName())) {
			eatenh.remove(p.getName());
		}
		if (swirlh.containsKey(p.getName())) {
			swirlh.remove(p.getName());
		}

			// Removed last because, while cookies still has the name, other methods treat the
			// player as loaded and read the other maps.
			cookies.remove(p.getName());

		}
	}
	/**
	 * Performs the same save and clear as InventoryClose, then closes the player's window. Used on
	 * disable and by the menu's quit item.
	 */
	public void InventoryCloseDisable(final Player p) throws SQLException {

		if (cookies.containsKey(p.getName())) {

		long nyecakes = cookies.get(p.getName());
		long nyecookiepress = cookiepressh.get(p.getName());
		long nyebakery = bakeryh.get(p.getName());
		long nyedispenser = dispenserh.get(p.getName());
		long nyewell = wellh.get(p.getName());
		long nyestand = standh.get(p.getName());

		long nyechocolatechip = chocolatechiph.get(p.getName());
		long nyepeanutbutter = peanutbutterh.get(p.getName());
		long nyeoatmeal = oatmealh.get(p.getName());
		long nyeeaten = eatenh.get(p.getName());
		long nyeswirl = swirlh.get(p.getName());

		sql.query("UPDATE Cake SET cakes='"+nyecakes+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET cookiepress='"+nyecookiepress+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET bakery='"+nyebakery+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET dispenser='"+nyedispenser+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET well='"+nyewell+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET stand='"+nyestand+"' WHERE UUID='"+p.getUniqueId()+"'");

		sql.query("UPDATE Cake SET chocolatechip='"+nyechocolatechip+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET peanutbutter='"+nyepeanutbutter+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET oatmeal='"+nyeoatmeal+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET eaten='"+nyeeaten+"' WHERE UUID='"+p.getUniqueId()+"'");
		sql.query("UPDATE Cake SET swirl='"+nyeswirl+"' WHERE UUID='"+p.getUniqueId()+"'");



		if (cookiepressh.containsKey(p.getName())) {
			cookiepressh.remove(p.getName());
		}
		if (bakeryh.containsKey(p.getName())) {
			bakeryh.remove(p.getName());
		}
		if (dispenserh.containsKey(p.getName())) {
			dispenserh.remove(p.getName());
		}
		if (wellh.containsKey(p.getName())) {
			wellh.remove(p.getName());
		}
		if (standh.containsKey(p.getName())) {
			standh.remove(p.getName());
		}

		if (chocolatechiph.containsKey(p.getName())) {
			chocolatechiph.remove(p.getName());
		}
		if (peanutbutterh.containsKey(p.getName())) {
			peanutbutterh.remove(p.getName());
		}
		if (oatmealh.containsKey(p.getName())) {
			oatmealh.remove(p.getName());
		}
		if (eatenh.containsKey(p.getName())) {
			eatenh.remove(p.getName());
		}
		if (swirlh.containsKey(p.getName())) {
			swirlh.remove(p.getName());
		}

		cookies.remove(p.getName());
		// Closed last: the close handler runs inside closeInventory and finds nothing left to save.
		p.closeInventory();
		}
	}
	/**
	 * Handles clicks in any inventory titled with GUI-Menu-Name. Only clicks on named items are
	 * acted on, and each of them is cancelled. Left and right clicks in the top window either add
	 * a cake click or attempt a purchase matched by display name. The quit item saves and closes
	 * the window on any click kind that reaches its check.
	 */
	@EventHandler 
	public void menuclick(final InventoryClickEvent e) throws SQLException {
		if(e.getInventory().getName().equalsIgnoreCase(s.getConfig().getString("GUI-Menu-Name").replace("&", "§"))) {
			if (e.getSlot() != -999) {
				ItemStack item = e.getCurrentItem();
				// Empty slots and unnamed items return before any cancel, so those clicks go
				// through as normal.
				if (item == null || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) {
					return;
				}

				e.setCancelled(true);
				// isLeftClick and isRightClick also cover the shift forms. Other click kinds, such
				// as number keys or drop, are only cancelled and then go on to the quit check.
				if (e.getClick().isRightClick() || e.getClick().isLeftClick()) {
					// Clicks in the player's own inventory are cancelled and stop here, so named
					// items there never act as buttons or quit.
					if(e.getClickedInventory().equals(e.getWhoClicked().getOpenInventory().getBottomInventory())) {
		                e.setCancelled(true);
		                return;
		            
		            }
					
					// The cake is matched by slot, not by name, so the configured Cake-Slot is
					// what makes a click count.
					if (e.getSlot() == s.getConfig().getInt("Cake-Slot")) {
						try {
							// A click adds 1 plus the CPC shown by clickcake: with 2 peanutbutter
							// and 1 swirl on 100 cookies, the result is 100 + 1 + 2 + 200 = 303.
							// Any exception, such as a missing map entry during unboxing, is
							// caught before the put, so the click has no effect.
							long withclick = cookies.get(e.getWhoClicked().getName())+1;
							long balance = (long) (chocolatechiph.get(e.getWhoClicked().getName())*0.1) + peanutbutterh.get(e.getWhoClicked().getName()) * 1 +  oatmealh.get(e.getWhoClicked().getName()) * 4+  eatenh.get(e.getWhoClicked().getName()) * 50 + swirlh.get(e.getWhoClicked().getName()) *  200 + withclick;
							cookies.put(e.getWhoClicked().getName(), balance);
							clickcake((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} catch (Exception e1) {
							
						}
					}
					// Each purchasable is matched by its configured display name,
					// case-insensitively. The blocks are separate ifs, so the names must differ or
					// one click buys several items.
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-Cookiepress").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("cookiepress-price");
						// Same price formula as the lore in getInventoryHash, using the count
						// before this purchase: with price 100, multiplier 10 and 3 owned, 190 is
						// taken and the count becomes 4.
						long growth = s.getConfig().getInt("price-multiplier")*(cookiepressh.get(e.getWhoClicked().getName())*cookiepressh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						// The purchase needs at least the full cost, and an equal balance is
						// enough, so a purchase never takes the balance below 0.
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = cookiepressh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							cookiepressh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							// When the balance is short, the button is swapped for the notenough
							// barrier, and a one-shot task redraws the whole window after
							// Cooldown-NotEnough seconds, at 20 ticks each: a value of 3 waits 60
							// ticks.
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);
						}
					}
					// The remaining nine blocks repeat the cookiepress block, each with its own
					// keys and map.
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-Bakery").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("bakery-price");
						long growth = s.getConfig().getInt("price-multiplier")*(bakeryh.get(e.getWhoClicked().getName())*bakeryh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = bakeryh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							bakeryh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);



						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-dispenser").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("dispenser-price");
						long growth = s.getConfig().getInt("price-multiplier")*(dispenserh.get(e.getWhoClicked().getName())*dispenserh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = dispenserh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							dispenserh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);



						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-well").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("well-price");
						long growth = s.getConfig().getInt("price-multiplier")*(wellh.get(e.getWhoClicked().getName())*wellh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = wellh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							wellh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);
						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-stand").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("stand-price");
						long growth = s.getConfig().getInt("price-multiplier")*(standh.get(e.getWhoClicked().getName())*standh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = standh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							standh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);
						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-chocolatechip").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("chocolatechip-price");
						long growth = s.getConfig().getInt("price-multiplier")*(chocolatechiph.get(e.getWhoClicked().getName())*chocolatechiph.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = chocolatechiph.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							chocolatechiph.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);
						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-peanutbutter").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("peanutbutter-price");
						long growth = s.getConfig().getInt("price-multiplier")*(peanutbutterh.get(e.getWhoClicked().getName())*peanutbutterh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = peanutbutterh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							peanutbutterh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);

						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-oatmeal").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("oatmeal-price");
						long growth = s.getConfig().getInt("price-multiplier")*(oatmealh.get(e.getWhoClicked().getName())*oatmealh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = oatmealh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							oatmealh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);

						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-eaten").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("eaten-price");
						long growth = s.getConfig().getInt("price-multiplier")*(eatenh.get(e.getWhoClicked().getName())*eatenh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = eatenh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							eatenh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);

						}
					}
					if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().get("GUI-swirl").toString().replace("&", "§"))) {
						long price = s.getConfig().getInt("swirl-price");
						long growth = s.getConfig().getInt("price-multiplier")*(swirlh.get(e.getWhoClicked().getName())*swirlh.get(e.getWhoClicked().getName()));
						long cost = price+growth;
						if (cookies.get(e.getWhoClicked().getName()) >= cost) {
							long owned = swirlh.get(e.getWhoClicked().getName())+1;
							cookies.put(e.getWhoClicked().getName(), cookies.get(e.getWhoClicked().getName())-cost);
							swirlh.put(e.getWhoClicked().getName(), owned);

							getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
						} else {
							e.getInventory().setItem(e.getSlot(), notenough((Player) e.getWhoClicked()));
							new BukkitRunnable()  {
								public void run() {
									getInventoryHash((Player) e.getWhoClicked(), e.getWhoClicked().getOpenInventory().getTopInventory());
									cancel();
								}
							}.runTaskLater(this,s.getConfig().getInt("Cooldown-NotEnough")*20);

						}
					}
				} else {
					e.setCancelled(true);
				}
				// InventoryCloseDisable saves, clears and closes the window.
				if (item.getItemMeta().getDisplayName().equalsIgnoreCase(s.getConfig().getString("quit").replace("&", "§"))) {
					InventoryCloseDisable((Player)(e.getWhoClicked()));
				}
			
			}
		}
	}
	/**
	 * Builds one stack with the given name and lore, casting the long amount to int. Used for
	 * every item built with a List<String> lore.
	 */
	public static ItemStack createitem(String name,Player p,Material material,List<String> lore,long amount) {
		ItemStack i = new ItemStack(material,1);
		ItemMeta im = i.getItemMeta();
		im.setDisplayName(name);
		im.setLore(lore);
		i.setAmount((int) amount);
		i.setItemMeta(im);
		return i;
	}
	/**
	 * A barrier named by notenoughmessage, with no lore. menuclick puts it in the clicked button's
	 * slot until the delayed redraw.
	 */
	public ItemStack notenough(Player p) {
		ItemStack i = new ItemStack(Material.BARRIER,1);
		ItemMeta im = i.getItemMeta();
		im.setDisplayName(s.getConfig().getString("notenoughmessage").replace("&", "§"));
		i.setAmount(1);
		i.setItemMeta(im);
		return i;

	}
	@EventHandler 
	public void open(InventoryOpenEvent e) throws SQLException {
		if(e.getInventory().getName().equalsIgnoreCase(s.getConfig().getString("GUI-Menu-Name").replace("&", "§"))) {
			
		}
	}
	/**
	 * Saves and clears when a window carrying the menu title closes; other inventories are
	 * ignored.
	 */
	@EventHandler 
	public void close(InventoryCloseEvent e) throws SQLException {
		if(e.getInventory().getName().equalsIgnoreCase(s.getConfig().getString("GUI-Menu-Name").replace("&", "§"))) {
			InventoryClose((Player) e.getPlayer());
		}
	}
	/**
	 * Saves on quit whether or not the menu is open. With no loaded game InventoryClose does
	 * nothing, so a save already made by the close handler is not repeated.
	 */
	@EventHandler
	public void quit(PlayerQuitEvent e) throws SQLException {
		InventoryClose(e.getPlayer());
	}
}
