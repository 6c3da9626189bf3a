package com.melnovex.HdOv25.HdO3Musketeers;

import com.melnovex.HdOv25.AppDelegate;

/** The launcher: AppDelegate run from the app's own package. */
public class MainActivity extends AppDelegate {
}
