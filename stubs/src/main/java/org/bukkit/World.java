package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for a world: a name, a UID that stays the same for the same name, and a spawn.
 */
public class World {
	private final String name;
	private final UUID uid;

	public World(String name) {
		this.name = name;
		uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public String getName() { return name; }
	public UUID getUID() { return uid; }
	public Location getSpawnLocation() { return new Location(this, 0, 64, 0); }
}
