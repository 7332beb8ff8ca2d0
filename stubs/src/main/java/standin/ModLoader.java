// Stand-in for Forge's mod loading: finds, constructs and registers the mods listed in META-INF/mods.toml.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static boolean loaded;

    private ModLoader() {}

    /** Loads the mods once per run, as the given side. */
    public static synchronized void load(Dist side) throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        Set<String> ids = new HashSet<>();
        String toml = new String(ModLoader.class.getResourceAsStream("/META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        for (String section : toml.split("\\[\\[")) {
            Matcher matcher = MOD_ID.matcher(section);
            // Only the first modId in each [[mods]] block counts, found by pattern rather than by
            // parsing the file as TOML as Forge does.
            if (section.startsWith("mods]]") && matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        for (String id : ids) {
            JsonObject lang = json("/assets/" + id + "/lang/en_us.json");
            if (lang != null) {
                lang.entrySet().forEach(e -> Component.LANG.put(e.getKey(), e.getValue().getAsString()));
            }
        }
        List<EventBus> modBuses = new ArrayList<>();
        for (Class<?> type : modClasses()) {
            Mod mod = type.getAnnotation(Mod.class);
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (mod != null && ids.contains(mod.value())) {
                EventBus modBus = new EventBus();
                FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext(modBus);
                type.getConstructor().newInstance();
                FMLJavaModLoadingContext.current = null;
                modBuses.add(modBus);
            }
            // The subscriber's modid is ignored here, while Forge attaches a subscriber only for
            // the mod with that id.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(side)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        for (EventBus modBus : modBuses) {
            // One RegisterEvent goes to each mod bus, whereas Forge posts one per registry, so
            // listeners here cannot tell registries apart.
            modBus.post(new RegisterEvent());
        }
    }

    /** Every class in the folder that holds mods.toml. */
    private static List<Class<?>> modClasses() throws Exception {
        Path root = Path.of(ModLoader.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** A JSON resource from the classpath, or null when there is none. */
    public static JsonObject json(String resource) throws IOException {
        try (InputStream in = ModLoader.class.getResourceAsStream(resource)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
