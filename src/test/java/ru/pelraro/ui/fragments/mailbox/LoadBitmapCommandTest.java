/*
 * Runs LoadBitmapCommand in the default command context and blocks on its future. The NATIVE
 * graphics mode makes Robolectric decode the PNG for real, so the returned sizes are the
 * decoder's.
 */
package ru.pelraro.ui.fragments.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ru.pelraro.mailbox.cmd.CommandContextProvider;

/** A preview decodes off the main thread, sampled down towards the asked size; no file, no bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadBitmapCommandTest {

    /**
     * get() blocks until the command finishes, and getBitmap gives the decoded bitmap or null.
     */
    private Bitmap decode(String path, int size) throws Exception {
        return new LoadBitmapCommand(RuntimeEnvironment.getApplication(), new LoadBitmapCommand.Params(size, path))
                .execute(CommandContextProvider.getDefault()).get().getBitmap();
    }

    @Test
    public void previewIsDecodedSampledDown() throws Exception {
        File file = File.createTempFile("preview", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        // A 64×48 image asked at 16 comes back as 32×24, halved once rather than scaled to the
        // asked size.
        Bitmap bitmap = decode(file.getPath(), 16);
        assertEquals(32, bitmap.getWidth());
        assertEquals(24, bitmap.getHeight());
        // A null path gives a null bitmap rather than an exception.
        assertNull(decode(null, 16));
    }
}
