/*
 * Contract for the command and subcommand objects: each keeps a name-to-handler table and runs
 * with its parent handler passed as o.
 */
package me.dorlafen.comhandl;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public interface CommandInterface {
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args, CommandInterface o);
	public void register (String name, CommandInterface cmd);
	public CommandInterface getExecutor(String name);
	public boolean exists(String name);
}
