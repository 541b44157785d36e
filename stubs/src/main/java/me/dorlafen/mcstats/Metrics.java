package me.dorlafen.mcstats;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the stats client, whose server can't be had: it sends nothing.
 */
public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public boolean start() {
		Bukkit.getLogger().info("Metrics stand-in: nothing is sent");
		return true;
	}
}
