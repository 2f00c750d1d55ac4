// Stand-in for Minecraft: chat text component.
package net.minecraft.network.chat;

public interface Component {
    /** Its text plus its siblings' text, without styles. */
    String getString();

    /** literal(String) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** translatable(String) */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(MutableComponent.translate(key));
    }

    /** empty() */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }
}
