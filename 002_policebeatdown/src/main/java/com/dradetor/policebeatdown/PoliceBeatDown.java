/*
 * Keeps a beatdown meter for players hit by players who have switched themselves into cop mode,
 * and runs a configured console command on a victim once the meter is spent. The command handler
 * switches membership in the cop set on and off. The damage listener reads that set to start or
 * drain each victim's meter in the beatdown map, and display draws the meter for the attacking
 * cop. Both collections live only in memory and are keyed by Player objects.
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
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PoliceBeatDown extends JavaPlugin implements Listener {
	
	/**
	 * Remaining meter per victim: the first cop hit sets 20, each later cop hit subtracts 2, and
	 * the entry is removed when the jail command runs.
	 */
	HashMap<Player,Integer> beatdown = new HashMap<Player,Integer>();

	/**
	 * Players added by the command; only hits from these players start or change a meter.
	 */
	HashSet<Player> cops = new HashSet<Player>();
	
	public void onEnable()
	{
	  getServer().getPluginManager().registerEvents(this, this);
	  new File("plugins/PoliceBeatDown/").mkdir();
	  createDefaultConfiguration("config.yml");
	}
	public void createDefaultConfiguration(String name) {
	    // copy the default YML file packaged with the jar file if none exists yet
	    File actual = new File(getDataFolder(), name);
	    // An existing file is left untouched, so edits survive restarts.
	    if (!actual.exists()) {

	        // open the default file inside the jar
	        InputStream input =
	            getClass().getResourceAsStream("/" + name);

	        if (input != null) {
	            FileOutputStream output = null;

	            try {
	                output = new FileOutputStream(actual);
	                byte[] buf = new byte[8192];
	                int length = 0;
	                // read returns -1 at end of stream, which ends the loop.
	                while ((length = input.read(buf)) > 0) {
	                    output.write(buf, 0, length);
	                }

	                System.out.println(getDescription().getName() + ": Default configuration file written: " + name);

	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                try {
	                    if (input != null)
	                        input.close();
	                } catch (IOException e) {}

	                try {
	                    if (output != null)
	                        output.close();
	                } catch (IOException e) {}
	            }
	        }
	    }
	}
	  
	@EventHandler()
	public void onSmackDown (EntityDamageByEntityEvent event){
		YamlConfiguration config = (YamlConfiguration) getConfig();
		if (!(event.getEntity() instanceof Player)) return;
		if (beatdown.containsKey(event.getEntity())
				&& event.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)){
			Entity entity = event.getDamager();
			if (entity instanceof Player && entity!=event.getEntity() && cops.contains(entity)){
				// Example: after the first hit sets 20, later cop hits store 18, 16, ..., 0 while
				// showing the value from before the hit. The hit that finds 0 runs the jail
				// command, so a victim is jailed on the twelfth cop hit.
				int beat = beatdown.get(event.getEntity());
				if (beat <= 0){
					String command = config.getString("JailCommand");
					// The %username% token in the JailCommand config string is replaced with the
					// victim's name before the console runs it.
					command=command.replaceAll("%username%", ((Player) event.getEntity()).getName());
					getServer().dispatchCommand(getServer().getConsoleSender(), command);
					beatdown.remove(event.getEntity());
					return;
				}
				beatdown.put(((Player)event.getEntity()), beat-2);
				display((Player) entity,beat);
				return;
			}
		}		
		// Reached on a victim's first cop hit, or when a tracked victim is hit by a non-cop or by
		// themselves; a cop hit here resets the meter to 20.
		if (event.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK)){
				Entity entity = event.getDamager();
				if (!(entity instanceof Player)) return;
				if (!cops.contains(entity)) return; 
	            	beatdown.put(((Player)event.getEntity()),20);
	            	display((Player) entity,beatdown.get(event.getEntity()));
        }
	}
	public void display (Player player, Integer amt){
		StringBuilder builder = new StringBuilder();
		// Draws amt green bars followed by 20 minus amt red bars; with amt 14, that is 14 green
		// and 6 red.
		for (int i=0;i<amt;i++){
			builder.append(ChatColor.GREEN+"|");
		}
		for (int i=0;i<20-amt;i++){
			builder.append(ChatColor.RED+"|");
		}
		String total = ChatColor.GREEN+"Beatdown:["+builder.toString()+ChatColor.GREEN+"]";
		player.sendMessage(total);
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// A sender with the permission switches their own cop status. Everyone else gets no reply,
		// and true is always returned, so Bukkit shows no usage message.
		if (sender instanceof Player){
			if(sender.hasPermission("policebeatdown.use")){
				Player player = (Player) sender;
				if (cops.contains(player)){
					cops.remove(player);
					sender.sendMessage(ChatColor.RED+"Your no longer a cop!");
					return true;
				}
				sender.sendMessage(ChatColor.RED+"You"+ChatColor.BLUE+" are"+ChatColor.RED+" now"+ChatColor.BLUE+" a"+ChatColor.RED+" cop"+ChatColor.BLUE+"!");
				cops.add(player);
			}
		}
		return true;
	}
}
