// Stand-in for Minecraft: the client: boots the game, then takes keys, clicks, ticks and frames.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public class Minecraft {
    public static final int KEY_E = 69;
    public static final int KEY_ESCAPE = 256;

    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** screen */
    public Screen f_91080_;
    private final Window window = new Window();
    private MinecraftServer server;
    private ClientPacketListener connection;
    private int mouseX;
    private int mouseY;

    /** getInstance() */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Loads the mods as Forge does, starts the integrated server and joins the local player. */
    public static Minecraft start(String playerName) {
        System.setProperty("org.apache.logging.log4j.level", "INFO");
        instance = new Minecraft();
        ModLoader.loadMods();
        ModLoader.postModBus(new RegisterCapabilitiesEvent());
        ModLoader.postModBus(new RegisterKeyMappingsEvent(instance.f_91066_));
        FMLCommonSetupEvent commonSetup = new FMLCommonSetupEvent();
        ModLoader.postModBus(commonSetup);
        commonSetup.runEnqueuedWork();
        ModLoader.postModBus(new FMLClientSetupEvent());
        instance.server = new MinecraftServer();
        instance.server.start();
        instance.connection = new ClientPacketListener(instance.server);
        instance.f_91074_ = new LocalPlayer(instance.server, playerName);
        instance.server.m_6846_().join(playerName);
        return instance;
    }

    /** The local player leaves the game. */
    public void stop() {
        server.m_6846_().leave(server.m_6846_().m_11259_(f_91074_.m_20148_()));
        f_91074_ = null;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** getWindow() */
    public Window m_91268_() {
        return window;
    }

    /** getConnection() */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** setScreen(Screen) */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    /** One game tick: the server's, then the local player's on the client. */
    public void tick() {
        server.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
    }

    /** A key press: the open screen takes ESC; otherwise it counts on its mappings and E opens the inventory. */
    public void pressKey(int key) {
        if (f_91080_ != null) {
            if (key == KEY_ESCAPE) f_91080_.m_7379_();
        } else {
            f_91066_.keyMappings.stream().filter(mapping -> mapping.getKeyCode() == key).forEach(KeyMapping::click);
            if (key == KEY_E) m_91152_(new InventoryScreen(f_91074_));
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key));
    }

    /** Moves the mouse pointer over the GUI. */
    public void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    /** A mouse click on the open screen, unless its Pre event is cancelled. */
    public void click(int x, int y, int button) {
        moveMouse(x, y);
        if (f_91080_ != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(f_91080_, x, y, button))) {
            f_91080_.m_6375_(x, y, button);
        }
    }

    /** The mouse wheel over the open screen. */
    public void scroll(int x, int y, double delta) {
        moveMouse(x, y);
        if (f_91080_ != null) f_91080_.m_6050_(x, y, delta);
    }

    /** Draws a frame: each HUD overlay between its Pre and Post events, then the open screen. */
    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            NamedGuiOverlay type = overlay.type();
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(type, graphics))) continue;
            graphics.note("overlay " + type.id());
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(type, graphics));
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, graphics, mouseX, mouseY));
        }
        return graphics;
    }
}
