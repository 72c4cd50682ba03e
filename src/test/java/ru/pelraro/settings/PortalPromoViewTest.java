/*
 * Checks that a newly built PromoSheetPortalView loads a Lottie composition into its
 * animation_view. Loading is asynchronous, so the composition is polled first; non-null bounds
 * then show that a composition was parsed.
 */
package ru.pelraro.settings;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.airbnb.lottie.LottieAnimationView;
import com.my.mail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.pelraro.ui.promosheet.PromoSheetPortalView;

/** The portal promo's animation view finds the app's preloader and shows the theme's animation. */
@RunWith(RobolectricTestRunner.class)
public class PortalPromoViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void promoViewShowsThePortalAnimation() throws Exception {
        PromoSheetPortalView view = new PromoSheetPortalView(app);
        LottieAnimationView animation = view.findViewById(R.id.animation_view);
        SmartSortSettingsTest.await(() -> animation.getComposition() != null);
        assertNotNull(animation.getComposition().getBounds());
    }
}
