/*
 * Checks SuperappUrlResolver with a VK token set and the config that MailApplication put in place.
 * A configured app link must resolve to the app's title and page URL, and a link that is not an
 * app link must end in the error state. Results are read by observing the resolver's LiveData into
 * AtomicReferences and polling them while the main looper runs.
 */
package ru.pelraro.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vk.superapp.api.core.SuperappApiCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import ru.pelraro.mailapp.TestServer;
import ru.pelraro.miniapp.bind.MiniappConfig;
import ru.pelraro.miniapp.bind.MiniappConfigHolder;
import ru.pelraro.miniapp.interaction.SuperappUrlResolver;

/** Opening a mini app: its configured VK link resolved to the app and its page URL. */
@RunWith(RobolectricTestRunner.class)
public class MiniappUrlTest {

    /**
     * Polls up to 100 times at 50 ms intervals, idling the main looper each time, and returns null
     * if the value never arrives.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100 && value.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    private static <T> AtomicReference<T> follow(ru.pelraro.arch.observable.LiveData<T> data) {
        AtomicReference<T> seen = new AtomicReference<>();
        // Each emitted value replaces the previous one, so the reference holds the latest.
        data.observe(seen::set);
        return seen;
    }

    @Test
    public void configuredLinkResolvesToTheAppPageOrFails() throws Exception {
        TestServer.fresh();
        SuperappApiCore.INSTANCE.getApiManager().setCredentials("vk-token-1", null);
        // MailApplication set the program's config: a VK link to be resolved
        assertEquals("https://vk.com/app5001", MiniappConfigHolder.INSTANCE.getConfig().getAppUrl());

        SuperappUrlResolver resolver = new SuperappUrlResolver();
        AtomicReference<SuperappUrlResolver.ResolveState> state = follow(resolver.getResultState());
        SuperappUrlResolver.ResolveState.App app = (SuperappUrlResolver.ResolveState.App) await(state::get);
        assertNotNull(app);
        assertEquals("Weather", app.getApp().getTitle());
        assertTrue(app.getUrl(), app.getUrl().startsWith("https://weather.vk.example/?vk_app_id=5001"));

        // With a feed link in place of the app link, a new resolver must report an error.
        MiniappConfigHolder.INSTANCE.setConfig(new MiniappConfig(true, true, "https://vk.com/feed", false));
        SuperappUrlResolver broken = new SuperappUrlResolver();
        AtomicReference<Throwable> error = follow(broken.getErrorState());
        assertNotNull(await(error::get));
    }
}
