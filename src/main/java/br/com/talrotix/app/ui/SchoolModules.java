/*
 * Lays out the school page's GPS and chat entries and shows each according to the school's flags.
 * The chat label carries the unread count, and the GPS label follows the automatic-location
 * preference. The host calls start with its fragment manager and activity, loadSchool with the
 * school, and stop on leaving. startGpsModule needs both start and loadSchool to have run first,
 * and chat needs start.
 */
package br.com.talrotix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import br.com.talrotix.app.R;
import br.com.talrotix.app.chat.ChatActivity;
import br.com.talrotix.app.domain.model.SchoolInfo;
import br.com.talrotix.app.gps.GpsModule;
import br.com.talrotix.app.util.LocationUtil;
import br.com.talrotix.app.util.PreferencesUtil;
import br.com.talrotix.app.util.TalroTixToast;

/**
 * The school page's modules: GPS "call my child" and the chat with the school's staff, each shown
 * only when the school has it.
 */
public class SchoolModules extends LinearLayout {

    private TextView mGpsModuleView;
    private TextView mChatModuleView;

    private FragmentManager mFragmentManager;
    private Activity mActivity;
    private SchoolInfo mSchoolInfo;
    private GpsModule mGpsModule;

    public SchoolModules(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.school_modules, this);
        mGpsModuleView = findViewById(R.id.module_gps);
        mChatModuleView = findViewById(R.id.module_chat);
        mChatModuleView.setOnClickListener(view -> openChat());
    }

    public void start(FragmentManager fragmentManager, Activity activity) {
        mFragmentManager = fragmentManager;
        mActivity = activity;
        // Refreshes the GPS label, since the preference may have changed while the screen was
        // away.
        updateGpsModuleStatus();
    }

    public void stop() {
        if (mGpsModule != null) {
            // Stops the GPS module only if one was ever created.
            mGpsModule.stop();
        }
    }

    public void loadSchool(SchoolInfo schoolInfo) {
        mSchoolInfo = schoolInfo;
        mGpsModuleView.setVisibility(schoolInfo.getSchool().hasGpsModule() ? VISIBLE : GONE);
        mChatModuleView.setVisibility(schoolInfo.getSchool().hasChatModule() ? VISIBLE : GONE);

        int unread = schoolInfo.getSchool().getMessageCount();
        String chat = getContext().getString(R.string.module_chat);
        // Zero unread leaves the plain label; e.g. with 3 unread, the plural text for 3 is
        // appended in parentheses.
        if (unread > 0) {
            chat += " (" + getResources().getQuantityString(R.plurals.new_messages_count, unread, unread) + ")";
        }
        mChatModuleView.setText(chat);
        updateGpsModuleStatus();
    }

    public void updateGpsModuleStatus() {
        mGpsModuleView.setText(PreferencesUtil.isAutomaticLocationServiceEnabled()
                ? R.string.module_gps_automatic : R.string.module_gps);
    }

    public void startGpsModule() {
        // With location off, the user gets a toast and no module is made.
        if (!LocationUtil.isLocationEnabled()) {
            TalroTixToast.show(R.string.location_disabled);
            return;
        }
        // Created once and reused, so it keeps the fragment manager and school it was first made
        // with.
        if (mGpsModule == null) {
            mGpsModule = new GpsModule(mFragmentManager, mSchoolInfo);
        }
        mGpsModule.start();
    }

    private void openChat() {
        mActivity.startActivity(new Intent(mActivity, ChatActivity.class));
    }
}
