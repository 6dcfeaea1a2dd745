/*
 * Runs a melee "beatdown" meter for players who are hit while a cop stands within 3 blocks, and
 * jails them through a configured console command when the meter runs out. The command handler
 * adds players to or removes them from the in-memory cops set. onSmackDown reads that set and the
 * beatdown map, and display shows the meter to the cop. onEnable registers the listener and writes
 * the default config.
 */
package com.dradetor.policebeatdown;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.plugin.java.JavaPlugin;

public class PoliceBeatDown extends JavaPlugin implements Listener{
	/**
	 * Remaining meter for each player under a beatdown: it starts at 20 and drops by 2 on each
	 * later hit taken near a cop.
	 */
	HashMap<Player,Integer> beatdown = new HashMap<Player,Integer>();
	HashSet<Player> cops = new HashSet<Player>();
	public void onEnable(){
		this.getServer().getPluginManager().registerEvents(this, this);
		new File("plugins/PoliceBeatDown/").mkdir();
		createDefaultConfiguration("config.yml");
	}
	/**
	 * Copies the named resource from the plugin jar only when the file is absent, so an edited
	 * file is kept; if the resource is missing, nothing happens.
	 */
	public void createDefaultConfiguration(String name) {
		File actual = new File(getDataFolder(), name);
		if (!actual.exists()) {
			InputStream input = this.getClass().getResourceAsStream("/"+name);
			if (input != null) {
				FileOutputStream output = null;
				try{
					output = new FileOutputStream(actual);
					byte[] buf = new byte[8192];
					int length = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((length = input.read(buf)) > 0) {
						output.write(buf, 0, length);
					}
					System.out.println(this.getDescription().getName()+ ": Default configuration file written: " + name);
				}catch(IOException e){
					e.printStackTrace();
				}finally{
					try{
						if (input != null) input.close();
					}catch(IOException e){}
					try{
						if (output != null) output.close();
					}catch(IOException e){}
				}
			} 
		}
	}
	@EventHandler
	public void onSmackDown(EntityDamageEvent event){
		YamlConfiguration config = (YamlConfiguration) this.getConfig();
		if(event.getEntity() instanceof Player){
			if(this.beatdown.containsKey(event.getEntity()) && event.getCause().equals(DamageCause.ENTITY_ATTACK))
			{
				// Both branches return, so only the first cop found nearby counts for each hit.
				for(Entity ent:event.getEntity().getNearbyEntities(3,3, 3)) if(ent instanceof Player && ent != event.getEntity() && this.cops.contains(ent)){
					int beat = this.beatdown.get(event.getEntity());
					// Trace: the starting hit sets 20, the next ten hits take it to 0, and the
					// eleventh hit runs the jail command and clears the entry.
					if(beat<= 0){
						String command = config.getString("JailCommand");
						// The command runs as the console, with %username% replaced by the
						// victim's name.
						command = command.replaceAll("%username%", ((Player) event.getEntity()).getName());
						this.getServer().dispatchCommand(this.getServer().getConsoleSender(), command);
						beatdown.remove(event.getEntity());
						return;
					}
					this.beatdown.put((Player)event.getEntity(),beat-2);
					// The cop sees the value from before this hit's decrement.
					this.display((Player)ent,beat);
					return;
				}
			}
			// No cop nearby to continue an ongoing beatdown: start a new one
			if(event.getCause().equals(DamageCause.ENTITY_ATTACK)){
				// This loop only finds a cop when the victim was not yet in the map; each nearby
				// cop is then shown a full meter.
				for(Entity ent:event.getEntity().getNearbyEntities(3,3, 3)) if(ent instanceof Player && this.cops.contains(ent)){
					int beat = 20;
					this.beatdown.put((Player)event.getEntity(),beat);
					this.display((Player)ent,beat);
				}
			}
		
		}
	}
	public void display(Player player, Integer amt){
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < amt; i++)
			builder.append(ChatColor.GREEN+"|");
		// If amt is over 20, no red bars are drawn.
		for(int i = 0; i < 20-amt; i++)
			builder.append(ChatColor.RED+"|");
		String total = ChatColor.GREEN + "Beatdown:[" + builder.toString() + ChatColor.GREEN+"]";
		player.sendMessage(total);
	}
	/**
	 * Players without policebeatdown.use, and the console, are ignored, but true is still
	 * returned, so no usage text is shown.
	 */
	public boolean onCommand(CommandSender sender, Command command, String lab, String[] args) {
		if(sender instanceof Player && sender.hasPermission("policebeatdown.use")){
			Player player = (Player)sender;
			if(cops.contains(player)){
				cops.remove(player);
				player.sendMessage(ChatColor.RED+"Your no longer a cop!");
			}else{
				player.sendMessage(ChatColor.RED+"You"+ChatColor.BLUE+" are"+ChatColor.RED+" now"+ChatColor.BLUE+" a"+ChatColor.RED+" cop"+ChatColor.BLUE+"!");
				cops.add(player);
			}
		}
		return true;
	}
}
