/*
 * Drives the plug-in built in target/classes through Server by feeding it action lines and
 * comparing all it prints with expected text. start makes a fresh Server over the shared printed
 * buffer, and act empties that buffer before each batch, so a test sees only that batch's output.
 * The config file is deleted before every test, so each test begins from the plug-in's default.
 */
package com.dradetor.policebeatdown;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Runs in each part's module, loading that part's build output into the stand-in server. */
public class PoliceBeatDownTest {
	private static final Path CONFIG = Path.of("plugins/PoliceBeatDown/config.yml");
	/**
	 * cop holds the permission and stands one block from bob along x, and the last line turns
	 * cop's mode on.
	 */
	private static final String COP_AND_BOB = "join cop 0 0 0 policebeatdown.use\njoin bob 1 0 0\ncop /cop";
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void cleanDataFolder() throws Exception {
		// The file must go first: deleteIfExists on a folder that still holds a file throws
		// DirectoryNotEmptyException.
		Files.deleteIfExists(CONFIG);
		Files.deleteIfExists(CONFIG.getParent());
	}

	private void start(String lines) throws Exception {
		server = new Server(new PrintStream(printed, true, UTF_8));
		server.load(new File("target/classes"));
		act(lines);
	}

	private String act(String lines) throws Exception {
		printed.reset();
		// split drops trailing empty strings, so "hit cop bob\n".repeat(11) runs exactly eleven
		// hits. An empty string gives one blank line, which act passes over.
		for (String line : lines.split("\n"))
			server.act(line);
		return printed.toString(UTF_8);
	}

	/** The beatdown bar, as a cop is shown it. */
	private static String bar(String cop, int green) {
		// For example, bar("cop", 18) gives 18 green marks and then 2 red ones, 20 marks in all.
		return "[" + cop + "] " + ChatColor.GREEN + "Beatdown:[" + (ChatColor.GREEN + "|").repeat(green)
				+ (ChatColor.RED + "|").repeat(20 - green) + ChatColor.GREEN + "]\n";
	}

	@Test
	public void enablingWritesTheDefaultConfigAndKeepsAnEditedOne() throws Exception {
		start("");
		assertEquals("JailCommand: jail %username%\n", Files.readString(CONFIG));
		Files.writeString(CONFIG, "JailCommand: kick %username%\n");
		start(COP_AND_BOB + "\nhit cop bob".repeat(11));
		assertTrue(act("hit cop bob").startsWith("CONSOLE issued server command: /kick bob\n"));
	}

	@Test
	public void copTogglesOnlyForAPlayerWithThePermission() throws Exception {
		start("join cop 0 0 0 policebeatdown.use\njoin bob 1 0 0");
		assertEquals("bob issued server command: /cop\n", act("bob /cop"));
		assertEquals("CONSOLE issued server command: /cop\n", act("CONSOLE /cop"));
		assertTrue(act("cop /cop").endsWith(" cop" + ChatColor.BLUE + "!\n"));
		assertTrue(act("cop /cop").endsWith("[cop] " + ChatColor.RED + "Your no longer a cop!\n"));
		assertEquals("", act("hit cop bob"));
	}

	@Test
	public void theMeterStartsAtTwentyAndEachLaterHitTakesTwo() throws Exception {
		start(COP_AND_BOB);
		assertEquals(bar("cop", 20), act("hit cop bob"));
		assertEquals("", act("damage bob FALL"));
		// The first two hits both show 20 and later hits take two each, so hit n shows 24 − 2n:
		// the third shows 18 and the eleventh shows 2.
		assertEquals(bar("cop", 20), act("hit cop bob"));
		assertEquals(bar("cop", 18), act("hit cop bob"));
	}

	@Test
	public void theTwelfthHitJailsAndTheNextStartsAgain() throws Exception {
		start(COP_AND_BOB);
		assertTrue(act("hit cop bob\n".repeat(11)).endsWith(bar("cop", 2)));
		// The twelfth hit sends the config's command as the console, with %username% replaced by
		// bob.
		assertTrue(act("hit cop bob").startsWith("CONSOLE issued server command: /jail bob\n"));
		assertEquals(bar("cop", 20), act("hit cop bob"));
	}

	@Test
	public void whoseHitsCountTellsThePartsApart() throws Exception {
		start("join far 10 0 0 policebeatdown.use\nfar /cop\n" + COP_AND_BOB + "\njoin alice 2 0 0");
		String shown = act("hit alice bob\nhit far bob");
		// The name of the folder the test runs in picks which of the two counting rules is
		// checked.
		if (new File("").getAbsoluteFile().getName().startsWith("001")) {
			// Any attack counts for each cop within 3 blocks of the victim, and for no cop further off.
			assertEquals(bar("cop", 20) + bar("cop", 20), shown);
		} else {
			// Only a cop's own hit counts.
			assertEquals(bar("far", 20), shown);
		}
	}
}
