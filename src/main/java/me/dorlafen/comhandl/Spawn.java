/*
 * Sends one player or all players to a world's spawn location for the spawn subcommand, letting
 * the parent handler choose offline-only (Otp) or teleport-as-well (Atp). Players may omit the
 * world to use their own; the console must name it as the third argument.
 */
package me.dorlafen.comhandl;

import java.util.HashMap;

import me.dorlafen.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Spawn implements CommandInterface {
	private static HashMap<String, CommandInterface> commands = new HashMap<String,CommandInterface>();
	private Main m;
	public Spawn(Main m) {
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
		if(sender instanceof Player){
			Player p = (Player)sender;
			// Two arguments, as in /otp all spawn, use the spawn of the sender's current world;
			// args[0] all selects every known player, any other value a single name.
			if(args.length==2){
				if(args[0].equals("all")){
					if(o instanceof Otp)return m.putAllPlayerLoc(p, true, p.getWorld().getSpawnLocation());
					if(o instanceof Atp)return m.putAllPlayerLoc(p, false, p.getWorld().getSpawnLocation());
				}
				if(!args[0].equals("all")){
					if(o instanceof Otp)return m.putPlayerLoc(p, args[0], true, p.getWorld().getSpawnLocation(), true);
					if(o instanceof Atp)return m.putPlayerLoc(p, args[0], false, p.getWorld().getSpawnLocation(), true);
				}
			}
			// Three arguments take the world name from args[2]. An unknown world is reported and
			// nothing changes.
			if(args.length==3){
				if(!m.worldExists(p, args[2], true))return true;
				if(args[0].equals("all")){
					if(o instanceof Otp)return m.putAllPlayerLoc(p, true, Bukkit.getWorld(args[2]).getSpawnLocation());
					if(o instanceof Atp)return m.putAllPlayerLoc(p, false, Bukkit.getWorld(args[2]).getSpawnLocation());
				}
				if(!args[0].equals("all")){
					if(o instanceof Otp)return m.putPlayerLoc(p, args[0], true, Bukkit.getWorld(args[2]).getSpawnLocation(), true);
					if(o instanceof Atp)return m.putPlayerLoc(p, args[0], false, Bukkit.getWorld(args[2]).getSpawnLocation(), true);
				}
			}
		}
		// Console senders have no world of their own, so only the three-argument form works here
		// and results go to the server logger.
		if(!(sender instanceof Player)){
			if(args.length==3){
				if(!m.worldExists(args[2], true))return true;
				if(args[0].equals("all")){
					if(o instanceof Otp)return m.putAllPlayerLoc(true, Bukkit.getWorld(args[2]).getSpawnLocation());
					if(o instanceof Atp)return m.putAllPlayerLoc(false, Bukkit.getWorld(args[2]).getSpawnLocation());
				}
				if(!args[0].equals("all")){
					if(o instanceof Otp)return m.putPlayerLoc(args[0], true, Bukkit.getWorld(args[2]).getSpawnLocation(), true);
					if(o instanceof Atp)return m.putPlayerLoc(args[0], false, Bukkit.getWorld(args[2]).getSpawnLocation(), true);
				}
			}
		}
		// Any other argument count, or a console sender with two arguments, returns false, the
		// same result as a malformed command.
		return false;
	}

}
