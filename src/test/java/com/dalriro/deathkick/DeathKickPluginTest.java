/*
 * Drives the plugin through scripted console sessions on the stub server and checks the exact text
 * each session prints. One server is created lazily per test, so state carries from one run call
 * to the next.
 */
package com.dalriro.deathkick;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.bukkit.Server;
import org.junit.*;

// Sessions on the stand-in server; a line starting with { replaces config.yml.
public class DeathKickPluginTest {
    /**
     * A fresh folder per test means no config.yml is left over from an earlier test, so the
     * bundled default is copied.
     */
    private final Path plugins = Path.of("target/plugins" + System.nanoTime());
    private Server server;

    private String run(String lines) throws Exception {
        var printed = new ByteArrayOutputStream();
        // Output is redirected anew on each call, so the returned text holds only this call's
        // lines; run("") returns just the enable log printed while the first server is built.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        if (server == null) server = new Server(plugins);
        for (String line : lines.split("\n")) {
            if (line.startsWith("{")) Files.writeString(plugins.resolve("DeathKick/config.yml"), line);
            else server.run(new Scanner(line));
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void enableLogs() throws Exception {
        assertEquals("DeathKick enabled!\n", run(""));
    }

    @Test
    public void deathKicksAfterTheDelay() throws Exception {
        run("join Steve\njoin Alex deathkick.bypass\njoin Bob\ndie Alex\ndie Bob\nquit Bob");
        // Only Steve is expected at tick 10, although Bob's death also fell at tick 0, because
        // Alex has the bypass permission and Bob quit first.
        assertEquals("ENTITY_WITHER_SPAWN at Steve\n", run("die Steve\ntick 9"));
        assertEquals("Steve was kicked: <red>You died with DeathKick enabled!\n", run("tick 1"));
    }

    @Test
    public void banModeBansTheName() throws Exception {
        run("join Steve\n{mode: ban, ban-message: <red>Out}\ndie Steve");
        assertEquals("Steve was kicked: <red>Out\nSteve is banned: \u00a7cOut\n", run("tick 10\njoin Steve"));
    }

    @Test
    public void rejoinTellsTheReasonOnce() throws Exception {
        run("{death-reason-message: '%reason%'}\ndie Steve <red>fell\ndie Alex");
        assertEquals("Steve sees: <red>fell\nAlex sees: Unknown causes\n", run("join Steve\njoin Steve\njoin Alex"));
    }

    @Test
    public void reloadNeedsPermission() throws Exception {
        run("join Steve\ndie Steve\n{mode: ban, ban-message: Out}");
        assertEquals("Steve sees: <red>You do not have permission to use this command.\n<green>DeathKick config reloaded successfully!\n"
                + "/deathkick reload\nSteve was kicked: Out\n", run("as Steve deathkick reload\ndeathkick reload\ndeathkick\ntick 10"));
    }
}
