package ru.pelraro.imageloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands out each account's image loader; the loaders share one pool of loading threads.
 */
public class ImageLoaderLocator {
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<String, ImageLoader> loaders = new HashMap<>();

    public synchronized ImageLoader getImageLoader(String login) {
        ImageLoader loader = loaders.get(login);
        if (loader == null) {
            loader = new ImageLoader(executor);
            loaders.put(login, loader);
        }
        return loader;
    }

    /** The request that loads the picture of the address. */
    public AvatarLoadRequest createAvatarRequest(String email) {
        return new AvatarLoadRequest(email);
    }
}
