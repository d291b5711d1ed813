// Stand-in for Cursed Fate's player variables (host): the capability every player carries, with
// the public fields the mod reads and writes.
package cursedfate.network;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cursedfate")
public class CursedfateModVariables {
    /**
     * Forge hands out a Capability through CapabilityManager.get with a CapabilityToken; this stub
     * builds one directly from a name string.
     */
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("cursedfate:player_variables");

    @SubscribeEvent
    public static void attachPlayerVariables(AttachCapabilitiesEvent event) {
        if (event.getObject() instanceof Player) {
            // Forge's addCapability takes a ResourceLocation key and an ICapabilityProvider; this
            // stub's event takes the capability and the variables object directly.
            event.addCapability(PLAYER_VARIABLES_CAPABILITY, new PlayerVariables());
        }
    }

    /** The entity's player variables, or null when it has none. */
    public static PlayerVariables of(Entity entity) {
        return entity == null ? null : entity.getCapability(PLAYER_VARIABLES_CAPABILITY).resolve().orElse(null);
    }

    public static class PlayerVariables {
        public String Menu = "";
        public String Technique = "";
        public double AbilityNumHeld = 0;
        public double AbilityNum1 = 0;
        public double AbilityNum2 = 0;
        public double AbilityNum3 = 0;
        public double AbilityNum4 = 0;
        public double AbilityNum5 = 0;
        public double AbilityNum6 = 0;
        public double AbilityNum7 = 0;
        public double AbilityNum8 = 0;
        public double AbilityNum9 = 0;
        public double AbilityNum10 = 0;
        public double AbilityNum11 = 0;
        public double AbilityNum12 = 0;
        public double AbilityNum13 = 0;
        public double AbilityNum14 = 0;
        public double AbilityNum15 = 0;
        public double AbilityNum16 = 0;
        public double AbilityNum17 = 0;
        public double AbilityNum18 = 0;
        public double AbilityNum19 = 0;
        public double AbilityNum20 = 0;
        public double AbilityNum21 = 0;
        public double AbilityNum22 = 0;
        public double AbilityToCast = 0;
        public boolean Chant = false;
        public boolean Flow = false;
        public boolean MaximumOutputEnabled = false;
        public double MaximumOutput = 0;
        public double MenuAbilitySlotId1 = 0;
        public double MenuAbilitySlotId2 = 0;
        public double MenuAbilitySlotId3 = 0;
        public double MenuAbilitySlotId4 = 0;
        public double MenuAbilitySlotId5 = 0;
        public double MenuAbilitySlotId6 = 0;
        public String AbilityMenuDescribsion1 = "";
        public String AbilityMenuDescribsion2 = "";
        public String AbilityMenuDescribsion3 = "";
        public String AbilityMenuDescribsion4 = "";
        public String AbilityMenuDescribsion5 = "";
        public String AbilityMenuDescribsion6 = "";
        public boolean BlackFlashBool = false;
        public double BlackFlashTimer = 0;
        public double Output = 100;
        public double CursedEnegry = 0;
        public double CursedEnegryMax = 0;

        /** Sends the variables to the player's client; the integrated client reads this same object. */
        public void syncPlayerVariables(Entity entity) {
        }
    }
}
