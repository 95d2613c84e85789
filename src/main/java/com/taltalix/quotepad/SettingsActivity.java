package com.taltalix.quotepad;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the theme (listKey) and text size (listTextSize) preferences; MainActivity and
 * QuoteActivity read them when they start.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
