/*
 * Kicks, or bans and kicks, players who die without a bypass permission, and shows them why they
 * died when they next join. The death message is stored as MiniMessage text in the player's
 * persistent data container under one key, and each join reads it back and removes it. onEnable
 * must run first because it creates that key. The delayed task reads the mode and messages only
 * when it fires, so a config reload also affects pending kicks.
 */
package com.dalriro.deathkick;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

@SuppressWarnings("deprecation")
public class DeathKickPlugin extends JavaPlugin implements Listener {

    /**
     * Null until onEnable runs; onDeath writes under this key and onJoin reads and removes it.
     */
    private NamespacedKey deathReasonKey;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists, so user edits are kept.
        saveDefaultConfig();
        this.deathReasonKey = new NamespacedKey(this, "death_reason");
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("DeathKick enabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the exact form "/deathkick reload" is handled; any other arguments return false, so
        // Bukkit shows the command's usage text.
        if (command.getName().equalsIgnoreCase("deathkick") && args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission("deathkick.reload")) {
                reloadConfig();
                sender.sendMessage(MiniMessage.miniMessage().deserialize("<green>DeathKick config reloaded successfully!</green>"));
                return true;
            } else {
                sender.sendMessage(MiniMessage.miniMessage().deserialize("<red>You do not have permission to use this command.</red>"));
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();

        // Do not kick the player if they have the bypass permission
        if (p.hasPermission("deathkick.bypass")) return;

        World world = p.getWorld();
        // Plays at the death location in the world, so nearby players hear it as well.
        world.playSound(p.getLocation(), Sound.ENTITY_WITHER_SPAWN, 1f, 1f);

        Component deathMsg = e.deathMessage();
        // Fallback text ensures a reason is always stored, even without a death message.
        if (deathMsg == null) {
            deathMsg = Component.text("Unknown causes");
        }

        // Serializing to MiniMessage keeps hover and click data as tags that onJoin can parse
        // back.
        String rawDeathMsg = MiniMessage.miniMessage().serialize(deathMsg);

        // Save the full MiniMessage death message to the PDC (retains all <hover> data)
        p.getPersistentDataContainer().set(deathReasonKey, PersistentDataType.STRING, rawDeathMsg);

        // Fetch settings from config.yml
        long delay = getConfig().getLong("kick-delay-ticks", 10L);

        // Kick the player after a configurable delay
        new BukkitRunnable() {
            @Override
            public void run() {
                // A player who quit during the delay is neither kicked nor banned, but their
                // stored reason is still shown on their next join.
                if (p.isOnline()) {
                    String mode = getConfig().getString("mode", "kick");

                    // Any mode other than "ban", ignoring case, falls through to a kick.
                    if ("ban".equalsIgnoreCase(mode)) {
                        String banMsg = getConfig().getString("ban-message", "<red>You died with DeathBan enabled!</red>");
                        Component banComp = MiniMessage.miniMessage().deserialize(banMsg);
                        // The ban list takes a plain string reason, so the component is converted
                        // to section-sign colour codes.
                        String legacyBanMsg = LegacyComponentSerializer.legacySection().serialize(banComp);

                        // Bans by name with a null expiry, which makes the ban permanent, with
                        // "DeathKick" as its source.
                        Bukkit.getBanList(BanList.Type.NAME).addBan(p.getName(), legacyBanMsg, null, "DeathKick");
                        p.kick(banComp); // Modern Adventure component kick
                    } else {
                        String kickMsg = getConfig().getString("kick-message", "<red>You died with DeathKick enabled!</red>");
                        p.kick(MiniMessage.miniMessage().deserialize(kickMsg)); // Modern Adventure component kick
                    }
                }
            }
        }.runTaskLater(this, delay);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        if (p.getPersistentDataContainer().has(deathReasonKey, PersistentDataType.STRING)) {
            // Cannot be null here because the has check just passed.
            String reasonStr = p.getPersistentDataContainer().get(deathReasonKey, PersistentDataType.STRING);

            // Clear the data so they only see this message once
            p.getPersistentDataContainer().remove(deathReasonKey);

            // Deserialize the saved death message (this automatically restores interactive hover text!)
            Component reasonComp = MiniMessage.miniMessage().deserialize(reasonStr);

            // Fetch custom join message from config.yml and inject reason
            String msg = getConfig().getString("death-reason-message", "Welcome back. You previously died from: <reason>");
            // Accepts the older %reason% placeholder by rewriting it to the <reason> tag.
            msg = msg.replace("%reason%", "<reason>");

            // The reason is inserted as a finished component, so tags inside it are not parsed a
            // second time.
            p.sendMessage(MiniMessage.miniMessage().deserialize(msg, Placeholder.component("reason", reasonComp)));
        }
    }

}
