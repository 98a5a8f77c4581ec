/*
 * Tests the navigation drawer and the student picker of MainActivity. drawerRows renders each
 * drawer row through the adapter and reduces it to its label plus the new-messages badge, so whole
 * drawer states compare as lists of strings. Picking another student from the action bar's custom
 * view reloads the categories and their counts. Calling onCategoriesReceived with no categories
 * leaves only the rows that do not come from categories.
 */
package br.com.talrotix.app.navigation;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talrotix.app.AppTestBase;
import br.com.talrotix.app.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Each drawer row as "label (badge)", the badge only when shown.
     */
    private static List<String> drawerRows(MainActivity activity) {
        ListView drawer = activity.findViewById(R.id.navigation_drawer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getCount(); i++) {
            // Each row is built through the adapter rather than read from the laid-out children,
            // so rows that are off screen are included too.
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView badge = row.findViewById(R.id.menu_new_messages_count);
            String label = ((TextView) row.findViewById(R.id.menu_label)).getText().toString();
            rows.add(badge.getVisibility() == View.VISIBLE ? label + " (" + badge.getText() + ")" : label);
        }
        return rows;
    }

    @Test
    public void pickingAStudentLoadsTheirCategoriesIntoTheDrawer() {
        MainActivity activity = openMainActivity();
        waitUntil(() -> drawerRows(activity).size() == 6);
        waitUntil(() -> server.data().getAsJsonArray("acessos").size() > 0);
        assertEquals(List.of("Início", "Calendário", "Avisos (4 novas)", "Tarefas (1 nova)", "Configurações", "Sobre"),
                drawerRows(activity));

        TextView selected = (TextView) activity.getSupportActionBar().getCustomView();
        assertEquals("Ana Souza ▾", selected.getText().toString());
        click(selected);
        LinearLayout students = activity.findViewById(R.id.floating_view);
        assertEquals(View.VISIBLE, students.getVisibility());
        // Child 1 is the second student; after the pick the counts change from Avisos 4 and
        // Tarefas 1 to Avisos 1 and Tarefas 2.
        click(students.getChildAt(1));

        assertEquals("Pedro Souza ▾", selected.getText().toString());
        waitUntil(() -> drawerRows(activity).contains("Tarefas (2 novas)"));
        assertEquals(List.of("Início", "Calendário", "Avisos (1 nova)", "Tarefas (2 novas)", "Configurações", "Sobre"),
                drawerRows(activity));
    }

    @Test
    public void aboutOpensTheAboutAddress() {
        MainActivity activity = openMainActivity();

        openDrawerItem(activity, string(R.string.menu_about));

        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals(Uri.parse(string(R.string.about_url)), about.getData());
    }

    @Test
    public void theDrawerKeepsHomeConfigAndAboutAroundTheCategoriesOnEveryReload() {
        MainActivity activity = openMainActivity();
        waitUntil(() -> drawerRows(activity).size() == 6);

        // An empty category array for student "101" drops both category rows, leaving the four
        // fixed rows.
        activity.onCategoriesReceived("101", new br.com.talrotix.app.domain.model.Category[0]);

        assertEquals(List.of("Início", "Calendário", "Configurações", "Sobre"), drawerRows(activity));
    }
}
