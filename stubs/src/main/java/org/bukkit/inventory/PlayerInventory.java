// Bukkit stand-in.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;

public class PlayerInventory {
    public final List<ItemStack> items = new ArrayList<>();

    public void clear() { items.clear(); }
    public void addItem(ItemStack... stacks) { items.addAll(List.of(stacks)); }
    /**
     * Returns the first item, not Bukkit's selected hotbar slot.
     */
    public ItemStack getItemInMainHand() { return items.isEmpty() ? new ItemStack(Material.AIR) : items.get(0); }
}
