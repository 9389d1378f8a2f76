// Stand-in for the host IDE's reader that hands script output to its consumer (oracle.dbtools.worksheet.commands.scriptrunner.task.ConsumerManagerTask).
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;

/** Reads the output pipe line by line until it closes, then tells the consumer it is done. */
public class ConsumerManagerTask extends Thread {
    private final InputStream in;
    private final IScriptConsumer consumer;

    public ConsumerManagerTask(InputStream in, IScriptConsumer consumer, ScriptRunnerContext ctx) {
        super("script output");
        setDaemon(true);
        this.in = in;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String l = r.readLine(); l != null; l = r.readLine()) {
                consumer.consumerItermediateResult(l);
            }
        } catch (IOException e) {
            // the writer went away
        } finally {
            consumer.finish();
        }
    }
}
