package cake;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.Bukkit;

/**
 * The connection to the MySQL database that holds table Cake.
 */
public class mysql {
	// Static so that gettopcookies can use the connection open() made.
	static Connection connection;
	String ip;
	String port;
	String database;
	String username;
	String password;

	public mysql(String ip,String port,String database,String username,String password) {
		this.ip = ip;
		this.port = port;
		this.database = database;
		this.username = username;
		this.password = password;
	}
	/**
	 * Connects to jdbc:mysql://ip:port/database. Returns null when it can't connect.
	 */
	public Connection open() {
		try {
			connection = DriverManager.getConnection("jdbc:mysql://"+ip+":"+port+"/"+database, username, password);
			return connection;
		} catch (SQLException e) {
			return null;
		}
	}
	/**
	 * Runs any statement, each ? bound to the next value. Returns the rows of a SELECT, else null.
	 */
	public ResultSet query(String query,Object... values) throws SQLException {
		PreparedStatement st = connection.prepareStatement(query);
		for (int i = 0; i < values.length; i++) {
			st.setObject(i+1, values[i]);
		}
		return st.execute() ? st.getResultSet() : null;
	}
	/**
	 * Inserts one row. Each value is bound in its text form, so a UUID is stored as the text the
	 * SELECTs compare with.
	 */
	public void insert(String table,String[] columns,Object[] values) throws SQLException {
		String[] text = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			text[i] = String.valueOf(values[i]);
		}
		query("INSERT INTO `"+table+"` (`"+String.join("`,`", columns)+"`) VALUES ("+String.join(",", Collections.nCopies(values.length, "?"))+")", (Object[]) text);
	}
	/**
	 * The top item's lore: the top rows with the most cakes, highest first, each with the player's
	 * name and count.
	 */
	public static String[] gettopcookies(int top) throws SQLException {
		PreparedStatement st = connection.prepareStatement("SELECT UUID, cakes FROM Cake ORDER BY cakes DESC LIMIT ?");
		st.setInt(1, top);
		ResultSet rs = st.executeQuery();
		ArrayList<String> lines = new ArrayList<String>();
		while (rs.next()) {
			lines.add("§7"+Bukkit.getOfflinePlayer(UUID.fromString(rs.getString("UUID"))).getName()+": §6"+rs.getLong("cakes"));
		}
		return lines.toArray(new String[0]);
	}
}
