/*
 * Hosts the screens in one container. On first creation it shows SettingFragment. The
 * reference-code menu item swaps in ReferenceCodeFragment on the back stack, so Back returns to
 * the settings screen. The toolbar is published in a static field, which the tests read for its
 * title and menu.
 */
package com.nagpuri.status_sadrivideo.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fragments.ReferenceCodeFragment;
import app.fragments.SettingFragment;

import com.nagpuri.status_sadrivideo.R;

public class MainActivity extends AppCompatActivity
{
    /**
     * Static, so it refers to the toolbar of the most recently created MainActivity and outlives
     * that activity.
     */
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        // A toolbar that has a title keeps the one the screens set, instead of the activity label.
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        // After recreation the fragment manager restores the current fragment itself; replacing
        // again would discard it and show settings instead.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_reference_code)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new ReferenceCodeFragment()).addToBackStack(null).commit();
            // true marks the item as handled; other items, including share, go to the superclass
            // here.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
