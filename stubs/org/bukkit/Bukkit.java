// Paper API stand-in.
package org.bukkit;

public class Bukkit {
    static Server server;

    /**
     * Ignores the type.
     */
    public static BanList getBanList(BanList.Type type) { return server.bans; }
}
