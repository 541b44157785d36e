package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the base of a plug-in's main class. The host calls init, then onEnable; the config
 * is plugins/NAME/config.yml under the working directory.
 */
public class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private File configFile;
	private FileConfiguration config;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	/** The host sets it just before it makes the main class; as under a server's loader, any other construction throws. */
	public static boolean loading;

	public JavaPlugin() {
		if (!loading) throw new IllegalStateException(getClass().getName() + " is made only by the plug-in loader");
		loading = false;
	}

	/** usages maps each command of plugin.yml to its usage. */
	public void init(Server server, String name, Map<String, String> usages) {
		this.server = server;
		configFile = new File("plugins" + File.separator + name, "config.yml");
		for (Map.Entry<String, String> e : usages.entrySet()) {
			commands.put(e.getKey(), new PluginCommand(e.getKey(), e.getValue(), this));
		}
	}

	public void onEnable() {}
	public Server getServer() { return server; }
	public PluginCommand getCommand(String name) { return commands.get(name); }

	public FileConfiguration getConfig() {
		if (config == null) config = FileConfiguration.load(configFile);
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			server.getLogger().log(Level.SEVERE, "could not save " + configFile, e);
		}
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
