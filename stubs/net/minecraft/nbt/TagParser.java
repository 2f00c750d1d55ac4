// Stand-in for Minecraft: SNBT parser.
package net.minecraft.nbt;

import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?\\d+");
    private static final Pattern WHOLE_SUFFIXED = Pattern.compile("[-+]?\\d+[bBsSlL]");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?[fFdD]?");

    private final String in;
    private int pos;

    private TagParser(String in) {
        this.in = in;
    }

    /** parseTag(String) */
    public static CompoundTag parseTag(String snbt) throws IllegalArgumentException {
        TagParser p = new TagParser(snbt);
        p.skipSpace();
        CompoundTag tag = p.compound();
        p.skipSpace();
        if (p.pos < p.in.length()) {
            throw p.error("Unexpected trailing data");
        }
        return tag;
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipSpace();
        if (peek() == '}') {
            pos++;
            return tag;
        }
        while (true) {
            skipSpace();
            String key = isQuote(peek()) ? quoted() : word();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            skipSpace();
            expect(':');
            tag.m_128365_(key, value());
            skipSpace();
            if (peek() == ',') {
                pos++;
            } else {
                expect('}');
                return tag;
            }
        }
    }

    /**
     * No typed arrays such as [I;1,2] and no check that elements share a type, unlike the game's
     * parser, which rejects mixed lists.
     */
    private ListTag list() {
        expect('[');
        ListTag list = new ListTag();
        skipSpace();
        if (peek() == ']') {
            pos++;
            return list;
        }
        while (true) {
            list.add(value());
            skipSpace();
            if (peek() == ',') {
                pos++;
            } else {
                expect(']');
                return list;
            }
        }
    }

    private Tag value() {
        skipSpace();
        char c = peek();
        if (c == '{') {
            return compound();
        }
        if (c == '[') {
            return list();
        }
        if (isQuote(c)) {
            return new CompoundTag.Value(quoted());
        }
        String w = word();
        if (w.isEmpty()) {
            throw error("Expected value");
        }
        return new CompoundTag.Value(typed(w));
    }

    private static Object typed(String w) {
        if (w.equals("true")) {
            return (byte) 1;
        }
        if (w.equals("false")) {
            return (byte) 0;
        }
        try {
            if (INT.matcher(w).matches()) {
                return Integer.parseInt(w);
            }
            String body = w.substring(0, w.length() - 1);
            char suffix = Character.toLowerCase(w.charAt(w.length() - 1));
            if (WHOLE_SUFFIXED.matcher(w).matches()) {
                return switch (suffix) {
                    case 'b' -> Byte.parseByte(body);
                    case 's' -> Short.parseShort(body);
                    default -> Long.parseLong(body);
                };
            }
            if (DECIMAL.matcher(w).matches()) {
                return switch (suffix) {
                    case 'f' -> Float.parseFloat(body);
                    case 'd' -> Double.parseDouble(body);
                    default -> Double.parseDouble(w);
                };
            }
        } catch (NumberFormatException e) {
            // out of range: kept as a string
        }
        return w;
    }

    private String quoted() {
        char q = in.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < in.length()) {
            char c = in.charAt(pos++);
            if (c == q) {
                return sb.toString();
            }
            // Any character after a backslash is taken literally, while the game's parser accepts
            // only a backslash or the quote character there and rejects others.
            if (c == '\\' && pos < in.length()) {
                c = in.charAt(pos++);
            }
            sb.append(c);
        }
        throw error("Unterminated string");
    }

    private String word() {
        int start = pos;
        while (pos < in.length() && isWordChar(in.charAt(pos))) {
            pos++;
        }
        return in.substring(start, pos);
    }

    private static boolean isWordChar(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
            || c == '.' || c == '_' || c == '+' || c == '-';
    }

    private static boolean isQuote(char c) {
        return c == '"' || c == '\'';
    }

    private char peek() {
        return pos < in.length() ? in.charAt(pos) : '\0';
    }

    private void expect(char c) {
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private void skipSpace() {
        while (pos < in.length() && Character.isWhitespace(in.charAt(pos))) {
            pos++;
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + ": " + in);
    }
}
