package stubs.server;

/** Part of the stand-in server (see StubServer): each area's requests, one line an area. */
final class Routes {
    private Routes() {
    }

    static void register(StubServer server) {
        MailRoutes.register(server);
        VkApiRoutes.register(server);
        StatsRoutes.register(server);
        AuthRoutes.register(server);
        PayRoutes.register(server);
        ContactsRoutes.register(server);
        SettingsRoutes.register(server);
        MapRoutes.register(server);
        BrowserRoutes.register(server);
        VkOAuthRoutes.register(server);
        ReadingRoutes.register(server);
        SignUpRoutes.register(server);
    }
}
