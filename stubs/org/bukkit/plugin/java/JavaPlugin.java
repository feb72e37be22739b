// Paper API stand-in; a plugin is its own config.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.bukkit.Server;
import org.bukkit.command.*;

public abstract class JavaPlugin {
    public Server server;
    public Path file;
    private Map<String, Object> config;

    public void onEnable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Server getServer() { return server; }
    public Server getLogger() { return server; }

    public JavaPlugin getConfig() { if (config == null) reloadConfig(); return this; }
    public long getLong(String path, long def) { return config.get(path) instanceof Number n ? n.longValue() : def; }
    public String getString(String path, String def) { return Objects.toString(config.get(path), def); }

    public void saveDefaultConfig() {
        try {
            if (Files.notExists(file)) Files.copy(getClass().getResourceAsStream("/config.yml"), file);
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void reloadConfig() {
        try {
            // Reads only the file; Paper also takes defaults from the bundled config.yml.
            config = new org.yaml.snakeyaml.Yaml().load(Files.readString(file));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
