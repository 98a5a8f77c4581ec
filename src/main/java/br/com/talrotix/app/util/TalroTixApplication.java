/*
 * Application subclass that makes the application context and two pieces of process-wide state
 * available to static callers. The state is the SchoolProvider created at startup and the employee
 * whose chat is open, which is NO_CHAT_ACTIVE when no chat is open. The static state accessors are
 * synchronized on the class.
 */
package br.com.talrotix.app.util;

import android.content.Context;

import br.com.talrotix.app.domain.provider.SchoolProvider;

import com.orm.SugarApp;

public class TalroTixApplication extends SugarApp {

    public static final String NO_CHAT_ACTIVE = "no_chat_active";

    private static TalroTixApplication instance;
    private static SchoolProvider sSchoolProvider;
    private static String sCurrentEmployeeOnChat = NO_CHAT_ACTIVE;

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public TalroTixApplication getInstance() {
        if (instance == null) {
            instance = new TalroTixApplication();
        }
        return instance;
    }


    @Override
    public void onCreate() {
        // instance is set before super.onCreate, so getContext already works while SugarApp starts
        // up. Calling getContext before onCreate throws a NullPointerException.
        instance = this;
        super.onCreate();
        // Until this runs, getSchoolProvider returns null and loadSchoolInfo throws.
        sSchoolProvider = SchoolProvider.getInstance();
    }

    public synchronized static SchoolProvider getSchoolProvider() {
        return sSchoolProvider;
    }

    public synchronized static void loadSchoolInfo(SchoolProvider.OnSchoolProviderListener listener) {
        sSchoolProvider.loadSchoolInfo(listener);
    }

    public synchronized static String getCurrentEmployeeOnChat() {
        return sCurrentEmployeeOnChat;
    }

    public synchronized static void setCurrentEmployeeOnChat(String newCurrentEmployeeOnChat) {
        sCurrentEmployeeOnChat = newCurrentEmployeeOnChat;
    }

}
