package org.bukkit.event.player;

/** Stand-in for the event of a player joining; the host fires no events. */
public class PlayerJoinEvent {
}
