/*
 * Boots the app through ScreenPlayer. It then plays the steps file named by the steps property or,
 * with none, checks that the first screen is the login activity. Either way it saves a PNG of the
 * current screen with a screen.txt transcript beside it, and prints the transcript.
 */
package ru.pelraro.mailapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The program starts from its launcher. start.sh runs this test with -Dsteps=FILE to play a user's steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsFromLauncherAndPlaysSteps() throws Exception {
        TestServer.fresh();
        ScreenPlayer player = new ScreenPlayer();
        player.launch();
        // An empty property means no steps. Each file line goes through play, which skips blank
        // lines and lines starting with #.
        String steps = System.getProperty("steps", "");
        if (!steps.isEmpty()) {
            for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) player.play(line);
        } else {
            // no account yet: the splash hands on to the login screen
            assertEquals(ru.pelraro.auth.MailLoginActivity.class, player.current().getClass());
            assertTrue(player.transcript().contains("#service_title \"Choose your mail\""));
        }
        // The screen.png property overrides the default target/screen.png, and screen.txt is
        // written into the same directory.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        player.savePng(png);
        Files.write(new File(png.getParentFile(), "screen.txt").toPath(), player.transcript().getBytes(StandardCharsets.UTF_8));
        System.out.print(player.transcript());
        assertTrue(png.length() > 0);
    }
}
