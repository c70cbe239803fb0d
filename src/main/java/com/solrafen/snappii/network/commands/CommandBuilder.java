/*
 * Creates a fresh command on each build call. Subclass builders call super.build() and then fill
 * that command's params.
 */
package com.solrafen.snappii.network.commands;

/**
 * Subclasses create the command and fill its params after super.build().
 */
public abstract class CommandBuilder<T extends ServerCommand> {

    protected abstract T createNewCommand();

    public T build() {
        return createNewCommand();
    }
}
