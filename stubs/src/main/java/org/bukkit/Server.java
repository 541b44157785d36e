package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the game server: its worlds, its online players and its plug-in manager. The first
 * world is the main one; its folder, under the working directory, holds players/NAME.dat.
 */
public class Server {
	private static final Logger logger = Logger.getLogger("Server");
	static {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) { System.out.println("[" + r.getLevel() + "] " + r.getMessage()); }
			public void flush() {}
			public void close() {}
		});
	}
	public final Map<String, World> worlds = new LinkedHashMap<String, World>();
	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();

	public Server(String... worldNames) {
		for (String name : worldNames) worlds.put(name, new World(name));
	}

	public Logger getLogger() { return logger; }
	public PluginManager getPluginManager() { return pluginManager; }
	public World getWorld(String name) { return worlds.get(name); }
	public Player getPlayerExact(String name) {
		for (Player p : players.values()) {
			if (p.getName().equalsIgnoreCase(name)) return p;
		}
		return null;
	}
	public Collection<Player> getOnlinePlayers() { return players.values(); }

	public File getPlayersFolder() {
		return new File(worlds.keySet().iterator().next(), "players");
	}

	/** Every player that has a .dat file in the main world's players folder. */
	public OfflinePlayer[] getOfflinePlayers() {
		List<OfflinePlayer> found = new ArrayList<OfflinePlayer>();
		File[] files = getPlayersFolder().listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().endsWith(".dat")) found.add(new OfflinePlayer(file.getName().replaceFirst("\\.dat$", "")));
		}
		return found.toArray(new OfflinePlayer[0]);
	}
}
