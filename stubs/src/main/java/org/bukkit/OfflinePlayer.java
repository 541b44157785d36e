package org.bukkit;

/**
 * Stand-in for a player known to the server, online or not.
 */
public class OfflinePlayer {
	private final String name;

	public OfflinePlayer(String name) { this.name = name; }

	public String getName() { return name; }
}
