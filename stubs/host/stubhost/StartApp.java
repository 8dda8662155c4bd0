/*
 * The start (run by the README's start command): Robolectric as the app's host, with the stand-in
 * API server. The host creates the app's own LegalApplication (from the manifest) and its launcher
 * LegalWelcomeActivity, lets the welcome run its course, prints the visible text of the screen the
 * app then shows and writes a PNG screenshot of it (target/start-screen.png).
 */
package stubhost;

import android.app.Activity;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.server();
        AppHost host = new AppHost();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.quanenix.legal");
        host.start(launcher);
        host.advance(1600);
        Activity screen = host.settle(1500);
        File png = new File("target/start-screen.png");
        AppHost.screenshot(screen, png);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        System.out.println(AppHost.text(screen.getWindow().getDecorView()));
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
