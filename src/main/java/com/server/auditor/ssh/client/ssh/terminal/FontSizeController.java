/*
 * Declares font-size access for the terminal, with a listener callback for size changes.
 */
package com.server.auditor.ssh.client.ssh.terminal;

public interface FontSizeController {

    void setFontSizeListener(FontSizeListener listener);

    float getFontSize();

    void setFontSize(float fontSize);

    interface FontSizeListener {

        void onFontSizeChanged();
    }
}
