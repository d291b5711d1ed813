// Stand-in for Minecraft's SavedData (host): world data that is written when marked dirty.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void m_77762_() {
        dirty = true;
    }

    public boolean m_77764_() {
        return dirty;
    }
}
