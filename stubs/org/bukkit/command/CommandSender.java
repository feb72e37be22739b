// Paper API stand-in: the console has every permission.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(net.kyori.adventure.text.Component message);

    default boolean hasPermission(String permission) { return true; }
}
