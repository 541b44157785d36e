package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit API's static gateway: each call goes to the Server that the host set.
 */
public final class Bukkit {
	private static Server server;

	public static void setServer(Server s) { server = s; }
	public static Logger getLogger() { return server.getLogger(); }
	public static World getWorld(String name) { return server.getWorld(name); }
	public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
	public static OfflinePlayer[] getOfflinePlayers() { return server.getOfflinePlayers(); }
	public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
