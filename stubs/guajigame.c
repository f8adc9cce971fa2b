/* Stand-in for the game's native engine library, libguajigame.so: empty, so that System.loadLibrary finds it. */
