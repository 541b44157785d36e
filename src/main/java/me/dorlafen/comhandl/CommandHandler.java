package me.dorlafen.comhandl;

import java.util.HashMap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Executor of /atp and /otp: it hands each command to the CommandInterface registered under the
 * command's name. A top-level command has no parent, so o is null.
 */
public class CommandHandler implements CommandExecutor {
	private HashMap<String, CommandInterface> commands = new HashMap<String,CommandInterface>();
	public void register(String name, CommandInterface cmd) {
		commands.put(name, cmd);
	}

	public boolean exists(String name) {
		return commands.containsKey(name);
	}

	public CommandInterface getExecutor(String name) {
		return commands.get(name);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(exists(cmd.getName())){
			return getExecutor(cmd.getName()).onCommand(sender, cmd, commandLabel, args, null);
		}
		return false;
	}
}
