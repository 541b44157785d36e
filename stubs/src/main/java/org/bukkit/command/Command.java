package org.bukkit.command;

/**
 * Stand-in for a command as plugin.yml declares it.
 */
public class Command {
	private final String name, usage;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() { return name; }
	public String getUsage() { return usage; }
}
