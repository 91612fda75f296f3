/*
 * Drives the plugin end to end: before each test the table Cake is dropped, a fresh Server is
 * built on a temporary folder from the jar named by the system property plugin.jar, and both
 * output streams are captured into one buffer. Tests type console lines through run and check the
 * printed text, then read rows back through the plugin's own connection. row and column share that
 * connection: row creates a player's row by opening and closing the menu, then sets columns, and
 * column reads one value back. Some tests also read the plugin's maps, cookies and cookiepressh,
 * after a save.
 */
package cake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of ../shared/jobs.md, each run as typed console lines in the stand-in server that loads
 * the plugin jar, against the database that config.yml names.
 */
class mainTest {
	/**
	 * A new empty folder for each test, so players.txt, config.yml and data.yml never carry over
	 * between tests.
	 */
	@TempDir
	File root;
	Server server;
	/**
	 * Receives both System.out and System.err. run empties it, so only start's output is still
	 * here when a test reads it before its first run.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * The original streams, kept so stop can put them back after each test.
	 */
	final PrintStream stdout = System.out;
	final PrintStream stderr = System.err;

	@BeforeEach
	void start() throws Exception {
		// open stores the connection in mysql's static field. That is why the second object on the
		// next line can query without calling open itself. If the database can't be reached, open
		// returns null and the field stays unset, so the next line throws and the test fails in
		// setup.
		new mysql("localhost", "3306", "cake", "cake", "cake").open();
		// Every test starts with no rows. enableWithDatabase then expects the table to exist again
		// once the plugin is enabled.
		new mysql("localhost", "3306", "cake", "cake", "cake").query("DROP TABLE IF EXISTS Cake");
		// Autoflush and UTF-8 match the UTF-8 decoding in run, so the § colour codes and the text
		// come back unchanged.
		PrintStream captured = new PrintStream(out, true, StandardCharsets.UTF_8);
		// Redirected before the Server is built, so the enable messages from load also land in
		// out.
		System.setOut(captured);
		System.setErr(captured);
		server = new Server(root, new File(System.getProperty("plugin.jar")));
		// Makes "wait N" run N×20 ticks at once instead of sleeping 50 ms for each.
		server.fast = true;
		// An exception thrown by onEnable is caught inside load, printed and answered by disabling
		// the plugin, so start itself does not fail on a bad config.
		server.load();
	}

	@AfterEach
	void stop() throws Exception {
		// Skipped when the test already typed stop. In every other case stop disables the plugin,
		// which runs its onDisable save.
		if (server.running) server.line("stop");
		System.setOut(stdout);
		System.setErr(stderr);
	}

	/** Runs the lines and returns what they printed. */
	String run(String... lines) throws Exception {
		out.reset();
		for (String l : lines) server.line(l);
		return out.toString(StandardCharsets.UTF_8);
	}

	main plugin() {
		return (main) server.plugin;
	}

	/**
	 * The offline-mode UUID of the name, in text form. Rows compare UUID as text, because
	 * mysql.insert binds each value through String.valueOf.
	 */
	static String id(String name) {
		return OfflinePlayer.offlineId(name).toString();
	}

	/** The online player's row, made by opening and closing the menu, then the given columns set. */
	void row(String name, String set, Object... values) throws Exception {
		// Opening the menu inserts the row of zeros, and closing it saves and unloads the player.
		// The UPDATE therefore changes a stored row, and the next cc reads the new values. For
		// example, row("Bob", "cakes=?", 900) runs "UPDATE Cake SET cakes=? WHERE UUID=?" with 900
		// and Bob's id.
		run("cmd " + name + " cc", "close " + name);
		// The UUID becomes the last bound value, matching the ? of WHERE that follows the SET
		// placeholders.
		Object[] v = Arrays.copyOf(values, values.length + 1);
		v[values.length] = id(name);
		plugin().sql.query("UPDATE Cake SET " + set + " WHERE UUID=?", v);
	}

	long column(String name, String column) throws Exception {
		ResultSet rs = plugin().sql.query("SELECT " + column + " FROM Cake WHERE UUID=?", id(name));
		assertTrue(rs.next(), name + " has no row");
		return rs.getLong(1);
	}

