package com.jaldedor.innatetweaker.util;

import com.jaldedor.innatetweaker.config.CooldownConfigStore;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adds moves to the cooldown config model the first time they are seen,
 * deduplicated per technique+id, and saves the model.
 */
public final class MoveLearner {
  /** "technique|id" keys already ensured this session. */
  private static final Set<String> learned = ConcurrentHashMap.newKeySet();

  /**
   * Volatile so the unsynchronized first check sees the write made inside the lock.
   */
  private static volatile boolean seeded = false;

  private MoveLearner() {
  }

  /** Learns a move; on first sighting in a session it is written into the model and saved. */
  public static void learn(String technique, int abilityId) {
    learn(technique, abilityId, false);
  }

  public static void learn(String technique, int abilityId, boolean ceType) {
    if (technique == null || abilityId <= 0) return;
    String tech = technique.trim();
    if (tech.isEmpty()) return;
    // Seeding runs first, so moves already in the config are never re-ensured or re-saved.
    seedIfNeeded();
    // The key is claimed before writing, so a failed write is not retried this session unless
    // forget is called.
    if (!learned.add(tech + "|" + abilityId)) return;
    try {
      CooldownConfigStore.ensureMove(tech, abilityId);
      // The CE flag is only applied the first time a move is learned.
      if (ceType)
        CooldownConfigStore.setCeType(tech, abilityId, true);
      CooldownConfigStore.save();
    } catch (Throwable ignored) {
      // never let learning break activation
    }
  }

  /** Forgets a move so that it is learned again on its next activation. */
  public static void forget(String technique, int abilityId) {
    if (technique == null) return;
    // Trimmed so the key matches the form learn stores.
    learned.remove(technique.trim() + "|" + abilityId);
  }

  /** Moves already in the config count as learned for this session. */
  private static void seedIfNeeded() {
    if (seeded) return;
    synchronized (MoveLearner.class) {
      if (seeded) return;
      try {
        CooldownConfigStore.knownTechniqueMoves().forEach((tech, ids) -> {
          String t = tech == null ? "" : tech.trim();
          if (t.isEmpty()) return;
          for (int id : ids) learned.add(t + "|" + id);
        });
      } catch (Throwable ignored) {
      }
      // Set even if reading the config failed, so seeding runs at most once.
      seeded = true;
    }
  }
}
