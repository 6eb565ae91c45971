// Stand-in for vivo Push's com.vivo.push.IPushActionListener (not served by Maven Central).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