	@Test
	void enableWithDatabase() throws Exception {
		// Reads out without run, so it sees what start printed while loading.
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("metrics started for Cake"));
		assertTrue(plugin().sql.query("SHOW TABLES LIKE 'Cake'").next());
		// After a successful enable exactly one task is scheduled. The failed-enable test expects
		// none.
		assertEquals(1, server.tasks.size());
		assertTrue(run("join Alice", "cmd Alice cc", "show Alice").contains("window \"Cake Clicker\""));
		// Slot 13 holds the cake, and clicking it inside the menu is cancelled.
		assertTrue(run("click Alice 13").contains("click cancelled"));
	}

	@Test
	void enableWithoutDatabaseDisablesAndTellsOperators() throws Exception {
		Path config = root.toPath().resolve("plugins/Cake/config.yml");
		// With a wrong password open fails, and reload disables the plugin and enables it again
		// with this config.
		Files.writeString(config, Files.readString(config).replace("password: cake", "password: wrong"));
		String said = run("join Alice op", "join Bob", "reload");
		assertTrue(said.contains("[Alice] Thanks for buying Cake Clicker!\nPlease write in your MySQL details in the config.yml"));
		assertTrue(said.contains("[Alice] Dont worry. This message is only sent to Operators."));
		// The notice goes only to operators: Alice joined as op, Bob did not.
		assertFalse(said.contains("[Bob]"));
		assertTrue(said.contains("# PLEASE WRITE IN YOUR MYSQL       #"));
		assertFalse(plugin().enabled);
		assertTrue(server.tasks.isEmpty());
		// A disabled plugin's command prints nothing, not even its help.
		assertEquals("", run("cmd Alice cc", "cmd Alice cc help"));
		// A database name the driver rejects with another exception than SQLException.
		Files.writeString(config, Files.readString(config).replace("database: cake", "database: 'cake%'"));
		// mysql.open catches only SQLException, so any other exception from the driver leaves
		// onEnable. load then catches it and disables the plugin, which the next two checks
		// confirm.
		run("reload");
		assertFalse(plugin().enabled);
		assertTrue(server.tasks.isEmpty());
	}

	@Test
	void firstMenuInsertsRowOfZeros() throws Exception {
		// The first menu of a player without a row shows zeros, and the count below shows exactly
		// one row was inserted.
		assertTrue(run("join Alice", "cmd Alice cc", "show Alice").contains("13: CAKE x1 \"Click the cake!\" [Cookies: 0, CPS: 0, CPC: 0]"));
		ResultSet rs = plugin().sql.query("SELECT COUNT(*) FROM Cake WHERE UUID=?", id("Alice"));
		rs.next();
		assertEquals(1, rs.getInt(1));
	}

	@Test
	void menuShowsRowUpgradesTopAndQuit() throws Exception {
		run("join Alice", "join Bob");
		// Bob's 900 is set above Alice's 500 so the top list can be checked for order, highest
		// first.
		row("Bob", "cakes=?", 900);
		row("Alice", "cakes=?, bakery=?, chocolatechip=?", 500, 2, 10);
		String menu = run("cmd Alice cc", "show Alice");
		assertTrue(menu.contains("window \"Cake Clicker\""));
		assertTrue(menu.contains("13: CAKE x1 \"Click the cake!\" [Cookies: 500, CPS: 10, CPC: 1]"));
		// Every price shown in these tests fits base + 10·n² for n owned. Here Bakery has base 100
		// and 2 owned: 100 + 10·4 = 140. Chocolate chip has base 50 and 10 owned: 50 + 10·100 =
		// 1050.
		assertTrue(menu.contains("30: FURNACE x2 \"Bakery\" [Price: 140, Amount: 2]"));
		assertTrue(menu.contains("38: COOKIE x10 \"Chocolate chip\" [Price: 1050, Amount: 10]"));
		// Ten upgrade items, each showing one "Amount: ".
		assertEquals(10, menu.split("Amount: ").length - 1);
		assertTrue(menu.contains("45: GOLD_INGOT x1 \"Top cookies\" [Bob: 900, Alice: 500]"));
		assertTrue(menu.contains("53: BARRIER x1 \"Quit\" [Saves and closes the menu]"));
	}

	@Test
	void clickingTheCakeAddsOnePlusClickPower() throws Exception {
		run("join Alice");
		row("Alice", "cakes=?, chocolatechip=?, oatmeal=?", 100, 10, 1);
		// Two clicks each add one plus the CPC of 5: 100 + 2·(1 + 5) = 112. The left and right
		// clicks count the same.
		assertTrue(run("cmd Alice cc", "click Alice 13", "click Alice 13 RIGHT", "show Alice").contains("[Cookies: 112, CPS: 0, CPC: 5]"));
	}

	@Test
	void buyingEachUpgradeTakesItsPriceAndRaisesTheNext() throws Exception {
		run("join Alice");
		row("Alice", "cakes=?", 100000);
		run("cmd Alice cc");
		int[] slots = { 29, 30, 31, 32, 33, 38, 39, 40, 41, 42 };
		// Base prices, paired by index with the slots above. The same order covers the five items
		// in row 29–33 and the five in row 38–42.
		long[] prices = { 15, 100, 500, 3000, 10000, 50, 200, 1000, 5000, 20000 };
		long left = 100000;
		for (int i = 0; i < slots.length; i++) {
			left -= prices[i];
			String menu = run("click Alice " + slots[i], "show Alice");
			assertTrue(menu.contains("[Cookies: " + left + ","), menu);
			// After one purchase each price is its base + 10, and the stored cookies drop by
			// exactly the base price.
			assertTrue(menu.contains("[Price: " + (prices[i] + 10) + ", Amount: 1]"), menu);
		}
		String menu = run("click Alice 29", "show Alice");
		// The second cookiepress costs 25 (15 + 10·1²) and the third would cost 55 (15 + 10·2²).
		assertTrue(menu.contains("[Cookies: " + (left - 25) + ","));
		assertTrue(menu.contains("29: PISTON_BASE x2 \"Cookiepress\" [Price: 55, Amount: 2]"));
	}

	@Test
	void notEnoughCookiesShowsBarrierUntilCooldown() throws Exception {
		run("join Alice", "cmd Alice cc");
		// The Bakery costs 100 while the player has 0 cookies, so the slot turns into a barrier.
		assertTrue(run("click Alice 30", "show Alice").contains("30: BARRIER x1 \"Not enough cookies!\""));
		assertTrue(run("wait 1", "show Alice").contains("30: BARRIER"));
		String menu = run("wait 1", "show Alice");
		// The barrier still shows after 20 ticks but is gone after 40. A failed purchase takes no
		// cookies.
		assertTrue(menu.contains("30: FURNACE x0 \"Bakery\" [Price: 100, Amount: 0]"));
		assertTrue(menu.contains("[Cookies: 0,"));
	}

	@Test
	void eachSecondAddsTheShownCps() throws Exception {
		run("join Alice");
		row("Alice", "cookiepress=?, well=?", 30, 1);
		// Cookiepress 30 and well 1 together show a CPS of 203. Each following second of ticks
		// adds those 203: 203, then 406.
		assertTrue(run("cmd Alice cc", "show Alice").contains("[Cookies: 0, CPS: 203,"));
		assertTrue(run("wait 1", "show Alice").contains("[Cookies: 203, CPS: 203,"));
		assertTrue(run("wait 1", "show Alice").contains("[Cookies: 406, CPS: 203,"));
	}

	@Test
	void menuGuardCancelsNamedItemsOwnInventoryAndOtherClicks() throws Exception {
		run("join Alice", "cmd Alice cc");
		// A named menu item is cancelled. The empty slot 0 and the out-of-window slot −999 are
		// not.
		assertTrue(run("click Alice 45").contains("click cancelled"));
		assertTrue(run("click Alice 0").contains("click not cancelled"));
		assertTrue(run("click Alice -999").contains("click not cancelled"));
		// a named item in the player's own inventory, at the slot number of the cake
		Player p = Bukkit.getPlayer("Alice");
		p.getOpenInventory().getBottomInventory().setItem(13, main.createitem("§fGem", p, Material.COOKIE, List.of(), 1L));
		// 67 is 54 + 13, past the menu's 54 slots, so this is the player's own slot 13 holding the
		// named gem.
		assertTrue(run("click Alice 67").contains("click cancelled"));
		// Click types other than left and right are cancelled even on the cake. The last check
		// shows none of them added a cookie.
		for (String type : new String[] { "NUMBER_KEY", "MIDDLE", "DROP" }) {
			assertTrue(run("click Alice 13 " + type).contains("click cancelled"));
		}
		assertTrue(run("show Alice").contains("[Cookies: 0,"));
	}

	@Test
	void quitItemSavesAndCloses() throws Exception {
		run("join Alice", "cmd Alice cc", "click Alice 13");
		String said = run("click Alice 53", "show Alice");
		assertFalse(said.contains("Exception"), said);
		// After Quit the open view is the player's own crafting window. The single click before it
		// was saved as cakes = 1.
		assertTrue(said.contains("window \"container.crafting\""));
		assertEquals(1, column("Alice", "cakes"));
		assertFalse(plugin().cookies.containsKey("Alice"));
	}

	@Test
	void closingTheMenuSavesAndUnloads() throws Exception {
		run("join Alice");
		row("Alice", "cakes=?", 20);
		run("cmd Alice cc", "click Alice 29", "click Alice 13", "close Alice");
		// 20 − 15 for the first cookiepress + 1 for the click = 6, saved when the menu closed.
		assertEquals(6, column("Alice", "cakes"));
		assertEquals(1, column("Alice", "cookiepress"));
		assertFalse(plugin().cookiepressh.containsKey("Alice"));
	}

	@Test
	void leavingSaves() throws Exception {
		run("join Alice", "cmd Alice cc", "click Alice 13", "leave Alice");
		assertEquals(1, column("Alice", "cakes"));
		assertFalse(plugin().cookies.containsKey("Alice"));
	}

	@Test
	void disableSavesEveryLoadedPlayerAndClosesTheirWindow() throws Exception {
		run("join Alice", "join Bob", "cmd Alice cc", "cmd Bob cc", "click Alice 13", "click Bob 13", "click Bob 13");
		String said = run("stop", "show Alice", "show Bob");
		// Both windows were closed by stop, and each player's clicks were saved: Alice 1, Bob 2.
		assertEquals(2, said.split("window \"container.crafting\"").length - 1);
		assertEquals(1, column("Alice", "cakes"));
		assertEquals(2, column("Bob", "cakes"));
	}

	@Test
	void helpListsWhatTheSenderMayRun() throws Exception {
		// Carl holds only cc.stats, Bob holds nothing, and Alice is op.
		run("join Alice op", "join Bob", "join Carl", "perm Carl cc.stats");
		String admin = run("cmd Alice cc help");
		for (String line : new String[] { "/cc | Open", "/cc help |", "/cc stats |", "/cc stats <player> |", "/cc reset <player> |" }) {
			assertTrue(admin.contains(line), line);
		}
		String user = run("cmd Bob cc help");
		assertTrue(user.contains("/cc | Open") && user.contains("/cc help |"));
		assertFalse(user.contains("stats") || user.contains("reset"));
		String stats = run("cmd Carl cc help");
		assertTrue(stats.contains("/cc stats |"));
		assertFalse(stats.contains("<player>"));
	}

	@Test
	void ownStats() throws Exception {
		run("join Alice op", "join Bob", "join Carl", "perm Bob cc.stats");
		row("Alice", "cakes=?, swirl=?", 7, 3);
		String stats = run("cmd Alice cc stats");
		assertTrue(stats.contains("[Alice] Alice's stats") && stats.contains("[Alice] Cookies: 7") && stats.contains("[Alice] Swirl: 3"));
		// Eleven "name: value" lines, as many as the columns summed in the reset test.
		assertEquals(11, stats.split(": ").length - 1);
		// Bob never opened the menu, so he has no row.
		assertTrue(run("cmd Bob cc stats").contains("[Bob] You have never player cake clicker before."));
		assertTrue(run("cmd Carl cc stats").contains("[Carl] You have no permission for this command."));
	}

	@Test
	void anothersStats() throws Exception {
		run("join Alice op", "join Bob", "join Carl");
		row("Bob", "cakes=?", 9);
		// Bob has left, yet his stats are found by name because he joined before.
		run("leave Bob");
		String stats = run("cmd Alice cc stats Bob");
		assertTrue(stats.contains("[Alice] Bob's stats") && stats.contains("[Alice] Cookies: 9"));
		assertTrue(run("cmd Alice cc stats Nobody").contains("[Alice] The player Nobody has never played before."));
		assertTrue(run("cmd Carl cc stats Bob").contains("[Carl] You have no permission for this command."));
	}

	@Test
	void resetZeroesEveryColumn() throws Exception {
		run("join Alice op", "join Bob", "join Carl");
		row("Bob", "cakes=?, cookiepress=?, swirl=?", 50, 2, 1);
		assertTrue(run("cmd Alice cc reset Bob").contains("[Alice] You Successfully reset Bob stats"));
		// The sum of all eleven data columns is zero only when every one of them was reset.
		ResultSet rs = plugin().sql.query("SELECT cakes+cookiepress+bakery+dispenser+well+stand+chocolatechip+peanutbutter+oatmeal+eaten+swirl FROM Cake WHERE UUID=?", id("Bob"));
		rs.next();
		assertEquals(0, rs.getLong(1));
		assertTrue(run("cmd Alice cc reset").contains("[Alice] Please write a player's name."));
		assertTrue(run("cmd Alice cc reset Nobody").contains("[Alice] This player has never played Cake Clicker."));
		assertTrue(run("cmd Carl cc reset Bob").contains("[Carl] You have no permission for this command."));
	}

	@Test
	void modifyAddsAndTakesStoredCookies() throws Exception {
		run("join Alice op", "join Bob");
		row("Bob", "cakes=?", 50);
		// The modify window shows the target's head at slot 4, with the stored cookies in its
		// lore.
		assertTrue(run("cmd Alice cc modify Bob", "show Alice").contains("window \"Modify Cookies\"\n4: SKULL_ITEM x1 \"Bob\" [Cookies: 50]"));
		// Each button writes to the database at once. From 50, slot 24 gives 150 and slot 19
		// brings it back to 50. Slot 20 leaves 0 from 50, slot 25 leaves 1000 from 0, and slot 22
		// leaves 0 from 1000.
		assertTrue(run("click Alice 24", "show Alice").contains("\"Bob\" [Cookies: 150]"));
		assertEquals(150, column("Bob", "cakes"));
		run("click Alice 19");
		assertEquals(50, column("Bob", "cakes"));
		run("click Alice 20");
		assertEquals(0, column("Bob", "cakes"));
		run("click Alice 25");
		assertEquals(1000, column("Bob", "cakes"));
		assertTrue(run("click Alice 22", "show Alice").contains("\"Bob\" [Cookies: 0]"));
		assertTrue(run("cmd Alice cc modify Nobody").contains("[Alice] This player has never played Cake Clicker."));
	}

	@Test
	void modifyWithoutName() throws Exception {
		assertTrue(run("join Alice op", "cmd Alice cc modify").contains("[Alice] Please enter a player name."));
	}

	@Test
	void modifyWindowGuard() throws Exception {
		run("join Alice op");
		row("Alice", "cakes=?", 5);
		run("cmd Alice cc modify Alice");
		assertTrue(run("click Alice 4").contains("click cancelled"));
		assertTrue(run("click Alice 0").contains("click not cancelled"));
		// Clicking the head is cancelled and the empty slot is not. Neither changes the stored 5.
		assertEquals(5, column("Alice", "cakes"));
	}

	@Test
	void wrongSubcommand() throws Exception {
		assertTrue(run("join Alice", "cmd Alice cc foo").contains("[Alice] Wrong subcommand."));
	}

	@Test
	void consoleSender() throws Exception {
		// The console gets exactly this one line.
		assertEquals("Can only be ran by a player. Sorry mate.\n", run("cc"));
	}

	@Test
	void menuFromDataFileListsTopStoredPlayers() throws Exception {
		StringBuilder data = new StringBuilder("players:\n");
		String[] names = { "Alice", "Bob", "Carl", "Dave", "Eve", "Finn" };
		long[] cakes = { 40, 900, 30, 5, 1, 0 };
		for (int i = 0; i < names.length; i++) {
			// Joining once adds each name to the known players. A stored UUID then resolves to its
			// name in the top list.
			run("join " + names[i], "leave " + names[i]);
			// Entries are keyed by the same UUID text that id makes, and each player gets
			// cookiepress 2.
			data.append("  " + id(names[i]) + ":\n    cakes: " + cakes[i] + "\n    cookiepress: 2\n");
		}
		Files.writeString(root.toPath().resolve("plugins/Cake/data.yml"), data);
		// Restarts the plugin after data.yml was rewritten. Gus has no entry in the file.
		run("reload", "join Alice", "join Gus");
		for (String name : new String[] { "Alice", "Gus" }) {
			Player p = Bukkit.getPlayer(name);
			Inventory menu = Bukkit.createInventory(p, 54, "§6Cake Clicker");
			p.openInventory(menu);
			// Fills the menu directly from the file's data instead of through cc.
			plugin().getInventoryData(p, menu);
		}
		String alice = run("show Alice");
		assertTrue(alice.contains("[Cookies: 40, CPS: 0,"));
		assertTrue(alice.contains("29: PISTON_BASE x2 \"Cookiepress\" [Price: 55, Amount: 2]"));
		// Only the five highest are listed, so Finn's 0 is left out. This list is formatted
		// differently from the database's top list.
		assertTrue(alice.contains("45: GOLD_INGOT x1 \"Top cookies\" [[Bob=900, Alice=40, Carl=30, Dave=5, Eve=1]]"));
		assertTrue(run("show Gus").contains("[Cookies: 0, CPS: 0, CPC: 0]"));
		// A player without an entry starts at 0 in the loaded map too.
		assertEquals(0L, plugin().cookiepressh.get("Gus"));
	}
}
