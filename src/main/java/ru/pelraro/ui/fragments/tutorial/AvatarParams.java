package ru.pelraro.ui.fragments.tutorial;

import android.graphics.Point;

/**
 * Where the slide tutorial points: an avatar's checkbox on the screen and the avatars' size.
 */
public class AvatarParams {
    private final Point position;
    private final AvatarsSize size;

    public AvatarParams(Point position, AvatarsSize size) {
        this.position = position;
        this.size = size;
    }

    public Point getPosition() {
        return position;
    }

    public AvatarsSize getSize() {
        return size;
    }
}
