// Stand-in for Brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions.CommandSyntaxException): a failed parse or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * This stub keeps no stack trace, while Brigadier's exception keeps one.
     */
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
