/*
 * Keeps the app's current colour theme in one static field shared by every activity in the
 * process, and applies it as each activity starts. A theme change goes through changeToTheme,
 * which records the new name and restarts the calling activity. As that activity is created again,
 * onActivityCreateSetTheme reads the stored name and applies the matching style, along with a
 * window background colour for every theme except Default. getThemeList returns the selectable
 * names in the same order as the switch cases.
 */
package com.syvezo.httextspeech.Utils;

import android.app.Activity;
import android.content.Intent;

import com.syvezo.httextspeech.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeUtils
{
    /**
     * A static String field is not persisted by this class; a new process starts with "Default"
     * unless some caller assigns it. THEME_DEFAULT is a compile-time constant, so this initializer
     * gets "Default" even though it comes before that declaration.
     */
    public static String sTheme = ThemeUtils.THEME_DEFAULT;
    public final static String THEME_DEFAULT = "Default";
    public final static String THEME_RED = "Red";
    public final static String THEME_PINK = "Pink";
    public final static String THEME_PURPLE = "Purple";
    public final static String THEME_DEEP_PURPLE = "Deep Purple";
    public final static String THEME_INDIGO = "Indigo";
    public final static String THEME_BLUE = "Blue";
    public final static String THEME_LIGHT_BLUE = "Light Blue";
    public final static String THEME_CYAN = "Cyan";
    public final static String THEME_TEAL = "Teal";
    public final static String THEME_GREEN = "Green";
    public final static String THEME_LIGHT_GREEN = "Light Green";
    public final static String THEME_LIME = "Lime";
    public final static String THEME_ORANGE = "Orange";
    public final static String THEME_DEEP_ORANGE = "Deep Orange";
    public final static String THEME_BROWN = "Brown";
    public final static String THEME_GREY = "Grey";
    public final static String THEME_BLUE_GREY = "Blue Grey";

    /**
     * Needs a live Activity, since a restart is the only way shown here for a new theme to reach
     * an activity that is already on screen.
     */
    public static void changeToTheme(Activity activity, String theme)
    {
        // Compares safely when either side is null and returns without doing anything if the name
        // is unchanged. For example, with sTheme "Red", a call with "Red" does nothing, while a
        // call with "Blue" stores "Blue" and restarts the activity.
        if (sTheme == null ? theme != null : !sTheme.equals(theme))
        {
            sTheme = theme;

            // The restarted activity gets a new Intent holding only its class, so extras from the
            // original Intent are not carried over.
            activity.finish();

            activity.startActivity(new Intent(activity, activity.getClass()));
            // Passing 0 for both animations removes the enter and exit transitions, so the
            // finish-and-restart does not show a visible animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Activity.setTheme must run before the content view is inflated, so callers need this early
     * in onCreate, ahead of setContentView.
     */
    public static void onActivityCreateSetTheme(Activity activity)
    {
        // A switch on a String throws NullPointerException when the value is null, which happens
        // if changeToTheme was last given null.
        switch (sTheme)
        {
            // Placing default ahead of THEME_DEFAULT lets any unrecognised name, such as
            // "Magenta", fall through to AppTheme.
            default:
            case THEME_DEFAULT:
                // This branch sets only the style and no window background colour, unlike every
                // other case.
                activity.setTheme(R.style.AppTheme);
                break;
            // Each coloured theme also paints the decor view with its own window background colour
            // resource, in addition to applying the style.
            case THEME_RED:
                activity.setTheme(R.style.RedTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.red_theme_window_background));
                break;
            case THEME_PINK:
                activity.setTheme(R.style.PinkTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.pink_theme_window_background));
                break;
            case THEME_PURPLE:
                activity.setTheme(R.style.PurpleTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.purple_theme_window_background));
                break;
            case THEME_DEEP_PURPLE:
                activity.setTheme(R.style.DeepPurpleTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.deep_purple_theme_window_background));
                break;
            case THEME_INDIGO:
                activity.setTheme(R.style.IndigoTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.indigo_theme_window_background));
                break;
            case THEME_BLUE:
                activity.setTheme(R.style.BlueTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.blue_theme_window_background));
                break;
            case THEME_LIGHT_BLUE:
                activity.setTheme(R.style.LightBlueTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.light_blue_theme_window_background));
                break;
            case THEME_CYAN:
                activity.setTheme(R.style.CyanTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.cyan_theme_window_background));
                break;
            case THEME_TEAL:
                activity.setTheme(R.style.TealTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.teal_theme_window_background));
                break;
            case THEME_GREEN:
                activity.setTheme(R.style.GreenTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.green_theme_window_background));
                break;
            case THEME_LIGHT_GREEN:
                activity.setTheme(R.style.LightGreenTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.light_green_theme_window_background));
                break;
            case THEME_LIME:
                activity.setTheme(R.style.LimeTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.lime_theme_window_background));
                break;
            case THEME_ORANGE:
                activity.setTheme(R.style.OrangeTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.orange_theme_window_background));
                break;
            case THEME_DEEP_ORANGE:
                activity.setTheme(R.style.DeepOrangeTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.deep_orange_theme_window_background));
                break;
            case THEME_BROWN:
                activity.setTheme(R.style.BrownTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.brown_theme_window_background));
                break;
            case THEME_GREY:
                activity.setTheme(R.style.GreyTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.grey_theme_window_background));
                break;
            case THEME_BLUE_GREY:
                activity.setTheme(R.style.BlueGreyTheme);
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.blue_grey_theme_window_background));
                break;
        }
    }

    /**
     * Builds a new ArrayList of 18 names on each call, so a caller can change its copy without
     * affecting other callers.
     */
    public static List<String> getThemeList()
    {
        List<String> listThemes = new ArrayList<>();

        // "Default" is always at index 0, and the rest follow the same order as the constants and
        // switch cases.
        listThemes.add(THEME_DEFAULT);
        listThemes.add(THEME_RED);
        listThemes.add(THEME_PINK);
        listThemes.add(THEME_PURPLE);
        listThemes.add(THEME_DEEP_PURPLE);
        listThemes.add(THEME_INDIGO);
        listThemes.add(THEME_BLUE);
        listThemes.add(THEME_LIGHT_BLUE);
        listThemes.add(THEME_CYAN);
        listThemes.add(THEME_TEAL);
        listThemes.add(THEME_GREEN);
        listThemes.add(THEME_LIGHT_GREEN);
        listThemes.add(THEME_LIME);
        listThemes.add(THEME_ORANGE);
        listThemes.add(THEME_DEEP_ORANGE);
        listThemes.add(THEME_BROWN);
        listThemes.add(THEME_GREY);
        listThemes.add(THEME_BLUE_GREY);

        return listThemes;
    }
}
