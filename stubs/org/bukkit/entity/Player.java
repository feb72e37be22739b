// Paper API stand-in: a player is their own data container.
package org.bukkit.entity;

import java.util.*;
import net.kyori.adventure.text.Component;
import org.bukkit.*;

public class Player extends HashMap<Object, Object> implements org.bukkit.command.CommandSender {
    private final String name;
    public List<String> permissions = List.of();
    public boolean online;

    public Player(String name) { this.name = name; }
    public String getName() { return name; }
    public World getWorld() { return new World(); }
    /**
     * Returns the name, not a Location as in Paper, so sounds print the player's name.
     */
    public String getLocation() { return name; }
    public Player getPersistentDataContainer() { return this; }
    public void set(Object key, Object type, Object value) { put(key, value); }
    public boolean has(Object key, Object type) { return containsKey(key); }
    public <T> T get(Object key, Object type) { return (T) get(key); }
    public boolean isOnline() { return online; }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public void sendMessage(Component message) { Server.print(name + " sees: ", message); }
    public void kick(Component message) { online = false; Server.print(name + " was kicked: ", message); }
}
