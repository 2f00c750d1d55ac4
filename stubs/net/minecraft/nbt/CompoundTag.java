// Stand-in for Minecraft: NBT compound tag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    private final Map<String, Tag> entries = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /** putFloat(String, float) */
    public void m_128350_(String key, float value) {
        entries.put(key, new Value(value));
    }

    /** getFloat(String) */
    public float m_128457_(String key) {
        return entries.get(key) instanceof Value v && v.value instanceof Number n ? n.floatValue() : 0f;
    }

    /** putBoolean(String, boolean) */
    public void m_128379_(String key, boolean value) {
        entries.put(key, new Value((byte) (value ? 1 : 0)));
    }

    /** getBoolean(String) */
    public boolean m_128471_(String key) {
        return entries.get(key) instanceof Value v && v.value instanceof Number n && n.byteValue() != 0;
    }

    /** putInt(String, int) */
    public void m_128405_(String key, int value) {
        entries.put(key, new Value(value));
    }

    /** getInt(String) */
    public int m_128451_(String key) {
        return entries.get(key) instanceof Value v && v.value instanceof Number n ? n.intValue() : 0;
    }

    /** putString(String, String) */
    public void m_128359_(String key, String value) {
        entries.put(key, new Value(value));
    }

    /** getString(String) */
    public String m_128461_(String key) {
        return entries.get(key) instanceof Value v && v.value instanceof String s ? s : "";
    }

    /** put(String, Tag) */
    public Tag m_128365_(String key, Tag tag) {
        return entries.put(key, tag);
    }

    /** get(String): the tag stored under that key, or null. */
    public Tag get(String key) {
        return entries.get(key);
    }

    /** contains(String, int) */
    public boolean m_128425_(String key, int type) {
        Tag tag = entries.get(key);
        if (tag == null) {
            return false;
        }
        int id = tag.getId();
        return id == type || (type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }

    /** getList(String, int) */
    public ListTag m_128437_(String key, int elementType) {
        if (entries.get(key) instanceof ListTag list
                && (list.isEmpty() || list.get(0).getId() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys come out in insertion order, while the game's string form sorts the keys.
        for (Map.Entry<String, Tag> e : entries.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            String key = e.getKey();
            sb.append(PLAIN_KEY.matcher(key).matches() ? key : quote(key));
            sb.append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    /**
     * Always uses double quotes, unlike the game, which switches to single quotes when the text's
     * first quote character is a double quote.
     */
    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** A number or string tag: a boxed Byte, Short, Integer, Long, Float, Double or String. */
    static final class Value implements Tag {
        final Object value;

        Value(Object value) {
            this.value = value;
        }

        @Override
        public byte getId() {
            if (value instanceof Byte) return TAG_BYTE;
            if (value instanceof Short) return TAG_SHORT;
            if (value instanceof Integer) return TAG_INT;
            if (value instanceof Long) return TAG_LONG;
            if (value instanceof Float) return TAG_FLOAT;
            if (value instanceof Double) return TAG_DOUBLE;
            return TAG_STRING;
        }

        @Override
        public String toString() {
            if (value instanceof Byte) return value + "b";
            if (value instanceof Short) return value + "s";
            if (value instanceof Long) return value + "L";
            if (value instanceof Float) return value + "f";
            if (value instanceof Double) return value + "d";
            if (value instanceof String s) return quote(s);
            return String.valueOf(value);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value other && value.equals(other.value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
