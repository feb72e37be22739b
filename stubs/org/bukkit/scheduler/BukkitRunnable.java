// Paper API stand-in.
package org.bukkit.scheduler;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Returns no task, unlike Bukkit's BukkitTask.
     */
    public void runTaskLater(org.bukkit.plugin.java.JavaPlugin plugin, long delay) { plugin.getServer().schedule(this, delay); }
}
