// Plain stand-in for the update tool's class of this name: this project has no non-persistence modules to load.
package com.adventnet.persistence;

public class UpdateManagerUtil {
    public static void loadNonPersistenceModule() {
    }
}
