/*
 * Decodes an image file into a bitmap on the executor registered as FILE_IO and wraps the outcome
 * in a Result.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;
import android.graphics.Bitmap;

import ru.pelraro.imageloader.BitmapUtils;
import ru.pelraro.imageloader.DecodeBitmapFileMemoryError;
import ru.pelraro.mailbox.cmd.CodeExecutor;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandContext;
import ru.pelraro.util.bitmapfun.upgrade.MemoryUtils;

class LoadBitmapCommand extends Command<LoadBitmapCommand.Params, LoadBitmapCommand.Result> {

    private final Context appContext;

    public LoadBitmapCommand(Context appContext, Params params) {
        super(params);
        this.appContext = appContext;
    }

    @Override
    protected CodeExecutor selectCodeExecutor(CommandContext context) {
        return context.getExecutor("FILE_IO");
    }

    @Override
    protected Result onExecute(CommandContext context) {
        // A null path skips decoding and yields a Result whose bitmap is null, so callers must
        // check getBitmap.
        final Bitmap bitmap = getParams().filePath != null ? decode() : null;
        return new Result(bitmap);
    }

    private Bitmap decode() {
        try {
            // The single sampleSize value is passed for both of the decoder's size arguments.
            return BitmapUtils.decodeSampledBitmap(getParams().filePath, getParams().sampleSize, getParams().sampleSize);
        } catch (DecodeBitmapFileMemoryError.HolderException e) {
            // The holder's builder turns the failure into the thrown error, adding the memory
            // state read from the application context at the moment of failure.
            throw e.getBuilder().build(MemoryUtils.getMemoryState(appContext));
        }
    }

    public static class Params {
        private final int sampleSize;
        private final String filePath;

        public Params(int sampleSize, String filePath) {
            this.sampleSize = sampleSize;
            this.filePath = filePath;
        }
    }

    public static class Result {
        private final Bitmap bitmap;

        public Result(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
