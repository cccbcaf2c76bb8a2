package cn.belrotor.fmquicksearch;

import android.app.Application;

/**
 * The application base of the launcher, under which the quick search runs in the same process.
 */
public class QsbApplicationWrapper extends Application {
}
