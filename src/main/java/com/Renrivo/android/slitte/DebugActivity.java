/*
 * Lists every entry of the default preferences, sorted by key, in a selectable scrolling text
 * view.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

/**
 * Shows what the app has stored in its preferences, one key and value a line.
 */
public class DebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder lines = new StringBuilder();
        // TreeMap orders the keys alphabetically; values print through their toString, so string
        // sets appear in brackets.
        for (Map.Entry<String, ?> entry : new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(this).getAll()).entrySet()) {
            lines.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        TextView text = new TextView(this);
        // 16 dp converted to pixels: a density of 2.0 gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // Selectable so keys and values can be copied.
        text.setTextIsSelectable(true);
        text.setText(lines);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
