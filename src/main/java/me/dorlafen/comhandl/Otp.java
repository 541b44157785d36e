/*
 * Handles /otp, which mirrors /atp under the otp.otp permission but passes offonly as true, so
 * only players who are not connected are moved and an online target just gets a cancellation
 * message.
 */
package me.dorlafen.comhandl;

import java.util.HashMap;

import me.dorlafen.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Otp implements CommandInterface {
	private Main m;
	public Otp(Main m) {
		this.m = m;
	}
	/**
	 * Static, so every Otp instance shares the subcommand table filled by registerCommands.
	 */
	private static HashMap<String, CommandInterface> commands = new HashMap<String,CommandInterface>();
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
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args, CommandInterface o) {
		if (sender.hasPermission("otp.otp") || sender.isOp()) {
			if(args.length==0)return false;
			// Subcommand names in args[1] take priority over coordinates, e.g. /otp all spawn is
			// routed to Spawn with this as parent.
			if(args.length>1&&exists(args[1])){
				return getExecutor(args[1]).onCommand(sender, cmd, commandLabel, args, this);
			}
			// A coordinate that is not a number shows the usage.
			try{
				if(args.length==4&&sender instanceof Player){	
					return m.putPlayerLoc((Player)sender, args[0], true, ((Player) sender).getWorld().getName(), new double[]{Double.parseDouble(args[1]),Double.parseDouble(args[2]),Double.parseDouble(args[3])},true);	
				}
				// Five arguments are name world x y z; the world is checked first, so an unknown
				// one gets a message and returns true instead of false.
				if(args.length==5){
					if(sender instanceof Player ){
						if(!m.worldExists((Player)sender, args[1],true))return true;
						return m.putPlayerLoc((Player)sender, args[0], true, args[1], new double[]{Double.parseDouble(args[2]),Double.parseDouble(args[3]),Double.parseDouble(args[4])},true);
					}else{
						if(!m.worldExists(args[1], true))return true;
						return m.putPlayerLoc(args[0], true, args[1], new double[]{Double.parseDouble(args[2]),Double.parseDouble(args[3]),Double.parseDouble(args[4])},true);
					}
				}
			}catch(NumberFormatException e){
				return false;
			}
		}
		return false;
	}

}
