package device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import stubserver.Backend;

/**
 * The start command: the stand-in backend, then the app under Robolectric from its launcher
 * activity on a 1920x1080 screen. It reads remote keys from standard input, several to a line
 * (up down left right enter ok back menu, digits, letters; an empty line only lets time pass;
 * quit ends) and after each line prints the screen: the top activity, the focused view, the texts
 * shown and a screenshot where Robolectric draws one (target/screens/).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class Remote {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Robolectric draws real pixels only with its native graphics, which it ships for x86-64
        String arch = System.getProperty("os.arch");
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        System.out.println("stand-in backend at " + Backend.ensureStarted());
        Result result = new JUnitCore().run(Remote.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        Tv tv = new Tv().launch();
        tv.waitFor(() -> tv.top() != null && !tv.top().getClass().getSimpleName().contains("Splash"), 15000);
        tv.pass(1500);
        int shot = 0;
        show(tv, ++shot);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("quit") || tv.top() == null) {
                break;
            }
            for (String key : line.split("\\s+")) {
                if (key.isEmpty()) {
                    continue;
                }
                try {
                    tv.press(key);
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
            }
            tv.pass(1000);
            show(tv, ++shot);
            if (tv.top() == null) {
                System.out.println("the app has closed");
                break;
            }
        }
    }

    private static void show(Tv tv, int n) {
        System.out.println("---- screen " + n + ": " + (tv.top() == null ? "none" : tv.top().getClass().getName()));
        for (String s : tv.unopened) {
            System.out.println("not opened: " + s);
        }
        tv.unopened.clear();
        System.out.println("focus: " + tv.focus());
        System.out.println("texts: " + String.join(" | ", tv.texts()));
        File png = new File("target/screens/screen-" + n + ".png");
        System.out.println(tv.screenshot(png) ? "screenshot: " + png.getPath() : "screenshot: none (Robolectric draws no pixels here)");
        System.out.flush();
    }
}
