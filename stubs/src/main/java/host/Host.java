/*
 * Loads the class named main in plugin.yml through the given class loader, on a Server holding the
 * given worlds, then enables it and runs console-style lines. join reads a player's place from the
 * main world's players/NAME.dat, as gzip NBT, or else uses the main world's spawn. quit writes the
 * place back. Any other line runs the command's executor and prints the usage when it returns
 * false.
 */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jnbt.CompoundTag;
import org.jnbt.DoubleTag;
import org.jnbt.ListTag;
import org.jnbt.LongTag;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.Tag;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's host: it loads a plug-in as a server does (plugin.yml, then the
 * main class through a class loader), makes the worlds, enables the plug-in and runs console lines:
 * join NAME [op], quit NAME, as NAME LINE, or a command run as the console.
 * Arguments: the plug-in jar, then the world names (default world; the first is the main world).
 */
public class Host {
	public final Server server;
	public final JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { System.out.println(message); }
		public boolean hasPermission(String permission) { return true; }
		public boolean isOp() { return true; }
	};

	@SuppressWarnings("unchecked")
	public Host(ClassLoader loader, String... worlds) throws Exception {
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			yml = new Yaml().load(in);
		}
		Map<String, String> usages = new HashMap<String, String>();
		for (Map.Entry<String, Map<String, Object>> e : ((Map<String, Map<String, Object>>) yml.get("commands")).entrySet()) {
			usages.put(e.getKey(), String.valueOf(e.getValue().get("usage")));
		}
		server = new Server(worlds);
		Bukkit.setServer(server);
		JavaPlugin.loading = true;
		plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(server, (String) yml.get("name"), usages);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Host.class.getClassLoader());
		Host host = new Host(loader, args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : new String[] {"world"});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			host.line(line.trim());
		}
	}

	public void line(String line) {
		String[] words = line.split(" +");
		try {
			Player player = words.length > 1 ? server.getPlayerExact(words[1]) : null;
			if (words[0].equals("join")) {
				join(words[1], words.length > 2 && words[2].equals("op"));
			} else if (player == null && (words[0].equals("quit") || words[0].equals("as"))) {
				System.out.println(words[1] + " is not online");
			} else if (words[0].equals("quit")) {
				quit(player);
			} else if (words[0].equals("as")) {
				run(player, line.split(" +", 3)[2]);
			} else if (!line.isEmpty()) {
				run(console, line);
			}
		} catch (Exception e) {
			System.out.println("Error: " + e);
		}
	}

	private void run(CommandSender sender, String line) {
		String[] words = line.split(" +");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.getUsage());
		}
	}

	/** The player comes online where its .dat says, or at the main world's spawn. */
	@SuppressWarnings("unchecked")
	private void join(String name, boolean op) throws IOException {
		Location at = server.worlds.values().iterator().next().getSpawnLocation();
		File dat = new File(server.getPlayersFolder(), name + ".dat");
		if (dat.isFile()) {
			Map<String, Tag> tags = read(dat).getValue();
			List<Tag> pos = ((ListTag<Tag>) tags.get("Pos")).getValue();
			UUID uid = new UUID(((LongTag) tags.get("WorldUUIDMost")).getValue(), ((LongTag) tags.get("WorldUUIDLeast")).getValue());
			for (World world : server.worlds.values()) {
				if (world.getUID().equals(uid)) {
					at = new Location(world, ((DoubleTag) pos.get(0)).getValue(), ((DoubleTag) pos.get(1)).getValue(), ((DoubleTag) pos.get(2)).getValue());
				}
			}
		}
		// No PlayerJoinEvent is fired here, while a Bukkit server fires one on each join.
		server.players.put(name, new Player(name, op, at));
		System.out.println(name + " joined in " + at);
	}

	/** The player's place is written to its .dat, as gzip-compressed NBT, keeping the other tags. */
	private void quit(Player player) throws IOException {
		File dat = new File(server.getPlayersFolder(), player.getName() + ".dat");
		Map<String, Tag> tags = dat.isFile() ? read(dat).getValue() : new HashMap<String, Tag>();
		Location at = player.getLocation();
		tags.put("Pos", new ListTag<DoubleTag>("Pos", DoubleTag.class, Arrays.asList(new DoubleTag("", at.getX()), new DoubleTag("", at.getY()), new DoubleTag("", at.getZ()))));
		tags.put("WorldUUIDLeast", new LongTag("WorldUUIDLeast", at.getWorld().getUID().getLeastSignificantBits()));
		tags.put("WorldUUIDMost", new LongTag("WorldUUIDMost", at.getWorld().getUID().getMostSignificantBits()));
		dat.getParentFile().mkdirs();
		try (NBTOutputStream out = new NBTOutputStream(new GZIPOutputStream(new FileOutputStream(dat)))) {
			out.writeTag(new CompoundTag("", tags));
		}
		server.players.remove(player.getName());
		System.out.println(player.getName() + " left in " + at);
	}

	private static CompoundTag read(File dat) throws IOException {
		try (NBTInputStream in = new NBTInputStream(new GZIPInputStream(new FileInputStream(dat)))) {
			return (CompoundTag) in.readTag();
		}
	}
}
