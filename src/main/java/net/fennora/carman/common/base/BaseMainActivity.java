package net.fennora.carman.common.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds nothing to AppCompatActivity; subclasses supply all behaviour.
 */
public abstract class BaseMainActivity extends AppCompatActivity {
}
