package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for an online player. An op has every permission, others none; a message is printed
 * with the player's name before it.
 */
public class Player extends OfflinePlayer implements CommandSender {
	private final boolean op;
	private Location location;

	public Player(String name, boolean op, Location location) {
		super(name);
		this.op = op;
		this.location = location;
	}

	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public boolean teleport(Location to) { location = to; return true; }
	public void sendMessage(String message) { System.out.println(getName() + ": " + message); }
	public boolean hasPermission(String permission) { return op; }
	public boolean isOp() { return op; }
}
