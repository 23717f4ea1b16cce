/*
 * Adds nothing to AppCompatActivity; SettingTest expects a settings row to start it.
 */
package com.nagpuri.status_sadrivideo.activity;

import androidx.appcompat.app.AppCompatActivity;

public class Faq extends AppCompatActivity
{
}
