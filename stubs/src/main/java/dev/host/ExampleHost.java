// Stand-in for the game and its mod loader: loads the mod as the loader would, starts the server, logs in Dev and runs Dev's typed lines.
package dev.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugins;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterDebugEntriesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.LoggerFactory;

public final class ExampleHost {
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static final List<Class<?>> MOD_CLASSES = new ArrayList<>();
    private static boolean loaded;

    public final MinecraftServer server;
    public final ServerPlayer dev;

    private ExampleHost(MinecraftServer server, ServerPlayer dev) {
        this.server = server;
        this.dev = dev;
    }

    /** Usage: ExampleHost [game folder, default run] [Dev's permission level, default 2]. */
    public static void main(String[] args) throws Exception {
        ExampleHost host = start(Path.of(args.length > 0 ? args[0] : "run"), args.length > 1 ? Integer.parseInt(args[1]) : 2);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            host.input(line);
            System.out.println(host.screenText(line.trim().equals("where")));
            host.debugLines().forEach(debug -> System.out.println("[F3] " + debug));
        }
        host.stop();
    }

    /** Loads the mod (once per process), starts a server on the game folder and logs in Dev. */
    public static ExampleHost start(Path gameDir, int permissionLevel) throws IOException {
        FMLPaths.loadAbsolutePaths(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        if (!loaded) {
            loaded = true;
            loadMod();
        }
        MinecraftServer server = new MinecraftServer();
        KubeJSPlugins.loadServerScripts();
        server.start();
        ServerPlayer dev = new ServerPlayer(server, "Dev", permissionLevel);
        Minecraft.getInstance().setPlayer(dev);
        server.getPlayerList().placeNewPlayer(dev);
        return new ExampleHost(server, dev);
    }

    /**
     * Runs one typed line, then one tick. "/..." is Dev's command; "look zombie|cow|block|miss" sets
     * what Dev looks at. On the open screen: "click X Y" or "shift-click X Y", "type TEXT", "key
     * GLFW_CODE", and "drop item|fluid ID X Y" drops an ingredient from EMI.
     */
    public void input(String line) {
        Minecraft client = Minecraft.getInstance();
        Screen screen = client.screen;
        String[] words = line.trim().split("\\s+");
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(dev,
                    message -> System.out.println("[error] " + message.getString())), line);
        } else if (words[0].equals("look") && words.length == 2) {
            var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.tryParse(words[1]));
            client.hitResult = type != null ? new EntityHitResult(new Entity(type, Component.literal(words[1]), dev.level()))
                    : new HitResult();
        } else if (screen != null && words[0].endsWith("click") && words.length == 3) {
            var click = new MouseButtonEvent(Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0);
            client.shiftDown = words[0].equals("shift-click");
            screen.mouseClicked(click, false);
            screen.mouseReleased(click);
            client.shiftDown = false;
        } else if (screen != null && words[0].equals("type")) {
            line.substring(line.indexOf("type ") + 5).chars().forEach(c -> screen.charTyped(new CharacterEvent(c)));
        } else if (screen != null && words[0].equals("key") && words.length == 2) {
            screen.keyPressed(new KeyEvent(Integer.parseInt(words[1])));
        } else if (words[0].equals("drop") && words.length == 5) {
            Identifier id = Identifier.tryParse(words[2]);
            EmiRegistry.drop(words[1].equals("fluid") ? EmiStack.of(BuiltInRegistries.FLUID.getValue(id))
                    : EmiStack.of(new ItemStack(BuiltInRegistries.ITEM.getValue(id))), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
        }
        server.tickServer();
        if (client.screen != null) client.screen.tick();
    }

    /** The lines that the debug screen (F3) shows. */
    public List<String> debugLines() {
        return DebugScreenEntries.overlayLines();
    }

    /** The text that the current screen shows. */
    public String screenText() {
        return screenText(false);
    }

    /** With positions, each line follows the place where it is drawn ("where" in the input). */
    private String screenText(boolean positions) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) return "(no screen)";
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, -1, -1, 0);
        return String.join("\n", positions ? graphics.positions() : graphics.texts());
    }

    /** Logs Dev out and stops the server. */
    public void stop() {
        Minecraft.getInstance().setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Minecraft.getInstance().setPlayer(null);
        server.stop();
    }

    private static void loadMod() throws IOException {
        URL toml = ExampleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        ModContainer container = new ModContainer(value(text, "modId"), value(text, "displayName"));
        ModList.get().add(container);
        LoggerFactory.getLogger("loader").info("Loading mod {} ({})", container.getModId(), value(text, "displayName"));
        // The mod's classes are those beside its mods.toml.
        Path root = Path.of(toml.getPath()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                // Classes under these package prefixes are never loaded as mod classes here;
                // NeoForge scans every class in the mod's file.
                if (!name.startsWith("net.minecraft") && !name.startsWith("com.mojang") && !name.startsWith("net.neoforged") && !name.startsWith("dev."))
                    MOD_CLASSES.add(Class.forName(name, false, ExampleHost.class.getClassLoader()));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> type : MOD_CLASSES) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(container.getModId())) {
                try {
                    // Only a constructor taking (IEventBus, ModContainer) is used here; NeoForge
                    // also accepts other combinations of those and Dist, or none.
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, container);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not construct " + type, e);
                }
            }
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of(subscriber.value()).contains(FMLEnvironment.getDist())) subscribe(type);
        }
        MOD_CLASSES.stream().filter(type -> type.isAnnotationPresent(EmiEntrypoint.class)).forEach(EmiRegistry::load);
        KubeJSPlugins.load();
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterDebugEntriesEvent());
    }

    /** Each static @SubscribeEvent method goes on the mod bus for a mod-bus event, else on the game bus. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            // Instance methods are skipped here; NeoForge's bus throws when a registered class has
            // a non-static @SubscribeEvent method.
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? MOD_BUS : NeoForge.EVENT_BUS;
            bus.addListener((Class) event, e -> {
                try {
                    method.invoke(null, e);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
    }

    private static String value(String toml, String key) {
        // Takes the first quoted value after the key anywhere in the text; NeoForge reads the
        // mods.toml as TOML, by section.
        Matcher matcher = Pattern.compile(key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!matcher.find()) throw new IllegalStateException("neoforge.mods.toml has no " + key);
        return matcher.group(1);
    }
}
