package com.jaldedor.innatetweaker.util;

import com.jaldedor.innatetweaker.InnateTweaker;
import com.jaldedor.innatetweaker.compat.BlackFlash;
import com.jaldedor.innatetweaker.config.CooldownConfigStore;
import com.jaldedor.innatetweaker.config.CooldownVariant;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces the damage of Cursed Fate ability hits with the configured value.
 *   1. Black Flash -> overridden from the "CE" / id 16 row.
 *   2. Cursed Fate ability damage (`cursedfate:innate` / `cursedfate:normal_damage`)
 *      -> configured damage for the move+variant, scaled by the player's Output.
 *   3. Anything else is left untouched (and logged once per shape).
 *
 * Runs at LOWEST priority on both LivingHurtEvent and LivingDamageEvent.
 */
@Mod.EventBusSubscriber(modid = InnateTweaker.MODID)
public final class DamageOverrideEvents {
  /** The ability damage-type identities of Cursed Fate. */
  private static final ResourceKey<DamageType> INNATE_DAMAGE = ResourceKey.m_135785_(
      Registries.f_268580_, new ResourceLocation("cursedfate", "innate"));
  private static final ResourceKey<DamageType> NORMAL_DAMAGE = ResourceKey.m_135785_(
      Registries.f_268580_, new ResourceLocation("cursedfate", "normal_damage"));

  private DamageOverrideEvents() {
  }

  public static void resetScalingReferences() {
  }

