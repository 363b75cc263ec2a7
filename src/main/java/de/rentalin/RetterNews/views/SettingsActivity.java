package de.rentalin.RetterNews.views;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import de.rentalin.RetterNews.R;
import de.rentalin.RetterNews.helper.db.DbAdapter;
import de.rentalin.RetterNews.helper.db.model.County;

/**
 * The settings: the feed scope, whether statistics are sent, and which counties are shown.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);

        ListPreference feedScope = new ListPreference(this);
        feedScope.setKey("feedScope");
        feedScope.setTitle(R.string.txt_feed_scope);
        feedScope.setEntries(R.array.feed_scope_entries);
        feedScope.setEntryValues(R.array.feed_scope_values);
        feedScope.setDefaultValue("0");
        feedScope.setSummary("%s");
        screen.addPreference(feedScope);

        addCheckBox(screen, "send_statistic", getString(R.string.txt_send_statistic));
        for (County county : new DbAdapter(this).getCounties()) {
            addCheckBox(screen, "author_" + county.getId(), county.getCountyName());
        }
    }

    private void addCheckBox(PreferenceScreen screen, String key, String title) {
        CheckBoxPreference checkBox = new CheckBoxPreference(this);
        checkBox.setKey(key);
        checkBox.setTitle(title);
        checkBox.setDefaultValue(true);
        screen.addPreference(checkBox);
    }
}
