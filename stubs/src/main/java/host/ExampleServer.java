// The start example (host side only): an integrated server with the mod, started as Forge would,
// with one player of permission level 2. Each line typed on standard input that starts with "/"
// runs as that player's chat command, and what comes back to the player is printed. While a screen
// is open (the editor), the lines "click X Y", "type TEXT" and "scroll X Y DELTA" are the player's
// mouse, keyboard and wheel, and the screen's picture is written to screen.png in the run folder.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ExampleServer {
    private static final String USAGE = "Input: click X Y | type TEXT | scroll X Y DELTA";

    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        // The run folder of its own: config/innatetweaker.json lands there.
        System.setProperty("fml.gameDir", args.length > 0 ? args[0] : "run");
        IntegratedServer integrated = IntegratedServer.start();
        ServerPlayer player = integrated.login("Dev", 2);
        int printed = print(player.messages(), 0);
        System.out.println("Logged in as " + player.getName() + " (permission level 2). Type /innatetweaker ...");

        Minecraft mc = Minecraft.m_91087_();
        Path png = FMLPaths.GAMEDIR.get().resolve("screen.png");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            Screen before = mc.f_91080_;
            if (line.startsWith("/")) {
                integrated.run(player, line);
            } else if (before != null) {
                input(mc, line);
            }
            printed = print(player.messages(), printed);
            if (mc.f_91080_ != null) {
                if (mc.f_91080_ != before) {
                    System.out.println("Screen open, picture in " + png + ". Input: click X Y | type TEXT"
                            + " (a click into a box selects its text; typing replaces it) | scroll X Y DELTA (1 up, -1 down)");
                }
                mc.saveScreen(png);
            } else if (before != null) {
                System.out.println("Screen closed.");
            }
        }
    }

    /** click X Y, type TEXT or scroll X Y DELTA, in the screen's pixels (854 x 480). */
    private static void input(Minecraft mc, String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "click" -> mc.click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "type" -> mc.type(line.substring(4).trim());
                case "scroll" -> mc.scroll(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Double.parseDouble(words[3]));
                default -> System.out.println(USAGE);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println(USAGE);
        }
    }

    private static int print(List<String> messages, int from) {
        for (int i = from; i < messages.size(); i++) {
            System.out.println("[chat] " + messages.get(i));
        }
        return messages.size();
    }
}