  /** Registers the late LivingDamageEvent handler. */
  public static void registerLateHandlers() {
    // Running again on LivingDamageEvent replaces the amount left after armor and other
    // reductions, so the configured value is what lands.
    MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class,
        e -> apply(e.getEntity(), e.getSource(), e.getAmount(), e::setAmount));
  }

  /**
   * LOWEST priority means this runs after the other hurt handlers, so the amount it sets replaces
   * whatever they left.
   */
  @SubscribeEvent(priority = EventPriority.LOWEST)
  public static void onLivingHurt(LivingHurtEvent e) {
    apply(e.getEntity(), e.getSource(), e.getAmount(), e::setAmount);
  }

  private static void apply(LivingEntity victim, DamageSource source, float amount,
      Consumer<Float> setAmount) {
    // On any failure the event amount is left unchanged.
    try {
      if (victim == null || victim.m_9236_().m_5776_()) return;
      if (source == null) return;

      // Checked before the damage type, so any hit from a player with Black Flash active is
      // overridden, whatever its type.
      if (isBlackFlash(source)) {
        double bf = CooldownConfigStore.getDamage(BlackFlash.CATEGORY, BlackFlash.ABILITY_ID, CooldownVariant.BASE);
        // A valid config row is an absolute value, not a multiplier; a negative row is ignored.
        if (bf >= 0) setAmount.accept((float) Math.max(0, bf));
        return;
      }

      // Only hits whose damage type is Cursed Fate ability damage are touched.
      if (!isCursedFateAbilityDamage(source)) {
        logSkipOnce(source);
        return;
      }

      Player p = resolveResponsiblePlayer(source);
      if (p == null) return;

      CursedFateAccess.PlayerAbilityContext ctx = CursedFateAccess.getAbilityContext(p);
      String key = ctx.categoryKey();
      int id = ctx.abilityId();
      boolean chant = ctx.chant(), flow = ctx.flow(), max = ctx.maxOutput();
      // If the live context is unusable, fall back to the player's recent cast.
      boolean liveOk = ctx.isTargetable() && id > 0 && key != null && !key.isBlank();
      // The recent cast supplies every field together, so nothing from the unusable live context
      // is kept.
      if (!liveOk) {
        var rc = CECostOverride.getRecentCast(p);
        if (rc == null) { logSkipOnce(source); return; }
        key = rc.category();
        id = rc.abilityId();
        chant = rc.chant(); flow = rc.flow(); max = rc.max();
      }

      double cfDamage = amount;
      // Also returns for NaN, which fails every comparison.
      if (!(cfDamage > 0)) return;

      // Configured damage for this move+variant; negative or non-finite means not configured.
      double configuredMax = CooldownConfigStore.getBestDamage(key, id, chant, flow, max);
      // Returns early on NaN or infinity, as well as on negatives.
      if (!Double.isFinite(configuredMax) || configuredMax < 0) {
        logUnconfiguredOnce(key, id);
        return;
      }

      // Scale by the player's Output (0-100 %); no reading counts as full output.
      double output = CursedFateAccess.readPlayerDouble(p, "Output");
      // Output at or below zero, or NaN, counts as 100%. Output 75 gives 0.75, so configuredMax 20
      // deals 15. Output 250 is capped to 1.
      double outputFraction = output > 0 ? (output / 100.0) : 1.0;
      if (outputFraction > 1) outputFraction = 1;
      if (outputFraction < 0) outputFraction = 0;

      // Full configured damage at Output = 100%.
      double finalDamage = configuredMax * outputFraction;
      if (finalDamage < 0) finalDamage = 0;

      InnateTweaker.LOGGER.info("[IBC-DMG] tech='{}' id={} cfDamage={} -> {} (configuredMax={}, output={})",
          key, id, cfDamage, finalDamage, configuredMax, output);

      setAmount.accept((float) finalDamage);
    } catch (Throwable ignored) {
      // Never break damage routing.
    }
  }

  /**
   * Who should this hit be attributed to? Direct player first, then the
   * owner of the attacker (summons, projectiles), then the owner of the
   * direct entity.
   */
  private static Player resolveResponsiblePlayer(DamageSource source) {
    // A summon or projectile hit has its owner as attacker or direct entity, so both are tried.
    Entity attacker = source.m_7639_();
    if (attacker instanceof Player pl) return pl;
    Player owner = ownerOf(attacker);
    if (owner != null) return owner;
    // Only reached when the attacker is neither a player nor owned by one.
    return ownerOf(source.m_7640_());
  }

  private static final Set<String> SKIP_LOGGED = ConcurrentHashMap.newKeySet();

  /** One log line per (damage type / attacker class / direct class) shape, capped. */
  private static void logSkipOnce(DamageSource source) {
    try {
      Entity a = source.m_7639_();
      Entity d = source.m_7640_();
      // A hit with neither attacker nor direct entity is never logged.
      if (a == null && d == null) return;
      // Falls back to "?" when the damage type has no registry key.
      String type = source.m_269150_().m_203543_().map(k -> k.m_135782_().toString()).orElse("?");
      String att = a == null ? "null" : a.getClass().getName();
      String dir = d == null ? "null" : d.getClass().getName();
      String sig = type + "|" + att + "|" + dir;
      // A line is written only for a new shape while the set holds at most 40 entries.
      if (SKIP_LOGGED.add(sig) && SKIP_LOGGED.size() <= 40)
        InnateTweaker.LOGGER.info("[IBC-DMG] NOT overridden: type='{}' attacker={} direct={}",
            type, att, dir);
    } catch (Throwable ignored) { }
  }

  /** Same spam guard for techniques whose ability ID has no damage number. */
  private static final Set<String> UNCONFIGURED_LOGGED = ConcurrentHashMap.newKeySet();

  private static void logUnconfiguredOnce(String category, int abilityId) {
    String key = category + "|" + abilityId;
    // A line is written only for a new category and id while the set holds at most 60 entries.
    if (UNCONFIGURED_LOGGED.add(key) && UNCONFIGURED_LOGGED.size() <= 60)
      InnateTweaker.LOGGER.info("[IBC-DMG] gate PASSED but no damage configured: tech='{}' id={}",
          category, abilityId);
  }

  private static Player ownerOf(Entity e) {
    if (e == null) return null;
    // A player owner wins over a projectile's owner when an entity is both.
    if (e instanceof OwnableEntity own
        && own.m_269323_() instanceof Player pl) return pl;
    if (e instanceof Projectile proj
        && proj.m_19749_() instanceof Player pl) return pl;
    return null;
  }

  private static boolean isBlackFlash(DamageSource source) {
    try {
      Entity attacker = source.m_7639_();
      return attacker instanceof Player p && CursedFateAccess.isBlackFlashActive(p);
    } catch (Throwable ignored) {
      return false;
    }
  }

  private static boolean isCursedFateAbilityDamage(DamageSource source) {
    try {
      return source.m_269150_().m_203565_(INNATE_DAMAGE)
          || source.m_269150_().m_203565_(NORMAL_DAMAGE);
    } catch (Throwable ignored) {
      return false;
    }
  }
}
