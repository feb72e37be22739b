// Paper API stand-in.
package org.bukkit;

public record World() {
    /**
     * Prints instead of playing; volume and pitch are ignored.
     */
    public void playSound(String location, Sound sound, float volume, float pitch) { System.out.println(sound + " at " + location); }
}
