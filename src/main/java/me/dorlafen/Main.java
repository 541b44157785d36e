/*
 * Moves players to given coordinates whether or not they are online. A connected player is
 * teleported, while for a disconnected one the gzipped NBT .dat file under the configured world
 * folder is rewritten in place. onEnable fills in missing config keys, wires the atp and otp
 * commands to one CommandHandler whose subcommand objects call back into this class, and reads the
 * folder name into the world field. Each positioning path ends in putPlayerLoc, which picks
 * teleport or file rewrite by whether Bukkit.getPlayerExact finds the name.
 */
package me.dorlafen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import me.dorlafen.comhandl.Atp;
import me.dorlafen.comhandl.CommandHandler;
import me.dorlafen.comhandl.Here;
import me.dorlafen.comhandl.Otp;
import me.dorlafen.comhandl.Spawn;
import me.dorlafen.mcstats.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.jnbt.CompoundTag;
import org.jnbt.DoubleTag;
import org.jnbt.ListTag;
import org.jnbt.LongTag;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.Tag;

public class Main extends JavaPlugin implements Listener{
	/*
	 * use NBT data manipulation to change the player off-line location
	 */
	public Logger logger = Bukkit.getLogger();
	/**
	 * Folder name, relative to the server's working directory, whose players subfolder holds the
	 * .dat files; onEnable replaces this default with the configured value. The world parameters
	 * of putPlayerLoc and worldExists shadow it and hold a world name instead.
	 */
	String world = "world";
	public void onEnable(){
		// Each key is written only when absent, so an existing value survives a restart.
		if(getConfig().get("Enable Metrics") == null){
			getConfig().set("Enable Metrics", true);
			saveConfig();
		}
		if(getConfig().getBoolean("Enable Metrics")){
			// An IOException from metrics setup is ignored and startup continues without it.
			try {
				Metrics metrics = new Metrics (this);
				metrics.start();
			} catch (IOException e) {
			}
		}

		if(getConfig().get ("world folder where all player dat are") == null){
			getConfig().set("world folder where all player dat are", "world");
			saveConfig();
		}
		getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults();
		saveConfig();
		registerCommands();
		if(getConfig().get("world folder where all player dat are") != null){
			world = getConfig().getString("world folder where all player dat are");
		}
	}
	@EventHandler
	public void OnPlayerJoin(PlayerJoinEvent e){
	}
	/**
	 * allow the setting of player's position while the player is offline
	 * by rewriting the player's .dat file in the configured world folder
	 * @param player
	 * @param worldName
	 * @param pos
	 * @throws IOException
	 */
	public void setPlayerPos(String player,String worldName, double[] pos) throws IOException{
		// The path is built from the working directory, e.g. folder world and name Bob give
		// <cwd>/world/players/Bob.dat.
		String p = new File("").getAbsolutePath();
		String fin = p+File.separator+world+File.separator+"players"+File.separator+player+".dat";
		File playersDir = new File(p+File.separator+world+File.separator+"players");
		String base = playersDir.getCanonicalPath();
		// Canonical paths resolve .. segments, so a name like ../level that lands outside the
		// players folder is refused with IOException before any read; the appended separator keeps
		// a sibling folder such as players2 from passing the prefix test.
		if(!new File(fin).getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base+File.separator)){
			throw new IOException("invalid player name: "+player);
		}
		CompoundTag t = loadfile(fin);
		logger.log(Level.FINEST, "reading "+fin);
		// The root's own map is edited; the file must already hold Pos, WorldUUIDLeast and
		// WorldUUIDMost, since each new tag reuses the old tag's name.
		Map<String, Tag> m = t.getValue();
		// Pos is a list of three doubles in x, y, z order, so pos needs at least three entries.
		List<Tag> li = new ArrayList<Tag>();
		li.add(new DoubleTag("",pos[0]));
		li.add(new DoubleTag("",pos[1]));
		li.add(new DoubleTag("",pos[2]));
		m.put("Pos",new ListTag(m.get("Pos").getName(), DoubleTag.class, li));
		// The target world is stored as the two 64-bit halves of its UID, so worldName must name a
		// loaded world.
		m.put("WorldUUIDLeast", new LongTag(m.get("WorldUUIDLeast").getName(), Bukkit.getWorld(worldName).getUID().getLeastSignificantBits()));
		m.put("WorldUUIDMost", new LongTag(m.get("WorldUUIDMost").getName(), Bukkit.getWorld(worldName).getUID().getMostSignificantBits()));
		savefile(fin, new CompoundTag(t.getName(), m));
		logger.log(Level.FINEST, "successfully modifyed the player.dat of "+player);
	}
	public void savefile(String fin, CompoundTag tag) throws IOException{
		// Output is gzip-compressed NBT, the encoding loadfile reads.
		try(FileOutputStream of = new FileOutputStream(fin)){
			NBTOutputStream os = new NBTOutputStream(new GZIPOutputStream(of));
			os.writeTag(tag);
			os.close();
			of.close();
		}
	}
	public CompoundTag loadfile(String fin) throws IOException{
		try(FileInputStream f = new FileInputStream(fin)){
			NBTInputStream is = new NBTInputStream(new GZIPInputStream(f));
			Tag t = is.readTag();
			// Only the first tag is read; a root that is not a compound gives null.
			if(t instanceof CompoundTag){
				f.close();
				is.close();
				return (CompoundTag)t;
			}
			f.close();
			is.close();
			return null;
		}
	}
	/**
	 * Checks the world, then rewrites the file if the name is not online, else teleports unless
	 * offonly is set, telling s each outcome when log is true. Every path returns true; an
	 * IOException is only printed.
	 */
	public boolean putPlayerLoc(Player s, String p, boolean offonly,String world,double[] pos,boolean log){
		if(!worldExists(s,world,log))return true;
		if(Bukkit.getPlayerExact(p)==null){
			try {
				setPlayerPos(p, world, pos);
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
			if(log)s.sendMessage("Action sucessfull");
			return true;
		}else{
			if(!offonly){
				Bukkit.getPlayerExact(p).teleport(new Location(Bukkit.getWorld(world), pos[0], pos[1], pos[2]));
				if(log)s.sendMessage("Action sucessfull");
				return true;
			}else{
				if(log)s.sendMessage("player is online, action cancelled");
				return true;
			}
		}
	}
	/**
	 * Same flow as above, with results going to the server logger for console senders.
	 */
	public boolean putPlayerLoc(String p, boolean offonly,String world,double[] pos,boolean log){
		if(!worldExists(world, log))return true;
		if(Bukkit.getPlayerExact(p)==null){
			try {
				setPlayerPos(p, world, pos);
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
			if(log)logger.log(Level.INFO, "Action sucessfull");
			return true;
		}else{
			if(!offonly){
				Bukkit.getPlayerExact(p).teleport(new Location(Bukkit.getWorld(world), pos[0], pos[1], pos[2]));
				if(log)logger.log(Level.INFO,"Action sucessfull");
				return true;
			}else{
				if(log)logger.log(Level.INFO,"player is online, action cancelled");
				return true;
			}
		}
	}
	/**
	 * The Location variants skip the world check because the world comes from the Location itself.
	 */
	public boolean putPlayerLoc(Player s, String p, boolean offonly,Location pos,boolean log){
		if(Bukkit.getPlayerExact(p)==null){
			try {
				setPlayerPos(p, pos.getWorld().getName(), new double[]{pos.getX(),pos.getY(),pos.getZ()});
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
			if(log)s.sendMessage("Action sucessfull");
			return true;
		}else{
			if(!offonly){
				Bukkit.getPlayerExact(p).teleport(pos);
				if(log)s.sendMessage("Action sucessfull");
				return true;
			}else{
				if(log)s.sendMessage("player is online, action cancelled");
				return true;
			}
		}
	}
	public boolean putPlayerLoc(String p, boolean offonly,Location pos,boolean log){
		if(Bukkit.getPlayerExact(p)==null){
			try {
				setPlayerPos(p, pos.getWorld().getName(), new double[]{pos.getX(),pos.getY(),pos.getZ()});
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			}
			if(log)logger.log(Level.INFO,"Action sucessfull");
			return true;
		}else{
			if(!offonly){
				Bukkit.getPlayerExact(p).teleport(pos);
				if(log)logger.log(Level.INFO,"Action sucessfull");
				return true;
			}else{
				if(log)logger.log(Level.INFO, "player is online, action cancelled");
				return true;
			}
		}
	}
	/**
	 * Runs putPlayerLoc with log on for every known player name, so each per-player outcome goes
	 * to the server logger, then, unless offonly, teleports each connected player too.
	 */
	public boolean putAllPlayerLoc(boolean offonly,Location pos){
		for(OfflinePlayer p:Bukkit.getOfflinePlayers()){
			putPlayerLoc(p.getName(), offonly, pos,true);
		}
		if(!offonly){
			for(Player p:Bukkit.getOnlinePlayers()){
				p.teleport(pos);
				
			}
		}
		logger.log(Level.INFO,"Action sucessfull");
		return true;
	}
	/**
	 * Same as above, except the final summary goes to s; per-player results still go to the
	 * logger.
	 */
	public boolean putAllPlayerLoc(Player s,boolean offonly,Location pos){
		for(OfflinePlayer p:Bukkit.getOfflinePlayers()){
			putPlayerLoc(p.getName(), offonly, pos,true);
		}
		if(!offonly){
			for(Player p:Bukkit.getOnlinePlayers()){
				p.teleport(pos);
				
			}
		}
		s.sendMessage("Action sucessful");
		return true;
	}
	public boolean worldExists(Player p, String world,boolean log){
		if(Bukkit.getWorld(world)!=null)return true;
		if(log)p.sendMessage("This world does not exist");
		return false;
	}
	public boolean worldExists(String world,boolean log){
		if(Bukkit.getWorld(world)!=null)return true;
		if(log)logger.log(Level.INFO,"This world does not exist");
		return false;
	}
	/**
	Commands:<br>
/atp name x y z<br>
/atp name world x y z<br>
/atp (all|(name(Not all))) here<br>
/atp (all|(name(Not all))) spawn [world]<br>
/otp name x y z<br>
/otp name world x y z<br>
/otp (all|(name(Not all))) here<br>
/otp (all|(name(Not all))) spawn [world]
	 */
	public void registerCommands(){
		// One handler serves both commands; the same Here and Spawn objects are registered under
		// atp and otp and tell them apart by the parent passed to them as o.
		CommandHandler handler = new CommandHandler();
		Atp atp = new Atp(this);
		Otp otp = new Otp(this);
		Here here = new Here(this);
		Spawn spawn = new Spawn(this);
		handler.register("atp",atp);
		handler.register("otp", otp);
		atp.register("here", here);
		atp.register("spawn", spawn);
		otp.register("here", here);
		otp.register("spawn", spawn);
		getCommand("otp").setExecutor(handler);
		getCommand("atp").setExecutor(handler);
		
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		return false;
	}
}
