// Stand-in for Minecraft: what hurt an entity: its type's tags and the entities involved.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final TagKey tag;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(TagKey tag, Entity directEntity, Entity causingEntity) {
        this.tag = tag;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey tag) {
        return tag.equals(this.tag);
    }

    /** getDirectEntity() */
    public Entity m_7640_() {
        return directEntity;
    }

    /** getEntity() */
    public Entity m_7639_() {
        return causingEntity;
    }
}
