/*
 * Tests the plug-in end to end by feeding console lines to a Host and checking the printed output,
 * player places and the player .dat files. Before each test, start sends System.out into a buffer
 * that count searches, writes a config.yml naming the temporary folder as the player-data world,
 * and builds a Host whose main world is that folder, plus a world called nether. dat writes a gzip
 * NBT player file, and where makes that player join, so the Host reads the place back out of the
 * file.
 */
package me.dorlafen;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import me.dorlafen.comhandl.CommandHandler;

import org.jnbt.CompoundTag;
import org.jnbt.DoubleTag;
import org.jnbt.ListTag;
import org.jnbt.LongTag;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.StringTag;
import org.jnbt.Tag;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.Host;

/**
 * Each test loads the plug-in from plugin.yml through the host, in the working directory target/,
 * with a temporary folder as the main world and the configured world folder.
 */
public class PluginTest {
	/**
	 * Kept so that stop can put the real output back after each test has redirected it.
	 */
	private static final PrintStream stdout = System.out;
	@Rule
	public TemporaryFolder dir = new TemporaryFolder(new File("."));
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final File config = new File("plugins/otp/config.yml");
	private Host host;
	private String main;

	@Before
	public void start() throws Exception {
		// Collects everything printed, including log records, which the Server's log handler
		// prints.
		System.setOut(new PrintStream(out, true));
		main = dir.getRoot().getName();
		// The config must exist before the Host enables the plug-in, because onEnable reads it.
		start("world folder where all player dat are: " + main);
	}

	@After
	public void stop() {
		System.setOut(stdout);
	}

