// Paper API stand-in.
package org.bukkit;

public class BanList extends java.util.HashMap<String, String> {
    public enum Type { NAME }

    /**
     * Ignores expiry and source.
     */
    public void addBan(String target, String reason, java.util.Date expires, String source) { put(target, reason); }
}
