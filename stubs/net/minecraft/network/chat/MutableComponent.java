// Stand-in for Minecraft: chat text component that can be changed.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component sibling : siblings) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        // Only the colour is set, unlike Minecraft, where any format such as bold applies.
        style = style.m_131140_(formatting);
        return this;
    }

    /** withStyle(UnaryOperator<Style>) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    /** setStyle(Style) */
    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }

    /** The en_us text for a translation key, or the key itself. */
    static String translate(String key) {
        // The key is resolved once, at creation, from the en_us file on the classpath, whereas
        // Minecraft resolves it each time the text is read.
        JsonElement value = Lang.TABLE == null ? null : Lang.TABLE.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : key;
    }

    /** Loaded on first use. */
    private static final class Lang {
        static final JsonObject TABLE = load();

        private static JsonObject load() {
            try (InputStream in = MutableComponent.class.getClassLoader()
                    .getResourceAsStream("assets/lanvono/lang/en_us.json")) {
                if (in == null) {
                    return null;
                }
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (Exception e) {
                return null;
            }
        }
    }
}
