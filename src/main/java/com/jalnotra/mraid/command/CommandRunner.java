/*
 * A Runnable that sends one command string to the handler's access$3000. Any Exception is caught
 * and its localized message logged, so a failing command never escapes run.
 */
package com.jalnotra.mraid.command;

import com.jalnotra.util.Logger;

final class CommandRunner
    implements Runnable
{
    private CommandHandler handler;
    private String command;

    CommandRunner(CommandHandler commandhandler, String command)
    {
        super();
        handler = commandhandler;
        this.command = command;
    }

    public final void run()
    {
        try
        {
            CommandHandler.access$3000(handler, command);
        }
        catch(Exception exception)
        {
            Logger.log(exception.getLocalizedMessage());
        }
    }
}
