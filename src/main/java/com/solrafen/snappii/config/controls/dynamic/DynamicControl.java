/*
 * Declares one method that, given the Config, returns a Control built against it.
 */
package com.solrafen.snappii.config.controls.dynamic;

import com.solrafen.snappii.config.Config;
import com.solrafen.snappii.config.controls.Control;

/**
 * A control that builds its child controls from the Config when it is first asked for.
 */
public interface DynamicControl {

    Control getControl(Config config);
}
