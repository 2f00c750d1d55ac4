// Stand-in for Minecraft: one entity's attribute, its base value plus its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    /** getModifier(UUID) */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** addPermanentModifier(AttributeModifier) */
    public void m_22125_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** removeModifier(UUID) */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** The base value plus every ADDITION modifier. */
    public double getValue() {
        return attribute.getDefaultValue() + modifiers.values().stream().mapToDouble(AttributeModifier::getAmount).sum();
    }
}
