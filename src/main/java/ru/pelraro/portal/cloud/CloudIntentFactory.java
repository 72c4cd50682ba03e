package ru.pelraro.portal.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the portal's mini cloud to pick files (a feature of the portal's cloud app).
 */
public interface CloudIntentFactory {
    Intent createIntent(Context context, Bundle args);
}
