package ru.pelraro.ui.fragments.mailbox;

/**
 * The actions on a letter offered in its menus.
 */
public class ActionMenu {
    /** One action of a menu. */
    public static class MenuAction {
    }
}
