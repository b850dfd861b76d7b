/*
 * Stand-in for the maker's terminal client library (core.terminal.client.session, not served):
 * the session of one terminal screen, over a shell channel of the served jsch. There is no
 * terminal emulation: the shell's output is kept as text on the screen, and what is typed is sent
 * to the shell as it is.
 */
package core.terminal.client.session;

import android.os.Handler;
import android.os.Looper;

import com.jcraft.jsch.ChannelShell;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import terminal.emulator.core.Screen;
import terminal.emulator.core.completion.CompletionEngine;

public class TerminalSession {

    /** Told on the main thread when the screen changed or the shell ended. */
    public interface Listener {
        void onScreenChanged();
    }

    private final ChannelShell channel;
    private final InputStream output;
    private final OutputStream input;
    private final Screen screen = new Screen();
    private final CompletionEngine completionEngine = new CompletionEngine();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Sends what is typed in order, off the main thread. */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    /** Takes the channel's streams; call before the channel connects, then start() after. */
    public TerminalSession(ChannelShell channel) throws IOException {
        this.channel = channel;
        this.output = channel.getInputStream();
        this.input = channel.getOutputStream();
    }

    /** Reads the shell's output until it ends, then runs onEnd on the main thread. */
    public void start(Runnable onEnd) {
        new Thread(() -> {
            char[] buffer = new char[4096];
            try (Reader reader = new InputStreamReader(output, StandardCharsets.UTF_8)) {
                int count;
                while ((count = reader.read(buffer)) != -1) {
                    screen.append(new String(buffer, 0, count));
                    mainHandler.post(this::notifyListeners);
                }
            } catch (IOException ignored) {
                // The channel was closed.
            }
            mainHandler.post(() -> {
                notifyListeners();
                onEnd.run();
            });
        }, "terminal-session").start();
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onScreenChanged();
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        return channel.isConnected();
    }

    public Screen getScreen() {
        return screen;
    }

    public CompletionEngine getCompletionEngine() {
        return completionEngine;
    }

    /** Sends typed text to the shell. */
    public void write(char[] chars) {
        byte[] bytes = new String(chars).getBytes(StandardCharsets.UTF_8);
        writer.execute(() -> {
            try {
                input.write(bytes);
                input.flush();
            } catch (IOException ignored) {
                // The shell has ended; its end is reported by the reader.
            }
        });
    }

    public void close() {
        writer.shutdown();
        channel.disconnect();
    }
}
