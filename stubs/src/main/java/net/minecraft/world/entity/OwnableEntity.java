// Stand-in for Minecraft's OwnableEntity (host): a summon with an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    Entity m_269323_();
}
