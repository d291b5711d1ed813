// Stand-in for the Forge loader and an integrated server (host): loads the mods found by ModList as
// Forge does (constructs each @Mod class, registers each @Mod.EventBusSubscriber class on the Forge
// bus, runs common setup and its enqueued work), then starts a server, logs players in and runs
// their chat commands.
package host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.forgespi.language.IModFileInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class IntegratedServer {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static boolean modsLoaded;

    private final MinecraftServer server = new MinecraftServer();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private IntegratedServer() {
    }

    /** Loads the mods once per JVM, then starts a new server: commands registered, server starting. */
    public static synchronized IntegratedServer start() {
        if (!modsLoaded) {
            loadMods();
            modsLoaded = true;
        }
        IntegratedServer integrated = new IntegratedServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(integrated.dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(integrated.server));
        return integrated;
    }

    private static void loadMods() {
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        for (IModFileInfo info : ModList.get().getModFiles()) {
            try (Stream<Path> walk = Files.walk(info.getFile().getSecureJar().getRootPath())) {
                for (Path file : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                    readAnnotations(file, mods, subscribers);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read mod file " + info.getFile().getFileName(), e);
            }
        }
        try {
            for (String mod : mods) {
                Class.forName(mod).getDeclaredConstructor().newInstance();
            }
            for (String subscriber : subscribers) {
                MinecraftForge.EVENT_BUS.register(Class.forName(subscriber));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod construction failed", e);
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(setup);
        setup.runEnqueuedWork();
    }

    private static void readAnnotations(Path file, List<String> mods, List<String> subscribers) throws Exception {
        try (InputStream in = Files.newInputStream(file)) {
            ClassReader reader = new ClassReader(in);
            String name = reader.getClassName().replace('/', '.');
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (MOD.equals(descriptor)) {
                        mods.add(name);
                    } else if (SUBSCRIBER.equals(descriptor)) {
                        subscribers.add(name);
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    /** Logs a player in with an operator permission level; the first one is this JVM's client. */
    public ServerPlayer login(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server.m_129783_(), name, permissionLevel);
        server.addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Runs a chat command line ("/name args") as the player; a refused line is told to the player. */
    public void run(ServerPlayer player, String line) {
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(player));
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
        }
    }
}
