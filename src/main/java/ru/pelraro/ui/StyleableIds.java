/*
 * Pairs attribute-id arrays for five custom views with index constants that name positions in
 * them. Each name prefix matches one array, and each index is below that array's length. Some
 * arrays use R.attr references, others literal ids.
 */
package ru.pelraro.ui;

import com.my.mail.R;

public final class StyleableIds {
    /**
     * CarouselMenu_0 and _1 select the checked and title entries of CarouselMenu, in that order.
     */
    public static final int CarouselMenu_0 = 0;
    public static final int CarouselMenu_1 = 1;
    public static final int CustomToolbar_0 = 0;
    public static final int LinedScrollView_0 = 0;
    public static final int LinedScrollView_1 = 1;
    /**
     * Indices 0 to 9 cover all ten entries of MailboxCardButton. Reordering that array changes
     * what each index refers to.
     */
    public static final int MailboxCardButton_0 = 0;
    public static final int MailboxCardButton_1 = 1;
    public static final int MailboxCardButton_2 = 2;
    public static final int MailboxCardButton_3 = 3;
    public static final int MailboxCardButton_4 = 4;
    public static final int MailboxCardButton_5 = 5;
    public static final int MailboxCardButton_6 = 6;
    public static final int MailboxCardButton_7 = 7;
    public static final int MailboxCardButton_8 = 8;
    public static final int MailboxCardButton_9 = 9;
    /**
     * Indices 0 to 4 follow the SlidingTabIndicator array: checked, summary, summaryOff,
     * summaryOn, title.
     */
    public static final int SlidingTabIndicator_0 = 0;
    public static final int SlidingTabIndicator_1 = 1;
    public static final int SlidingTabIndicator_2 = 2;
    public static final int SlidingTabIndicator_3 = 3;
    public static final int SlidingTabIndicator_4 = 4;
    public static final int[] CarouselMenu = new int[] {R.attr.checked, R.attr.title};
    public static final int[] CustomToolbar = new int[] {2130969055};
    public static final int[] LinedScrollView = new int[] {2130969139, 2130969747};
    public static final int[] MailboxCardButton = new int[] {2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969586, 2130969587, 2130969588, 2130969623, 2130969842};
    public static final int[] SlidingTabIndicator = new int[] {R.attr.checked, R.attr.summary, R.attr.summaryOff, R.attr.summaryOn, R.attr.title};

}
