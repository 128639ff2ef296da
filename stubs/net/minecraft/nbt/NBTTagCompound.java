// Stand-in for Minecraft 1.12.2's NBTTagCompound: named int, double and string values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only int, double and string values; a getter finding another numeric type gives 0, whereas
 * Minecraft converts any numeric tag.
 */
public class NBTTagCompound {
    /** Values are Integer, Double or String. */
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void func_74768_a(String key, int value) {
        values.put(key, value);
    }

    public int func_74762_e(String key) {
        Object v = values.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public void func_74780_a(String key, double value) {
        values.put(key, value);
    }

    public double getDouble(String key) {
        Object v = values.get(key);
        return v instanceof Double ? (Double) v : 0;
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : "";
    }

    public void func_82580_o(String key) {
        values.remove(key);
    }

    public boolean func_74764_b(String key) {
        return values.containsKey(key);
    }

    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
