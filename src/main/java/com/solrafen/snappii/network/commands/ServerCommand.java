/*
 * Describes one app-server command by its name and params. The requestor posts the params to the
 * server URL followed by the name.
 */
package com.solrafen.snappii.network.commands;

import java.util.Map;

/**
 * A command of the app server: its name and its params.
 */
public interface ServerCommand {

    String getCommand();

    Map<String, Object> getParams();
}
