// Stand-in for the Bukkit server API: a player, who is both in the world and at a keyboard.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, Entity {
}
