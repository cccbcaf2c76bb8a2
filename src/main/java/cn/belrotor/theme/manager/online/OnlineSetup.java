package cn.belrotor.theme.manager.online;

/**
 * Setup of the online part of the theme screens. Themes come only from installed packages here
 * (there is no online theme store), so there is nothing to prepare.
 */
public class OnlineSetup {
    public static void init() {
    }
}
