// Stand-in for the part of Forge's mod launcher that applies the mixin configs named by a mod jar's
// `MixinConfigs` manifest entry; all weaving is done by the real Mixin library. Used as a java agent.
package host.mixin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    private MixinAgent() {
    }

    /** args: extra config resource names, comma-separated (class folders have no manifest). */
    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Enumeration<URL> manifests = ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                addConfigs(new Manifest(in).getMainAttributes().getValue("MixinConfigs"));
            }
        }
        addConfigs(args);
        HostMixinService.phases.accept(MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || className.startsWith("java/")
                        || className.startsWith("jdk/") || className.startsWith("sun/")
                        || className.startsWith("org/spongepowered/") || className.startsWith("org/objectweb/")
                        || className.startsWith("host/mixin/")) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    return HostMixinService.transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // the JVM silently drops a transformer's exception, so show it
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static void addConfigs(String list) {
        if (list == null) {
            return;
        }
        for (String config : list.split(",")) {
            if (!config.isBlank()) {
                Mixins.addConfiguration(config.trim());
            }
        }
    }
}
