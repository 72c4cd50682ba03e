package ru.pelraro.imageloader;

/**
 * Out of memory while decoding an image file, told with the file, its size and the memory state.
 */
public class DecodeBitmapFileMemoryError extends OutOfMemoryError {

    public DecodeBitmapFileMemoryError(String message) {
        super(message);
    }

    public static class Builder {
        private final String path;
        private final int width;
        private final int height;
        private final int sampleSize;

        public Builder(String path, int width, int height, int sampleSize) {
            this.path = path;
            this.width = width;
            this.height = height;
            this.sampleSize = sampleSize;
        }

        public DecodeBitmapFileMemoryError build(String memoryState) {
            return new DecodeBitmapFileMemoryError("decoding " + path + " (" + width + "x" + height + ", sample "
                    + sampleSize + ") ran out of memory; " + memoryState);
        }
    }

    /**
     * Carries the builder up to the caller that knows the memory state.
     */
    public static class HolderException extends RuntimeException {
        private final Builder builder;

        public HolderException(Builder builder, Throwable cause) {
            super(cause);
            this.builder = builder;
        }

        public Builder getBuilder() {
            return builder;
        }
    }
}
