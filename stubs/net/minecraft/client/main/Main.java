// Stand-in for Minecraft: the game's start, a single-player game run from the console lines in README.md.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    public static final String PLAYER_NAME = "Dev";

    /**
     * The args are ignored here, unlike the game's Main, which parses its launch options from
     * them; this stub instead runs each console line until end of input or a line reading quit.
     */
    public static void main(String[] args) throws IOException {
        Minecraft minecraft = Minecraft.start(PLAYER_NAME);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            run(line);
        }
        minecraft.stop();
    }

    /** Runs one console line; what it shows is printed. */
    public static void run(String line) throws IOException {
        Minecraft minecraft = Minecraft.m_91087_();
        MinecraftServer server = minecraft.getServer();
        ServerPlayer self = server.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
        String[] w = line.trim().split("\\s+", 4);
        switch (w[0]) {
            case "" -> { }
            case "as" -> server.runCommand(server.m_6846_().getPlayerByName(w[1]), line.trim().split("\\s+", 3)[2]);
            case "join" -> server.m_6846_().join(w[1]);
            case "leave" -> server.m_6846_().leave(server.m_6846_().getPlayerByName(w[1]));
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) minecraft.tick();
            }
            case "sprint" -> self.m_6858_(w[1].equals("on"));
            case "hurt" -> {
                String[] at = w.length > 3 ? w[3].split("\\s+") : new String[0];
                self.m_6469_(new DamageSources().of(w.length > 2 ? w[2] : "generic", self, at.length > 0 ? Double.parseDouble(at[0]) : 1.62,
                        at.length > 1 ? Double.parseDouble(at[1]) : self.m_20186_()), Float.parseFloat(w[1]));
            }
            case "give" -> {
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(w[1])), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                if (w.length > 3) stack.setTag(TagParser.parseTag(w[3]));
                self.m_150109_().add(stack);
            }
            case "wear" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(w[1]));
                self.m_150109_().setItem(item.getArmorSlot().getInventoryIndex(), new ItemStack(item));
            }
            case "key" -> minecraft.pressKey(switch (w[1].toUpperCase()) {
                case "ESC" -> Minecraft.KEY_ESCAPE;
                default -> w[1].toUpperCase().charAt(0);
            });
            case "click" -> minecraft.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "scroll" -> minecraft.scroll(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Double.parseDouble(w[3]));
            case "mouse" -> minecraft.moveMouse(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "render" -> {
                var frame = minecraft.render();
                frame.lines().forEach(System.out::println);
                if (w.length > 1) frame.writePng(Path.of(w[1]));
            }
            case "respawn" -> server.m_6846_().respawn(self, true);
            case "dimension" -> server.m_6846_().respawn(self, false);
            default -> {
                if (line.trim().startsWith("/")) server.runCommand(self, line.trim());
                else System.out.println("Unknown line: " + line);
            }
        }
    }
}
