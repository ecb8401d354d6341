package com.landeno.bucketdiagram.application;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Base of the app's screens; the http calls they start end with their lifecycle.
 */
public class BaseActivity extends RxAppCompatActivity {
}
