package com.dalsavel.reader.webview.ui;

/**
 * The web page screen of the game pages (play_game links), in the X5 web view when the link asks
 * for it.
 */
public class GameWebActivity extends BaseWebActivity {
}
