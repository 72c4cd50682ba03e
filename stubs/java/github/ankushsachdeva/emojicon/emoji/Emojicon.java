package github.ankushsachdeva.emojicon.emoji;

/**
 * Stand-in for the emojicon library's emoji value (not served by Maven Central): the type the
 * configuration lists emojis by.
 */
public class Emojicon {
}
