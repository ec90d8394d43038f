// Stand-in for the game's main loop: the headless client driven by input lines, as keyboard and mouse would drive it.
package net.fabricmc.loader.impl.launch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Optional;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

public final class Game {
    private static Game game;

    public final class_310 client;
    /** What the game printed since the current line began (stdout and stderr, logs included). */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private long ticks;

    private Game(Path dir) {
        this.client = new class_310(dir.toFile(), Game::resource, 427, 240);
    }

    /** Boots the mods once per process, makes the client in {@code gameDir} and opens the title screen. */
    public static synchronized Game start(Path gameDir) {
        if (game != null) return game;
        System.setProperty("org.slf4j.simpleLogger.logFile", System.getProperty("org.slf4j.simpleLogger.logFile", "System.out"));
        System.setProperty("org.slf4j.simpleLogger.showDateTime", "false");
        Path dir = gameDir.toAbsolutePath().normalize();
        try {
            for (String sub : new String[] {"config", "mods", "saves", "screenshots"}) Files.createDirectories(dir.resolve(sub));
        } catch (IOException e) {
            throw new IllegalStateException("cannot make the run directory " + dir, e);
        }
        Launcher.gameDir(dir);
        Launcher.boot();
        net.minecraft.class_7196.host = new WorldHost();
        Game g = new Game(dir);
        System.setOut(g.tee(System.out));
        System.setErr(g.tee(System.err));
        g.client.method_1507(null);
        return game = g;
    }

    public static Game get() {
        return game;
    }

    /** Client ticks run so far. */
    public long ticks() {
        return ticks;
    }

