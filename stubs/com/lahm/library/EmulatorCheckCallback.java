// Stand-in for EasyProtector (com.lahm.library), not served by any registry here: receives the emulator findings.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
