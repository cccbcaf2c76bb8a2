package cn.belrotor.theme.manager;

import cn.belrotor.launcher2.R;

/**
 * The test screen's entries: titles and the intent URIs they start, in the same order.
 */
public final class ShortcutArrays {
    public final static int titles = R.array.theme_test_titles;
    public final static int intents = R.array.theme_test_intents;
}