    /** Runs one input line and returns what it printed: its own output, logs, new HUD lines and the open screen. */
    public synchronized String input(String line) {
        printed.reset();
        String s = line.strip();
        int sp = s.indexOf(' ');
        String cmd = (sp < 0 ? s : s.substring(0, sp)).toLowerCase(Locale.ROOT);
        String arg = sp < 0 ? "" : s.substring(sp + 1).strip();
        switch (cmd) {
            case "", "#" -> { }
            case "click" -> click(arg, 0);
            case "rclick" -> click(arg, 1);
            case "key" -> key(arg);
            case "type" -> type(arg);
            case "chat" -> chat(arg);
            case "tick" -> tick(arg.isEmpty() ? 1 : Integer.parseInt(arg));
            case "screen" -> { }
            case "quit" -> {
                RemoteHost.stop(client);
                WorldHost.leave(client);
                client.method_1592();
            }
            case "hover" -> pointer(arg, -1);
            case "clickat" -> pointer(arg, 0);
            case "rclickat" -> pointer(arg, 1);
            case "drag" -> drag(arg);
            case "scroll" -> client.field_1729.scroll(Double.parseDouble(arg));
            case "wait" -> waitMillis(Long.parseLong(arg));
            case "where" -> where(arg);
            case "picture" -> System.out.print(ScreenView.picture(client, arg));
            case "tp" -> {
                String[] a = arg.split("\\s+");
                WorldHost.teleport(client, Double.parseDouble(a[0]), a.length > 2 ? Double.valueOf(a[1]) : null, Double.parseDouble(a[a.length - 1]));
                WorldHost.where(client).forEach(System.out::println);
            }
            case "pos" -> WorldHost.where(client).forEach(System.out::println);
            case "block" -> {
                String[] a = arg.split("\\s+");
                var world = client.method_1576().method_30002();
                System.out.println(WorldHost.describe(world, Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2])));
            }
            case "f3" -> WorldHost.debugLines(client).forEach(System.out::println);
            case "structures" -> WorldHost.structures(client, arg.isEmpty() ? 8 : Integer.parseInt(arg)).forEach(System.out::println);
            case "leave" -> {
                RemoteHost.stop(client);
                WorldHost.leave(client);
            }
            case "host" -> RemoteHost.host(client);
            case "join" -> RemoteHost.join(client);
            case "give" -> PlayerActions.give(client, arg);
            case "use" -> PlayerActions.use(client, arg);
            case "break" -> PlayerActions.breakBlock(client, arg);
            case "walk" -> PlayerActions.walk(this, arg);
            case "spawn" -> EntityLines.spawn(client, arg);
            case "entities" -> EntityLines.list(client, arg);
            case "nbt" -> EntityLines.nbt(client, arg);
            case "render" -> EntityLines.render(client, arg);
            case "renderers" -> EntityLines.renderers(client);
            case "screenshot" -> {
                client.method_1523(false);
                net.minecraft.class_318.method_22690(client.field_1697, arg.isEmpty() ? null : arg, client.method_1522(), m -> System.out.println(m.getString()));
            }
            // Other jobs add their lines here, one case each, and list them in the README.
            default -> System.out.println(s.startsWith("#") ? "" : "unknown line: " + s
                    + " (the README lists the lines)");
        }
        client.method_5383();
        report();
        System.out.flush();
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Presses the mouse button on the first shown widget whose label is LABEL (else starts with it). */
    private void click(String label, int button) {
        class_437 screen = client.field_1755;
        class_339 w = screen == null ? null : widget(screen, label);
        if (w == null) {
            ScreenView.Seen seen = screen == null ? null : ScreenView.find(client, screen, label);
            if (seen != null) press(seen.cx(), seen.cy(), button);
            else System.out.println("no widget " + label + (screen == null ? " (no screen open)" : ""));
            return;
        }
        double x = w.method_46426() + w.method_25368() / 2.0, y = w.method_46427() + w.method_25364() / 2.0;
        client.field_1729.moveTo(x, y);
        if (!w.field_22763) System.out.println(w.method_25369().getString() + " is inactive");
        screen.method_25402(x, y, button);
        if (client.field_1755 == screen) screen.method_25406(x, y, button);
        client.method_1523(false);
    }

    private static class_339 widget(class_437 screen, String label) {
        class_339 loose = null;
        for (class_364 c : net.minecraft.class_4069.shown(screen.method_25396())) {
            if (!(c instanceof class_339 w) || !w.field_22764 || w.method_25369() == null) continue;
            String l = w.method_25369().getString();
            if (l.equals(label)) return w;
            if (loose == null && l.toLowerCase(Locale.ROOT).startsWith(label.toLowerCase(Locale.ROOT))) loose = w;
        }
        return loose;
    }

    /** Presses and releases a key (GLFW name, as F3, ESCAPE, ENTER, A): the open screen takes it, else the key bindings; then one tick passes. */
    private void key(String name) {
        int code = keyCode(name);
        if (code == Integer.MIN_VALUE) {
            System.out.println("unknown key " + name);
            return;
        }
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
        } else if (code == 256 && client.field_1687 != null) {
            client.method_20539(true);
        } else {
            class_304.method_1416(code, true);
            class_304.method_1420(code);
        }
        tick(1);
        class_304.method_1416(code, false);
    }

    /** GLFW key code of a key name; Integer.MIN_VALUE if none. */
    static int keyCode(String name) {
        String n = name.toUpperCase(Locale.ROOT).replace(' ', '_');
        if (n.matches("F([1-9]|1[0-9]|2[0-5])")) return 289 + Integer.parseInt(n.substring(1));
        if (n.matches("[A-Z0-9]")) return n.charAt(0);
        return switch (n) {
            case "SPACE" -> 32;
            case "ESCAPE", "ESC" -> 256;
            case "ENTER", "RETURN" -> 257;
            case "TAB" -> 258;
            case "BACKSPACE" -> 259;
            case "DELETE" -> 261;
            case "RIGHT" -> 262;
            case "LEFT" -> 263;
            case "DOWN" -> 264;
            case "UP" -> 265;
            case "HOME" -> 268;
            case "END" -> 269;
            case "LEFT_SHIFT", "SHIFT" -> 340;
            case "LEFT_CONTROL", "CONTROL", "CTRL" -> 341;
            case "LEFT_ALT", "ALT" -> 342;
            default -> Integer.MIN_VALUE;
        };
    }

    /** Types the text into the open screen (its focused field takes it). */
    private void type(String text) {
        if (client.field_1755 == null) {
            System.out.println("no screen to type into");
            return;
        }
        text.codePoints().forEach(c -> {
            for (char ch : Character.toChars(c)) client.field_1755.method_25400(ch, 0);
        });
        client.method_1523(false);
    }

    /** Sends a chat line, or a command when it starts with a slash. */
    private void chat(String text) {
        if (client.field_1724 == null) {
            System.out.println("no world: chat needs one");
            return;
        }
        if (!text.startsWith("/")) {
            client.hudLines.add("[chat] <" + WorldHost.PLAYER.getName() + "> " + text);
            net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(
                    net.minecraft.class_2561.method_43470("<" + WorldHost.PLAYER.getName() + "> " + text), null, WorldHost.PLAYER, null, java.time.Instant.now());
            return;
        }
        try {
            client.field_1724.field_3944.method_45730(text.substring(1));
        } catch (RuntimeException e) {
            client.hudLines.add("[chat] Unknown or incomplete command: " + text + (e.getMessage() == null ? "" : " (" + e.getMessage() + ")"));
        }
    }

    /** Runs N client ticks (each one frame), each followed by a server tick while a server runs. */
    public void tick(int n) {
        for (int i = 0; i < n && client.running(); i++) {
            client.method_1523(true);
            ticks++;
            if (client.method_1576() != null) client.method_1576().method_3748(() -> false);
        }
    }

    /** "X Y" or a label: moves the pointer there (a drawn thing's middle), then presses BUTTON there unless it is -1. */
    private void pointer(String arg, int button) {
        double[] at = at(arg);
        if (at == null) return;
        if (button < 0) {
            client.field_1729.moveTo(at[0], at[1]);
            client.method_1523(false);
        } else {
            press(at[0], at[1], button);
        }
    }

    private double[] at(String arg) {
        String[] xy = arg.split("[ ,]+");
        if (xy.length == 2 && xy[0].matches("-?\\d+(\\.\\d+)?") && xy[1].matches("-?\\d+(\\.\\d+)?")) {
            return new double[] {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
        }
        class_339 w = client.field_1755 == null ? null : widget(client.field_1755, arg);
        if (w != null) return new double[] {w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0};
        ScreenView.Seen s = client.field_1755 == null ? null : ScreenView.find(client, client.field_1755, arg);
        if (s == null) System.out.println("nothing drawn as " + arg);
        return s == null ? null : new double[] {s.cx(), s.cy()};
    }

    /** A mouse press and release at a point of the open screen, then a frame. */
    private void press(double x, double y, int button) {
        class_437 screen = client.field_1755;
        client.field_1729.moveTo(x, y);
        if (screen == null) return;
        screen.method_25402(x, y, button);
        if (client.field_1755 == screen) screen.method_25406(x, y, button);
        client.method_1523(false);
    }

    /** "LABEL F": drags the widget's handle (a slider's) to the fraction F of its width, as the left button does. */
    private void drag(String arg) {
        int sp = arg.lastIndexOf(' ');
        class_437 screen = client.field_1755;
        class_339 w = screen == null || sp < 0 ? null : widget(screen, arg.substring(0, sp).strip());
        if (w == null) {
            System.out.println("no widget to drag: " + arg);
            return;
        }
        double f = Double.parseDouble(arg.substring(sp + 1)), y = w.method_46427() + w.method_25364() / 2.0;
        double x0 = w.method_46426() + w.method_25368() / 2.0, x1 = w.method_46426() + 4 + f * (w.method_25368() - 8);
        client.field_1729.moveTo(x0, y);
        screen.method_25402(x0, y, 0);
        screen.method_25403(x1, y, 0, x1 - x0, 0);
        client.field_1729.moveTo(x1, y);
        screen.method_25406(x1, y, 0);
        client.method_1523(false);
    }

    /** Lets real time pass: a tick (and frame) every 50 ms, as the game runs at 20 ticks a second. */
    private void waitMillis(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && client.running(); ) {
            try {
                Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            tick(1);
        }
    }

    /** Prints where a drawn thing is: its box in screen coordinates. */
    private void where(String label) {
        ScreenView.Seen s = client.field_1755 == null ? null : ScreenView.find(client, client.field_1755, label);
        System.out.println(s == null ? "nothing drawn as " + label : s.token() + " at " + s.x() + "," + s.y() + " size " + s.w() + "x" + s.h());
    }

    /** Prints the new HUD lines and the open screen with its shown widgets: [label], or (label) when inactive. */
    private void report() {
        for (String l; (l = client.hudLines.poll()) != null; ) System.out.println(l);
        class_437 screen = client.field_1755;
        if (!client.running()) {
            System.out.println("stopped");
            return;
        }
        if (screen == null) {
            System.out.println("screen: none (in game)");
            return;
        }
        System.out.println("screen: " + text(screen.method_25440()));
        // Its widgets, then what it draws itself in rows (| ...), then its tooltip.
        System.out.print(ScreenView.describe(client, screen));
    }

    private static String text(class_2561 t) {
        return t == null ? "" : t.getString();
    }

    /** A resource from the class path (assets/NAMESPACE/PATH), as the game's default pack serves it. */
    private static Optional<class_3298> resource(class_2960 id) {
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        if (Game.class.getClassLoader().getResource(path) == null) return Optional.empty();
        return Optional.of(new class_3298("default", () -> {
            InputStream in = Game.class.getClassLoader().getResourceAsStream(path);
            if (in == null) throw new IOException("gone: " + path);
            return in;
        }));
    }

    /** Output that goes to its stream and into what the current line printed. */
    private PrintStream tee(PrintStream to) {
        return new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                to.write(b);
                synchronized (printed) { printed.write(b); }
            }
            @Override public void write(byte[] b, int off, int len) {
                to.write(b, off, len);
                synchronized (printed) { printed.write(b, off, len); }
            }
            @Override public void flush() {
                to.flush();
            }
        }, true, StandardCharsets.UTF_8);
    }
}
