/*
 * Moves one player, or all players, to the sender's current location for the here subcommand, with
 * the parent handler choosing the mode: under Otp online players are left alone, under Atp they
 * are teleported.
 */
package me.dorlafen.comhandl;

import java.util.HashMap;

import me.dorlafen.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Here implements CommandInterface {
	private static HashMap<String, CommandInterface> commands = new HashMap<String,CommandInterface>();
	private Main m;
	public Here(Main m) {
		this.m = m;
	}
	@Override
	public void register(String name, CommandInterface cmd) {
		commands.put(name, cmd);
	}

	@Override
	public boolean exists(String name) {
		return commands.containsKey(name);
	}

	@Override
	public CommandInterface getExecutor(String name) {
		return commands.get(name);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args, CommandInterface o) {
		// Only a player has a location to copy, so console senders get false; args[0] is the
		// target name or all.
		if(sender instanceof Player){
			Player p = (Player)sender;
				if(!args[0].equals("all")){
					if(o instanceof Otp)return m.putPlayerLoc(p, args[0], true, p.getLocation(), true);
					if(o instanceof Atp)return m.putPlayerLoc(p, args[0], false, p.getLocation(), true);
				}
				if(args[0].equals("all")){
					if(o instanceof Otp)return m.putAllPlayerLoc(p, true, p.getLocation());
					if(o instanceof Atp)return m.putAllPlayerLoc(p, false, p.getLocation());
				}
		}
		return false;
	}

}
