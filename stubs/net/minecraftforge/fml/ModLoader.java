// Stand-in for Forge: finds, constructs and sets up the @Mod classes on the class path.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoader {
    /** The system property that switches the survival mod's stand-in on. */
    public static final String SURVIVAL_MOD_PROPERTY = "survivalmod";
    private static final String SURVIVAL_MOD_ID = "legendarysurvivaloverhaul";

    static final List<ModLoadingContext> MODS = new ArrayList<>();

    /** Constructs every mod and registers its subscriber classes, then loads its client configs. */
    public static void loadMods() {
        List<Class<?>> classes = annotatedClasses();
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) continue;
            // Unless that system property is true, the survival mod's class is passed over and
            // never constructed, while Forge constructs every mod it finds.
            if (mod.value().equals(SURVIVAL_MOD_ID) && !Boolean.getBoolean(SURVIVAL_MOD_PROPERTY)) continue;
            ModLoadingContext context = new ModLoadingContext(mod.value());
            ModLoadingContext.current = context;
            MODS.add(context);
            try {
                modClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + mod.value(), e);
            }
            for (Class<?> subscriber : classes) {
                Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !sub.modid().equals(mod.value()) || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.modEventBus : MinecraftForge.EVENT_BUS).register(subscriber);
            }
        }
        ModLoadingContext.current = null;
        // Only client configs are read at this point, while Forge also reads common configs during
        // mod loading and server configs when a server starts; here those types are read only when
        // loadConfigs is called for them.
        loadConfigs(ModConfig.Type.CLIENT);
    }

    /** Posts a mod-bus event to each mod in turn. */
    public static void postModBus(Event event) {
        for (ModLoadingContext mod : MODS) {
            ModLoadingContext.current = mod;
            mod.modEventBus.post(event);
        }
        ModLoadingContext.current = null;
    }

    /** Reads the registered configs of that type from the config folder. */
    public static void loadConfigs(ModConfig.Type type) {
        for (ModLoadingContext mod : MODS) {
            mod.configs.stream().filter(config -> config.getType() == type).forEach(config -> config.load(FMLPaths.CONFIGDIR.get()));
        }
    }

    /** Classes in the class path's folders whose bytes name the @Mod annotations, loaded without initialising. */
    private static List<Class<?>> annotatedClasses() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        byte[] marker = "Lnet/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.UTF_8);
        List<Class<?>> found = new ArrayList<>();
        try {
            for (URL root : Collections.list(loader.getResources(""))) {
                if (!root.getProtocol().equals("file")) continue;
                Path base = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        if (!contains(Files.readAllBytes(file), marker)) continue;
                        String name = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        found.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (data[i + j] != marker[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