	private void start(String settings) throws Exception {
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), settings.getBytes());
		// World order matters: the first name is the main world, which holds players/NAME.dat.
		host = new Host(getClass().getClassLoader(), main, "nether");
	}

	private void lines(String... lines) {
		for (String line : lines) host.line(line);
	}

	/** The player joins, so its place is read back from its .dat. */
	private String where(String name) {
		host.line("join " + name);
		return host.server.getPlayerExact(name).getLocation().toString();
	}

	private File dat(String name, Tag... extra) throws IOException {
		Map<String, Tag> tags = new HashMap<String, Tag>();
		// Extra tags go in first, so Pos and the world UUID tags below replace any extra tag with
		// the same name.
		for (Tag tag : extra) tags.put(tag.getName(), tag);
		UUID uid = host.server.getWorld(main).getUID();
		// Every written player starts at 0 0 0 in the main world.
		tags.put("Pos", new ListTag<DoubleTag>("Pos", DoubleTag.class, Arrays.asList(new DoubleTag("", 0), new DoubleTag("", 0), new DoubleTag("", 0))));
		tags.put("WorldUUIDLeast", new LongTag("WorldUUIDLeast", uid.getLeastSignificantBits()));
		tags.put("WorldUUIDMost", new LongTag("WorldUUIDMost", uid.getMostSignificantBits()));
		// A name containing ../ can put the file outside the players folder, which the path test
		// relies on.
		File file = new File(main + "/players/" + name + ".dat");
		file.getParentFile().mkdirs();
		try (NBTOutputStream o = new NBTOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
			o.writeTag(new CompoundTag("", tags));
		}
		return file;
	}

	private int count(String text) {
		// The limit -1 keeps trailing empty pieces, so a match at the very end still counts; for
		// example, "a X b X" split on X gives three pieces, which means two matches. text is used
		// as a regex.
		return out.toString().split(text, -1).length - 1;
	}

	@Test
	public void startWritesMissingDefaultsStartsMetricsAndRoutesBothCommands() throws Exception {
		// Removes the config that start wrote, so the plug-in has to write its own defaults.
		assertTrue(config.delete());
		out.reset();
		// With only the world called world, the default player-data folder written is world.
		host = new Host(getClass().getClassLoader(), "world");
		String written = new String(Files.readAllBytes(config.toPath()));
		assertTrue(written.contains("Enable Metrics: true"));
		assertTrue(written.contains("world folder where all player dat are: world"));
		// Printed once by the metrics client's start, through the server logger.
		assertEquals(1, count("nothing is sent"));
		assertEquals(Arrays.asList(host.plugin), host.server.getPluginManager().listeners);
		assertTrue(host.plugin.getCommand("atp").getExecutor() instanceof CommandHandler);
		assertSame(host.plugin.getCommand("atp").getExecutor(), host.plugin.getCommand("otp").getExecutor());
	}

	@Test
	public void configValuesAlreadySetAreKept() throws Exception {
		out.reset();
		// With metrics off, start is never called, and the value set in the file survives.
		start("Enable Metrics: false\nworld folder where all player dat are: " + main);
		assertEquals(0, count("nothing is sent"));
		assertTrue(new String(Files.readAllBytes(config.toPath())).contains("Enable Metrics: false"));
	}

	@Test
	public void atpMovesOfflineAndOnlinePlayersInSendersWorld() throws Exception {
		dat("Steve");
		// Steven is online and his name starts with Steve's.
		lines("join Alex op", "atp Alex nether 1 1 1", "join Steven", "as Alex atp Steve 1 2 3", "as Alex atp Steven 4 5 6");
		// Alex was moved to nether by the console, so his atp without a world uses nether. Steven
		// is matched exactly, not as Steve.
		assertEquals("nether 4.0 5.0 6.0", host.server.getPlayerExact("Steven").getLocation().toString());
		assertEquals("nether 1.0 2.0 3.0", where("Steve"));
	}

	@Test
	public void atpFromConsoleMovesInNamedWorldAndUnknownWorldChangesNothing() throws Exception {
		dat("Steve");
		// The unknown world is reported, and Steve's file keeps the first place.
		lines("atp Steve nether 1 2 3", "atp Steve nowhere 7 7 7");
		assertEquals(1, count("This world does not exist"));
		assertEquals("nether 1.0 2.0 3.0", where("Steve"));
	}

	@Test
	public void otpMovesOfflinePlayerAndLeavesOnlinePlayer() throws Exception {
		dat("Steve");
		lines("join Alex op", "join Bob", "as Alex otp Bob 1 2 3", "otp Steve nether 4 5 6");
		// Bob is online, so otp refuses and reports it to the sender.
		assertEquals(1, count("Alex: player is online, action cancelled"));
		assertEquals(main + " 0.0 64.0 0.0", host.server.getPlayerExact("Bob").getLocation().toString());
		assertEquals("nether 4.0 5.0 6.0", where("Steve"));
	}

	@Test
	public void hereMovesNamedAndAllPlayersToSender() throws Exception {
		dat("Steve");
		dat("Carl");
		lines("join Alex op", "atp Alex nether 5 5 5", "as Alex otp Steve here");
		assertEquals("nether 5.0 5.0 5.0", where("Steve"));
		// Steve quits, so he is offline again. otp all then moves every offline .dat player to
		// Alex, but leaves Bob, who is online, in place.
		lines("quit Steve", "atp Alex nether 6 6 6", "join Bob", "as Alex otp all here");
		assertEquals(main + " 0.0 64.0 0.0", host.server.getPlayerExact("Bob").getLocation().toString());
		assertEquals("nether 6.0 6.0 6.0", where("Steve"));
		assertEquals("nether 6.0 6.0 6.0", where("Carl"));
		// atp all also reaches online players, so Bob moves too.
		lines("as Alex atp all here");
		assertEquals("nether 6.0 6.0 6.0", host.server.getPlayerExact("Bob").getLocation().toString());
	}

	@Test
	public void spawnMovesToSpawnOfSendersOrNamedWorld() throws Exception {
		dat("Steve");
		// otp Steve spawn takes Alex's world, nether. Both lines naming nowhere fail.
		lines("join Alex op", "atp Alex nether 5 5 5", "as Alex otp Steve spawn", "as Alex atp Steve spawn nowhere", "otp all spawn nowhere");
		assertEquals(2, count("This world does not exist"));
		assertEquals("nether 0.0 64.0 0.0", where("Steve"));
		// Steve is online after where, so the console's atp all moves him to the main world's
		// spawn.
		lines("atp all spawn " + main);
		assertEquals(main + " 0.0 64.0 0.0", host.server.getPlayerExact("Steve").getLocation().toString());
	}

	@Test
	public void consoleCannotUseFormsThatNeedItsWorld() throws Exception {
		File steve = dat("Steve");
		byte[] before = Files.readAllBytes(steve.toPath());
		// Each form has no world to fall back on from the console, so each prints the usage and
		// the file stays byte for byte the same.
		lines("atp Steve 1 2 3", "otp Steve here", "atp Steve spawn");
		assertEquals(3, count("name world x y z"));
		assertArrayEquals(before, Files.readAllBytes(steve.toPath()));
	}

	@Test
	public void withoutPermissionNoArgumentsOrAnotherFormUsageIsShown() throws Exception {
		File steve = dat("Steve");
		byte[] before = Files.readAllBytes(steve.toPath());
		// Two lines fail because Bob lacks permission. One has no arguments, one has too few, and
		// two have a coordinate that is not a number: six usages in all.
		lines("join Bob", "as Bob atp Steve 1 2 3", "as Bob otp Steve 1 2 3", "otp", "atp Steve 1 2", "atp Steve nether 1 y 3", "otp Steve nether x 2 3");
		assertEquals(6, count("name world x y z"));
		assertArrayEquals(before, Files.readAllBytes(steve.toPath()));
	}

	@Test
	public void offlineRewriteKeepsOtherTagsAndRefusesNamesOutsidePlayersFolder() throws Exception {
		File steve = dat("Steve", new StringTag("Dimension", "nether"));
		// Resolves to the main world's players/../players2/Steve.dat, a sibling of the players
		// folder.
		File outside = dat("../players2/Steve");
		byte[] before = Files.readAllBytes(outside.toPath());
		lines("otp Steve nether 1 2 3", "otp ../players2/Steve nether 1 2 3");
		assertArrayEquals(before, Files.readAllBytes(outside.toPath()));
		Map<String, Tag> tags;
		try (NBTInputStream in = new NBTInputStream(new GZIPInputStream(new FileInputStream(steve)))) {
			tags = ((CompoundTag) in.readTag()).getValue();
		}
		assertEquals("nether", ((StringTag) tags.get("Dimension")).getValue());
		// The rewrite keeps the Dimension tag but points WorldUUIDMost at nether.
		assertEquals(host.server.getWorld("nether").getUID().getMostSignificantBits(), ((LongTag) tags.get("WorldUUIDMost")).getValue());
		assertEquals("nether 1.0 2.0 3.0", where("Steve"));
	}
}
