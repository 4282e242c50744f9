/* Stand-in for the ad mediation SDK's listener of its start (com.wamslib). */
package com.wamslib.interfaces;

public interface WAMSReadyListener {
    void onWAMSReady(boolean success);
}
