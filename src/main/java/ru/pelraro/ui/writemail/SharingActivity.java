package ru.pelraro.ui.writemail;

/**
 * The new letter that another screen shares to (ACTION_SEND): the compose screen, addressed to the
 * intent's EXTRA_EMAIL, with the shared files attached.
 */
public class SharingActivity extends WriteActivity {
}
