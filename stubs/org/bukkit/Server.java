// Paper server stand-in: starts the plugin in plugin.yml, then plays console lines.
package org.bukkit;

import java.nio.file.*;
import java.util.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    BanList bans = new BanList();
    Map<String, Player> players = new HashMap<>();
    Map<Long, List<Runnable>> tasks = new HashMap<>();
    Listener listener;
    Map<String, Object> yml = new org.yaml.snakeyaml.Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
    JavaPlugin plugin;
    long tick;

    public static void main(String[] args) throws Exception { new Server(Path.of("plugins")).run(new Scanner(System.in)); }

    public Server(Path plugins) throws Exception {
        Bukkit.server = this;
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
        plugin.server = this;
        plugin.file = Files.createDirectories(plugins.resolve("" + yml.get("name"))).resolve("config.yml");
        plugin.onEnable();
    }

    public Server getPluginManager() { return this; }
    /**
     * Keeps only the last listener, where Paper registers every one.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { this.listener = listener; }
    /**
     * Tasks run only when a tick line advances the clock, not on a real timer as in Paper.
     */
    public void schedule(Runnable task, long delay) { tasks.computeIfAbsent(tick + delay, t -> new ArrayList<>()).add(task); }
    public void info(String message) { System.out.println(message); }
    public static void print(String prefix, Component message) { System.out.println(prefix + MiniMessage.miniMessage().serialize(message)); }

    public void run(Scanner in) throws Exception {
        while (in.hasNextLine()) {
            String line = in.nextLine();
            String[] w = line.split(" ");
            Player p = players.computeIfAbsent(w[w.length > 1 ? 1 : 0], Player::new);
            switch (w[0]) {
                case "join" -> {
                    p.permissions = List.of(w).subList(2, w.length);
                    p.online = !bans.containsKey(w[1]);
                    if (p.online) fire(new PlayerJoinEvent(p));
                    else System.out.println(w[1] + " is banned: " + bans.get(w[1]));
                }
                case "die" -> fire(new PlayerDeathEvent(p, w.length > 2 ? MiniMessage.miniMessage().deserialize(line.split(" ", 3)[2]) : null));
                case "quit" -> p.online = false;
                case "tick" -> { for (int i = Integer.parseInt(w[1]); i > 0; i--) tasks.getOrDefault(++tick, List.of()).forEach(Runnable::run); }
                case "as" -> command(p, Arrays.copyOfRange(w, 2, w.length));
                default -> command(message -> print("", message), w);
            }
        }
    }

    void command(CommandSender sender, String[] w) {
        if (plugin.onCommand(sender, new Command(w[0]), w[0], Arrays.copyOfRange(w, 1, w.length))) return;
        sender.sendMessage(Component.text(((Map<?, Map<?, String>>) yml.get("commands")).get(w[0]).get("usage")));
    }

    void fire(Object event) throws Exception {
        // Calls every public method taking exactly the event's class, with or without
        // @EventHandler, unlike Paper, which needs the annotation.
        for (var m : listener.getClass().getMethods()) {
            if (List.of(m.getParameterTypes()).equals(List.of(event.getClass()))) m.invoke(listener, event);
        }
    }
}
