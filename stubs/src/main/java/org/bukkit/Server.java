// Stand-in for a Bukkit server, not a real one: it loads one plug-in jar, plays the host and reads
// actions from standard input, one a line, printing every message that a player or the console is sent.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, where Server is an interface that the server software implements, this class has
 * its own main. That main loads a single plug-in through a class loader over the given jar or
 * folder, then passes each standard-input line to act. A line that throws prints its stack trace
 * and the loop goes on. Players exist only as the join lines that made them.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = new Console();
	private final Map<String, Person> players = new LinkedHashMap<>();
	private final PrintStream out;
	private JavaPlugin plugin;

	public Server(PrintStream out) {
		this.out = out;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out);
		server.load(new File(args[0]));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			try {
				server.act(in.nextLine());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Loads a plug-in's jar, or its build folder, through its plugin.yml and enables it. */
	public void load(File jar) throws Exception {
		new File("plugins").mkdir();
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
		plugin.init(this, description);
		plugin.onEnable();
	}

	/** One action, as README.md lists them. */
	public void act(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			players.put(words[1], new Person(words));
		} else if (words[0].equals("hit")) {
			pluginManager.callEvent(new EntityDamageByEntityEvent(player(words[1]), player(words[2]), DamageCause.ENTITY_ATTACK));
		} else if (words[0].equals("damage")) {
			pluginManager.callEvent(new EntityDamageEvent(player(words[1]), DamageCause.valueOf(words[2])));
		} else if (words.length > 1 && words[1].startsWith("/")) {
			dispatchCommand(words[0].equals("CONSOLE") ? console : player(words[0]), line.substring(line.indexOf('/') + 1));
		} else if (!line.isBlank()) {
			out.println("Unknown action: " + line);
		}
	}

	private Person player(String name) {
		if (!players.containsKey(name))
			throw new IllegalArgumentException("No player " + name);
		return players.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/** Runs a command line, without its slash, as the sender. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		out.println(sender.getName() + " issued server command: /" + line);
		String[] words = line.trim().split("\\s+");
		if (!plugin.getDescription().getCommands().containsKey(words[0])) {
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private class Console implements ConsoleCommandSender {
		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	}

	private class Person implements Player {
		private final String[] join; // join NAME X Y Z [PERMISSION...]
		private final double[] at = new double[3];

		Person(String[] join) {
			this.join = join;
			for (int axis = 0; axis < 3; axis++)
				at[axis] = Double.parseDouble(join[2 + axis]);
		}

		public void sendMessage(String message) {
			out.println("[" + getName() + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return Arrays.asList(join).subList(5, join.length).contains(permission);
		}

		public String getName() {
			return join[1];
		}

		public List<Entity> getNearbyEntities(double x, double y, double z) {
			List<Entity> near = new ArrayList<>();
			for (Person other : players.values())
				if (other != this && Math.abs(other.at[0] - at[0]) <= x && Math.abs(other.at[1] - at[1]) <= y
						&& Math.abs(other.at[2] - at[2]) <= z)
					near.add(other);
			return near;
		}
	}
}
