package br.com.talrotix.app;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talrotix.app.domain.model.Credential;
import br.com.talrotix.app.domain.model.ServerError;
import br.com.talrotix.app.domain.provider.CredentialProvider;
import br.com.talrotix.app.domain.provider.SchoolProvider;
import br.com.talrotix.app.navigation.MainActivity;
import br.com.talrotix.app.navigation.NavigationMenuItem;
import br.com.talrotix.app.network.api.LoginApi;
import br.com.talrotix.app.util.TalroTixApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.sessions.SessionLifecycleService;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the app's host: the school-server stand-in on this machine, and the manifest's providers
 * that Robolectric does not create.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String EMAIL = "pai@example.com";
    protected static final String PASSWORD = "senha123";

    /**
     * One server for the whole run, reset before each test.
     */
    protected static SchoolServer server;

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            // Port 0 takes any free port, and the properties point the app's requests at it.
            server = new SchoolServer(Paths.get("stubs/school-server"), 0);
            System.setProperty("talrotix.server.scheme", "http");
            System.setProperty("talrotix.server.authority", "127.0.0.1:" + server.getPort());
        }
        server.reset();
        // Firebase Sessions binds its service with the process id as the action.
        bindAsAndroidWould(new Intent(RuntimeEnvironment.getApplication(), SessionLifecycleService.class)
                .setAction(String.valueOf(Process.myPid())).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Drops the previous test's FirebaseApp so the init provider can create the default one
        // again.
        FirebaseApp.clearInstancesForTest();
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create("br.com.talrotix.app.firebaseinitprovider");
        Robolectric.buildContentProvider(PicassoProvider.class).create("br.com.talrotix.app.com.squareup.picasso");
        // Keeps a school loaded by an earlier test from carrying over.
        TalroTixApplication.getSchoolProvider().invalidateSchool();
    }

    /**
     * Robolectric answers a bind with no binder; Android creates the service and hands on its own.
     */
    protected static Service bindAsAndroidWould(Intent intent) {
        Service service;
        try {
            // The intent must name its component. The created service's onBind binder is
            // registered for later binds of this intent.
            service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service.onBind(intent));
        return service;
    }

    /**
     * Runs the main looper until the condition holds, as replies arrive from the server.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            // Runs posted work, then sleeps so network threads can answer.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in through the app's LoginApi and stores the credential as the login screen does.
     */
    protected static void logIn() {
        logIn(PASSWORD);
    }

    protected static void logIn(String password) {
        // An array, so the callback can write the result.
        Credential[] result = new Credential[1];
        new LoginApi().login(new LoginApi.OnLoginResponseListener() {
            @Override
            public void onLoginResponse(Credential credential) {
                result[0] = credential;
            }

            @Override
            public void onLoginError(ServerError error) {
                // Thrown on the main looper inside waitUntil, so a refused login fails the test.
                throw new AssertionError("login refused");
            }
        }, EMAIL, password);
        waitUntil(() -> result[0] != null);
        CredentialProvider.updateUserCredential(result[0]);
    }

    /**
     * Logs in, loads the school as the launcher does, and opens the main screen on the school
     * page.
     */
    protected static MainActivity openMainActivity() {
        return openMainScreen().get();
    }

    protected static ActivityController<MainActivity> openMainScreen() {
        logIn();
        boolean[] loaded = new boolean[1];
        TalroTixApplication.loadSchoolInfo(new SchoolProvider.OnSchoolProviderListener() {
            @Override
            public void onSchoolLoadedSuccessfully() {
                loaded[0] = true;
            }

            @Override
            public void onSchoolNotLoaded(ServerError error) {
                throw new AssertionError("school not loaded");
            }
        });
        waitUntil(() -> loaded[0]);
        // setup runs the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView schoolName = controller.get().findViewById(R.id.school_name);
        // A filled school name means the screen shows the loaded school.
        waitUntil(() -> schoolName.getText().length() > 0);
        return controller;
    }

    /**
     * Taps the drawer item with that label.
     */
    protected static void openDrawerItem(MainActivity activity, String label) {
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (label.equals(((NavigationMenuItem) drawer.getItemAtPosition(i)).getLabel())) {
                // The position doubles as the id, and the drawer itself is passed as the clicked
                // view.
                drawer.performItemClick(drawer, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no drawer item " + label);
    }

    protected static String lastToastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() != null) {
            // Custom toasts show their text in R.id.toast_text. A plain toast's text comes from
            // the shadow.
            return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent waitForStartedActivity(Activity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call waits for a new
        // start.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Clicks and lets the main looper run what the click posted, as a device does before the next
     * tap (ButterKnife's handlers accept a click only once their posted re-enable has run).
     */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Lays the screen out at a phone's size, so lists create their rows.
     */
    protected static void layOut(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        // Exactly 1080 px wide, so the layout does not depend on Robolectric's default screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    /**
     * The text the view with that id shows now, or null while there is none.
     */
    protected static String textOf(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
