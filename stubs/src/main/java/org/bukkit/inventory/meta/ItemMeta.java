// Bukkit stand-in.
package org.bukkit.inventory.meta;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
    public final Map<Enchantment, Integer> enchants = new HashMap<>();
    public String displayName;

    public void setDisplayName(String displayName) { this.displayName = displayName; }
    /**
     * The restriction flag is ignored here, unlike Bukkit.
     */
    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) { enchants.put(enchantment, level); }
}
