package com.app.autocallrecorder.activities;

/** The larger program's main screen; here only a screen that locks on return. */
public class MainActivity extends LockActivity
{
}
