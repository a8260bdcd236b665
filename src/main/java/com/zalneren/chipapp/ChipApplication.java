package com.zalneren.chipapp;

import android.app.Application;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

/**
 * EmojiEditText and EmojiPopup throw until an emoji provider is installed, so the app installs
 * one before any screen starts.
 */
public class ChipApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EmojiManager.install(new GoogleEmojiProvider());
    }
}
