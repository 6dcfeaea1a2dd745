// Stand-in for the Bukkit server API: the server's console, which holds every permission.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
