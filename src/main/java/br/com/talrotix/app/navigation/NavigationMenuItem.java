/*
 * Holds one drawer entry: a fragment to show or an action code, an icon given as a local drawable
 * or a remote image id, a label and an optional unread count kept as text.
 */
package br.com.talrotix.app.navigation;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import br.com.talrotix.app.domain.model.Category;

public class NavigationMenuItem {

    public static final int ACTION_NONE = 0;
    public static final int ACTION_SHOW_ABOUT = 1;

    private Fragment fragment;
    private Drawable icon;
    private String iconId;
    private String label;
    private String newMessagesCount;
    /**
     * Defaults to ACTION_NONE, so entries built with a fragment carry no action. The action
     * constructor leaves the fragment null, which routes a selection to the action.
     */
    private int action = ACTION_NONE;

    public NavigationMenuItem(Fragment fragment, Drawable icon, String label) {
        this.fragment = fragment;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Takes the icon id, name and unread count from the category and leaves the drawable null, so
     * the adapter loads the icon remotely.
     */
    public NavigationMenuItem(Fragment fragment, Category category) {
        this.fragment = fragment;
        this.iconId = category.getImage();
        this.label = category.getName();
        this.newMessagesCount = category.getNewMessagesCount();
    }

    public NavigationMenuItem(int action, Drawable icon, String label) {
        this.action = action;
        this.icon = icon;
        this.label = label;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getIconId() {
        return iconId;
    }

    public String getNewMessagesCount() {
        return newMessagesCount;
    }

    public int getAction() {
        return action;
    }
}
