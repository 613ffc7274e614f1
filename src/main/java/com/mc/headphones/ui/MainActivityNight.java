package com.mc.headphones.ui;

/**
 * MainActivity night mode
 */
public class MainActivityNight extends MainActivity {
}
