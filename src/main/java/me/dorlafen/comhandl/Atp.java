/*
 * Handles /atp for senders with the otp.atp permission or op status. It either hands the call to a
 * subcommand named by the second argument or parses coordinates and moves the named player,
 * teleporting them if online and otherwise rewriting their saved position.
 */
package me.dorlafen.comhandl;

import java.util.HashMap;

import me.dorlafen.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Atp implements CommandInterface {
	/**
	 * Static, so every Atp instance shares one subcommand table.
	 */
	private static HashMap<String, CommandInterface> commands = new HashMap<String,CommandInterface>();
	private Main m;
	public Atp(Main m) {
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
		if (sender.hasPermission("otp.atp") || sender.isOp()) {
			if(args.length==0)return false;
			// A subcommand in the second slot wins over coordinates or a world name; args passes
			// on unchanged with this as parent, e.g. /atp Bob here reaches Here with args[0] Bob.
			if(args.length>1&&exists(args[1])){
				return getExecutor(args[1]).onCommand(sender, cmd, commandLabel, args, this);
			}
			// A coordinate that is not a number shows the usage.
			try{
				// Four arguments mean name x y z in the sender's own world, so this form needs a
				// player sender; /atp Bob 10 64 -5 parses to 10.0, 64.0, -5.0.
				if(args.length==4&&sender instanceof Player){	
					return m.putPlayerLoc((Player)sender, args[0], false, ((Player) sender).getWorld().getName(), new double[]{Double.parseDouble(args[1]),Double.parseDouble(args[2]),Double.parseDouble(args[3])},true);	
				}
				if(args.length==5){
					if(sender instanceof Player ){
						if(!m.worldExists((Player)sender, args[1],true))return true;
						return m.putPlayerLoc((Player)sender, args[0], false, args[1], new double[]{Double.parseDouble(args[2]),Double.parseDouble(args[3]),Double.parseDouble(args[4])},true);
					}else{
						if(!m.worldExists(args[1], true))return true;
						return m.putPlayerLoc(args[0], false, args[1], new double[]{Double.parseDouble(args[2]),Double.parseDouble(args[3]),Double.parseDouble(args[4])},true);
					}
				}
			}catch(NumberFormatException e){
				return false;
			}
		}
		return false;
	}

}
