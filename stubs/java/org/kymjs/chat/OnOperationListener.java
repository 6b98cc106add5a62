// Stands in for the kymjs chat keyboard's OnOperationListener (org.kymjs.chat), which no registry
// serves: what the keyboard and its panels hand to the chat screen.
package org.kymjs.chat;

import java.util.List;

public interface OnOperationListener {
    void send(String content);

    void startRecord();

    void selectedMyFace(int faceResId, int position);

    void sendPhoto(List<String> paths);

    void sendVoice(String filePath, int lengthSeconds);
}
